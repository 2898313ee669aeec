/*
 * Declares friend lookups and relationship actions keyed by a String friend id: single and list
 * queries, accept, refuse, shield and unshield, boolean status checks, and a raw RxJava Subject of
 * friend events.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import io.reactivex.subjects.Subject;

public interface FriendApi extends BaseApi {

    IFriend getCurrentFriend();

    void unShieldFriend(String friendId);

    void acceptFriend(String friendId);

    void shieldFriend(String friendId);

    void refuseFriend(String friendId);

    IFriendList queryFriendList();

    IFriendList queryAllFriendList();

    IFriendList queryNewFriendList();

    IFriendList queryShieldFriendList();

    IFriend queryFriend(String friendId, int type);

    IFriend queryFriend(String friendId);

    boolean isShieldFriend(String friendId);

    boolean isCurrentFriend(String friendId);

    Subject getFriendSubject();

    IFriend getFriend(String friendId);
}
