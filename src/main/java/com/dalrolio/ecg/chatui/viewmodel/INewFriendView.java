package com.dalrolio.ecg.chatui.viewmodel;

/**
 * A friend-request row: its button accepts or refuses the request.
 */
public interface INewFriendView {

    /**
     * 是否已接受
     * @return
     */
    boolean isAccept();

    /**
     * 接受好友请求
     */
    void acceptFriend();

    /**
     * 拒绝好友请求
     */
    void refuseFriend();
}
