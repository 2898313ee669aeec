/*
 * Adapts an IFriendList into friend rows and applies one row type to every friend through
 * BaseFriendItem.wrap. It keeps no copy: each getFriendList call reads the source list again and
 * builds new row objects.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 好友列表视图
 */

public class FriendListItem implements IFriendListView {
    private IFriendList friendList;
    /**
     * Row type handed to BaseFriendItem.wrap for each friend; DEFAULT unless the caller sets it.
     */
    private IFriendView.Type type;

    public FriendListItem(IFriendList friendList) {
        this(friendList, IFriendView.Type.DEFAULT);
    }

    public FriendListItem(IFriendList friendList, IFriendView.Type type) {
        this.friendList = friendList;
        this.type = type;
    }

    @Override
    public boolean hasNewFriend() {
        // A null list means no new friend, as getFriendList gives it no friends.
        if (friendList == null) {
            return false;
        }
        return friendList.hasNewFriend();
    }

    @Override
    public List<IFriendView> getFriendList() {
        if (friendList == null || friendList.getFriendList() == null) {
            return new ArrayList<>();
        }
        int size = friendList.getFriendList().size();
        // Presized to the source count, with one row per friend in source order; a null entry
        // still becomes a wrapped row.
        List<IFriendView> friendViews = new ArrayList<>(size);
        for (IFriend friend : friendList.getFriendList()) {
            friendViews.add(BaseFriendItem.wrap(friend, type));
        }
        return friendViews;
    }

    public static FriendListItem wrap(IFriendList friendList) {
        return wrap(friendList, IFriendView.Type.DEFAULT);
    }

    /**
     * Both static factories simply call the matching constructor.
     */
    public static FriendListItem wrap(IFriendList friendList, IFriendView.Type type) {
        return new FriendListItem(friendList, type);
    }
}
