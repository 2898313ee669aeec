package com.dalrolio.ecg.chatui.data.model;

/**
 * A friend request: accepted or still to be accepted or refused.
 */
public interface IRequest {

    boolean isAccept();

    void acceptFriend();

    void refuseFriend();
}
