package com.cyvalia.data.model.impl.conversation;

import com.lanvetor.channel.ECKChannelController;

/**
 * 说明 普通会话
 * The conversation of a country, alliance, global, single or group channel: everything follows
 * the channel, as BaseConversation reads it.
 */
public class Conversation extends BaseConversation {

    public Conversation(ECKChannelController conversation) {
        super(conversation);
    }

    public Conversation(ECKChannelController conversation, boolean read) {
        super(conversation, read);
    }
}
