/*
 * Holds a fixed list of groups plus a flag telling whether new groups may have joined when the
 * list was fetched. The one-argument constructor sets that flag to false. Both getters return the
 * stored values unchanged.
 */
package com.cyvalia.data.model.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import java.util.List;

/**
 * 说明 组列表
 */
public class GroupList implements IGroupList {

    private List<IGroup> groups;

    private boolean hasNewGroup;

    public GroupList(List<IGroup> groups) {
        this(groups, false);
    }

    /**
     * @param hasNewGroup 获取组列表的时候是否有新的组加入，false判断没有新组加入，true可能有新组加入
     */
    public GroupList(List<IGroup> groups, boolean hasNewGroup) {
        this.groups = groups;
        this.hasNewGroup = hasNewGroup;
    }

    @Override
    public boolean hasNewGroup() {
        return hasNewGroup;
    }

    @Override
    public List<IGroup> getGroupList() {
        return groups;
    }
}
