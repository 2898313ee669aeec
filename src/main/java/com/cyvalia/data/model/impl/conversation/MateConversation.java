/*
 * Rebuilds the message list from the channel's raw messages on every call. It keeps only entries
 * that pass CheckHelper.checkMessage and whose sender the current user's relation does not shield,
 * and wraps each one through BaseMessage.wrap. The conversation also reports no further data to
 * load and refuses sending. All other behaviour comes from BaseConversation.
 */
package com.cyvalia.data.model.impl.conversation;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.CheckHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.ArrayList;
import java.util.List;

public class MateConversation extends BaseConversation {

    public MateConversation(ECKChannelController conversation) {
        super(conversation);
    }

    public MateConversation(ECKChannelController conversation, boolean read) {
        super(conversation, read);
    }

    public MateConversation(ECKChannelController conversation, boolean read, boolean cleanCache) {
        super(conversation, read, cleanCache);
    }

    @Override
    public List<IMessage> getMessages() {
        List<IMessage> result = new ArrayList<>();
        // 消息对象过滤
        if (null == conversation || null == conversation.channelInfo) return result;
        List<ECKMessageInfo> messages = conversation.channelInfo.getMessageList();
        if (null != messages && !messages.isEmpty()) {
            for (ECKMessageInfo message : messages) {
                // The shield check uses the user relation at call time, so a sender shielded later
                // drops out on the next call.
                if (CheckHelper.checkMessage(message) && !UserManager.getInstance().getUserRelation().isShield(message.sendUserId)) {
                    // Each call wraps fresh message objects; results from two calls do not share
                    // instances.
                    result.add(BaseMessage.wrap(message));
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasMoreData() {
        //  配对聊天没有远端消息
        return false;
    }

    @Override
    public boolean isSendEnable() {
        //  配对聊天禁言
        return false;
    }
}
