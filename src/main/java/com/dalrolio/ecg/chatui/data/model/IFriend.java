/*
 * Declares a friend wrapping a backing object T, inheriting IShield and IRequest and exposing its
 * id, name and flags.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriend<T> extends IShield, IRequest {

    T getFriend();

    String getVip();

    String getFriendId();

    void createGroup(List<String> recipients);

    String getName();

    boolean isSVip();

    boolean isNpc();
}
