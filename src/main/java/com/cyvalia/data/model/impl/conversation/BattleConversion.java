package com.cyvalia.data.model.impl.conversation;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

/**
 * 说明 战场会话
 * The battle conversation, over a controller made on the spot and held only in memory. As in
 * LocalConversation, the type is fixed and does not depend on the controller.
 */
public class BattleConversion extends BaseConversation {

    public BattleConversion(ECKChannelController conversation, boolean read) {
        super(conversation, read);
    }

    @Override
    public ConversationType getType() {
        return ConversationType.BATTLE;
    }
}
