/*
 * Message and conversation helpers for the chat UI. They tell whether a message was sent by the
 * current user, sort conversations with the UI library's comparator, and compare UI messages by
 * unwrapping their underlying objects. The equality check treats two nulls as equal and one null
 * as unequal at each level. It compares two ECKMessageInfo objects with isSameMessage and anything
 * else with equals.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.helper.ConversationHelper.ConversationComparator;

import java.util.Collections;
import java.util.List;

public class MessageHelper {

        /**
         * Compares the sender id with the logged-in user's id. A missing sender id or no current
         * user gives false.
         */
        public static boolean isSelfMessage(ECKMessageInfo messageInfo){
        if(messageInfo == null || TextUtils.isEmpty(messageInfo.sendUserId)){
            return false;
        }
        final UserInfo selfInfo = UserManager.getInstance().getCurrentUser();
        if(selfInfo == null){
            return false;
        }
        return messageInfo.sendUserId.equals(selfInfo.getUserId());
    }

    /**
     * Sorts in place. Null or empty lists are left untouched.
     */
    public static void sort(final List<IConversation> conversations){
        if(conversations == null || conversations.isEmpty()){
            return;
        }
        Collections.sort(conversations, new ConversationComparator());
    }

    public static boolean deleteConversation(ECKChannelController channel) {
        return false;
    }

    public static boolean isHornEnable(ConversationType conversation) {

                return false;
    }

    public static boolean isEqualMessage(IMessage message1, IMessage message2){
                        // The non-short-circuit | and & evaluate both isNull calls, and the result
                        // is true only when both are null. For example, (null, msg) gives false
                        // and (null, null) gives true.
                        if(isNull(message1) | isNull(message2)){
            return true & isNull(message1) & isNull(message2);
                    }

        final Object messageInfo1 = message1.getMessage();
        final Object messageInfo2 = message2.getMessage();

        if(isNull(messageInfo1) | isNull(messageInfo2)){
            return true & isNull(messageInfo1) & isNull(messageInfo2);
        }

        // isSameMessage is used only when both payloads are ECKMessageInfo. Mixed or other types
        // fall through to equals.
        if(isECKMessageInfo(messageInfo1) & isECKMessageInfo(messageInfo2)){
            return isEqualMessage((ECKMessageInfo)messageInfo1, (ECKMessageInfo)messageInfo2);
        }
        return messageInfo1.equals(messageInfo2);
    }

    private static boolean isEqualMessage(ECKMessageInfo message1, ECKMessageInfo message2){
        if(isNull(message1) | isNull(message2)){
                        return true & isNull(message1) & isNull(message2);
        }
        return message1.isSameMessage(message2);
    }

    private static boolean isECKMessageInfo(Object object){
        return null != object && (object instanceof ECKMessageInfo);
    }

    private static boolean isNull(Object object){
        return object == null;
    }

}
