package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/**
 * View model of a conversation list: the rows to show and the unread count for the tab badge.
 */
public interface IConversationListView {

    /**
     * 是否有未读消息
     * @return
     */
    boolean hasUnread();

    /**
     * 获取未读消息数
     * @return
     */
    int getUnreadCount();

    /**
     * 获取会话列表
     * @return
     */
    List<IConversationView> getConversions();
}
