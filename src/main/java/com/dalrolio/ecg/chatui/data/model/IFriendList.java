/*
 * A list of friends, with a flag telling whether a new friend is waiting.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriendList {

    boolean hasNewFriend();

    List<IFriend> getFriendList();
}
