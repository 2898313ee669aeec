package com.cyvalia.data.model.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import java.util.List;

/**
 * 说明 好友列表
 */
public class FriendList implements IFriendList {

    /**
     * Stored as passed, without a copy; getFriendList returns this same reference, which may be
     * null.
     */
    private List<IFriend> friends;

    private boolean hasNewFriend;

    /**
     * Defaults hasNewFriend to false, meaning no new friend request came while the list was fetched.
     */
    public FriendList(List<IFriend> friends) {
        this(friends, false);
    }

    public FriendList(List<IFriend> friends, boolean hasNewFriend) {
        this.friends = friends;
        this.hasNewFriend = hasNewFriend;
    }

    @Override
    public boolean hasNewFriend() {
        return hasNewFriend;
    }

    @Override
    public List<IFriend> getFriendList() {
        return friends;
    }
}
