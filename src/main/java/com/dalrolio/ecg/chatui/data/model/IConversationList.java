package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/**
 * A list of conversations with their total unread count.
 */
public interface IConversationList {

    List<IConversation> getConversions();

    int getUnreadCount();
}
