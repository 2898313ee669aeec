/*
 * Calls the chat layer makes into the game. Most notify it of chat state and room changes, and two
 * queries return a dialog string. UnityFunAPIImpl forwards each one under its method name.
 */
package com.dalrolio.chat.unity.comm;

public interface UnityFunAPI {
    String getDialogFromGame(String param);

    String getDialogFromGameXml(String param);

    void joinAlliance();

    void notifyChatInitFinish();

    void notifyCurrentChatTab(int chatTab, String channelId, int channelType);

    void notifyLastMessage(String lastMsg);

    void notifyRoomJoin(String channelId, int channelType);

    void notifyRoomQuit(String channelId, int channelType);

    void showPlayer(String playerId);

    void specialMessageClick(String specialMessage);
}
