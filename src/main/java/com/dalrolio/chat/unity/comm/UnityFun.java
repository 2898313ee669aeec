/*
 * Names of functions on the Unity side. Each string matches a method name in UnityFunAPI, because
 * UnityFunAPIImpl sends the calling method's own name rather than these constants.
 */
package com.dalrolio.chat.unity.comm;

@Deprecated
public class UnityFun {
    public static final String GET_DIALOG_FROM_GAME = "getDialogFromGame";
    public static final String GET_DIALOG_FROM_GAME_XML = "getDialogFromGameXml";
    public static final String JOIN_ALLIANCE = "joinAlliance";
    public static final String NOTIFY_CURRENT_CHAT_TAB = "notifyCurrentChatTab";
    public static final String NOTIFY_LAST_MESSAGE = "notifyLastMessage";
    public static final String SHOE_PLAYER = "showPlayer";
    public static final String SPECIAL_MESSAGE_CLICK = "specialMessageClick";
}
