/*
 * Plain friend row that adds nothing to BaseFriendItem beyond its two constructors, one of which
 * lets the caller set the row type.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

/**
 * 好友条目
 */

public class FriendItem extends BaseFriendItem {
    

    public FriendItem(IFriend friend) {
        super(friend);
    }

    public FriendItem(IFriend friend, IFriendView.Type type) {
        super(friend, type);
    }
}
