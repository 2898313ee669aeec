package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/**
 * View model of a friend list.
 */
public interface IFriendListView {

    /**
     * 是否有新朋友
     * @return
     */
    boolean hasNewFriend();

    /**
     * 获取好友列表
     * @return
     */
    List<IFriendView> getFriendList();
}
