/*
 * Conversation row that reports isCountry() as true for any conversation it wraps and leaves every
 * other value to BaseConversationItem.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;

public class GroupConversationItem extends BaseConversationItem {
    public GroupConversationItem(IConversation conversation) {
        super(conversation);
    }

    public GroupConversationItem(IConversation conversation, boolean line) {
        super(conversation, line);
    }

    @Override
    public boolean isCountry() {
        return true;
    }
}
