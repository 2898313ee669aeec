package com.cyvalia.data.model.impl.friend;

import android.text.TextUtils;

import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 好友
 * Wraps one UserInfo as a chat UI friend. Shield state is read from the user relation on each
 * call; shield, accept and refuse requests go through the friend API, which tells its observers.
 */
public class BaseFriend implements IFriend<UserInfo> {

    protected UserInfo friend;

    /**
     * False only for a friend request not yet accepted (wrapNew).
     */
    protected boolean accept;

    public BaseFriend(UserInfo friend, boolean accept) {
        this.friend = friend;
        this.accept = accept;
    }

    @Override
    public UserInfo getFriend() {
        return friend;
    }

    @Override
    public String getFriendId() {
        return friend == null ? null : friend.getUserId();
    }

    @Override
    public String getName() {
        return friend == null ? null : friend.getUserName();
    }

    /**
     * UserInfo carries no VIP level, so no VIP badge is shown.
     */
    @Override
    public String getVip() {
        return null;
    }

    @Override
    public boolean isSVip() {
        return false;
    }

    /**
     * Users come from the chat server, which knows no NPCs.
     */
    @Override
    public boolean isNpc() {
        return false;
    }

    /**
     * Creates a group of the given users and this friend, who is added when not already listed.
     */
    @Override
    public void createGroup(List<String> recipients) {
        List<String> members = recipients == null ? new ArrayList<String>() : new ArrayList<>(recipients);
        String friendId = getFriendId();
        if (!TextUtils.isEmpty(friendId) && !members.contains(friendId)) {
            members.add(friendId);
        }
        if (!members.isEmpty()) {
            ChatApiManager.getInstance().getGroup().createGroup(members);
        }
    }

    @Override
    public boolean isShield() {
        return UserManager.getInstance().getUserRelation().isShield(getFriendId());
    }

    @Override
    public void shieldFriend() {
        ChatApiManager.getInstance().getFriend().shieldFriend(getFriendId());
    }

    @Override
    public void unShieldFriend() {
        ChatApiManager.getInstance().getFriend().unShieldFriend(getFriendId());
    }

    @Override
    public boolean isAccept() {
        return accept;
    }

    @Override
    public void acceptFriend() {
        ChatApiManager.getInstance().getFriend().acceptFriend(getFriendId());
    }

    @Override
    public void refuseFriend() {
        ChatApiManager.getInstance().getFriend().refuseFriend(getFriendId());
    }

    /**
     * Null for a null user.
     */
    public static IFriend wrap(UserInfo user) {
        return wrap(user, true);
    }

    /**
     * @param accept false for a friend request that is still to be accepted
     */
    public static IFriend wrap(UserInfo user, boolean accept) {
        if (user == null) {
            return null;
        }
        return new BaseFriend(user, accept);
    }

    /**
     * A friend request not yet accepted.
     */
    public static IFriend wrapNew(UserInfo user) {
        return wrap(user, false);
    }
}
