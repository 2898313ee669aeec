package com.cyvalia.data.model.impl.friend;

import com.cyvalia.service.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IFriend;

/**
 * 说明 屏蔽列表中的用户
 * A user of the shield list. isShield still reads the relation, so after unShieldFriend the entry
 * reports false until the list is queried again.
 */
public class ShieldFriend extends BaseFriend {

    public ShieldFriend(UserInfo friend) {
        super(friend, true);
    }

    /**
     * Null for a null user.
     */
    public static IFriend wrapShield(UserInfo user) {
        if (user == null) {
            return null;
        }
        return new ShieldFriend(user);
    }
}
