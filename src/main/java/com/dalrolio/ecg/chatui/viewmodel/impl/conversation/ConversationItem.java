package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;

/**
 * Plain conversation row (single chats and any type without a row of its own); all behaviour
 * comes from BaseConversationItem.
 */
public class ConversationItem extends BaseConversationItem {

    public ConversationItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }
}
