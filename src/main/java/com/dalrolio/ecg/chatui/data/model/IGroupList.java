/*
 * A list of groups, with a flag telling whether a new group is waiting.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroupList {

    boolean hasNewGroup();

    List<IGroup> getGroupList();
}
