/*
 * Static adapters between channel SDK objects and chat UI models: they pull a channel id out of
 * channel info and test conversation and channel kinds.
 */
package com.cyvalia.utils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IMessage;

public class WrapUtils {


    /**
     * Returns null instead of throwing when channelInfo is null.
     */
    public static  String wrapConversationId(ECKChannelInfo channelInfo){
        String channelId = null;
        if(channelInfo!=null){
            channelId = channelInfo.getChannelId();
        }
        return channelId;
    }

    public static  IMessage.State wrapMessageState(ECKMessageInfo messageInfo){
        return IMessage.State.PENDING;
    }

    /**
     * A null conversationType yields false.
     */
    public static boolean isSingle(ConversationType conversationType) {
        return ConversationType.SINGLE == conversationType;
    }

    /**
     * Each link in the chain is null-checked, so a controller without channel info or a type
     * yields false rather than an exception.
     */
    public static boolean isGroup(ECKChannelController channelController) {

        return channelController!=null && channelController.channelInfo!=null && channelController.channelInfo.getChannelType()!=null && channelController.channelInfo.getChannelType()== ECKChannelType.GROUP;
    }

    public static String wrapChannelId(String channelId) {
        return null;
    }

    public static String wrapGroupId(String groupId) {
        return groupId;
    }
}
