package com.cyvalia.data.model.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import java.util.List;

/**
 * 说明 会话列表
 */
public class ConversationList implements IConversationList {

    /**
     * Stored as passed, without a copy; getConversions returns this same reference, which may be
     * null.
     */
    private List<IConversation> conversations;

    public ConversationList(List<IConversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public List<IConversation> getConversions() {
        return conversations;
    }

    /**
     * The sum of the conversations' unread counts; null entries count 0.
     */
    @Override
    public int getUnreadCount() {
        int count = 0;
        if (conversations != null) {
            for (IConversation conversation : conversations) {
                if (conversation != null) {
                    count += conversation.getUnreadCount();
                }
            }
        }
        return count;
    }
}
