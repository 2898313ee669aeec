/*
 * Declares a chat group wrapping a backing object T: its id, name and GroupType, checks for
 * quitting, renaming and adding members, the matching actions, and its members.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroup<T> {

    T getGroup();

    String getGroupId();

    String getName();

    GroupType getType();

    boolean quiteEnable();

    boolean renameEnable();

    void quiteGroup();

    void addMember(String id);

    void addMembers(List<String> ids);

    void renameGroup(String name);

    boolean hasMember();

    List<IFriend> getMembers();

    boolean addMemberEnable();

}
