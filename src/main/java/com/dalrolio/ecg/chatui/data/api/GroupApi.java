/*
 * Declares chat group management: creating, renaming, quitting, adding members, group lookups, and
 * a raw RxJava Subject of group events.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import io.reactivex.subjects.Subject;

import java.util.List;

public interface GroupApi extends BaseApi {

    void createGroup(List<String> members);

    void renameGroup(String groupId, String groupName);

    void quitGroup(String groupId);

    void addMembers(String groupId, List<String> members);

    /**
     * GroupType.fromInt maps this int but returns null outside 0 to 6.
     */
    IGroup queryGroup(String groupId, int groupType);

    IGroupList queryGroupList();

    Subject getGroupSubject();
}
