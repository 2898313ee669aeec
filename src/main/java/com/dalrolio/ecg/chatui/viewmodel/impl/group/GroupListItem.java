/*
 * Turns an IGroupList into a list of group views for display, wrapping each group and deciding for
 * each row whether a divider follows it. A divider goes after the last group of a run of GLOBAL or
 * LOCAL groups, judged by looking one entry ahead. Null groups produce no row.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupListItem implements IGroupListView {

    private IGroupList groupList;


    public GroupListItem(IGroupList groupList) {
        this.groupList = groupList;
    }

    @Override
    public boolean hasNewGroup() {
        if(groupList == null) {
            return false;
        }
        return groupList.hasNewGroup();
    }

    @Override
    public List<IGroupView> getGroupList() {
        // A null list holder and a null inner list both give an empty result.
        if(groupList == null || groupList.getGroupList() == null) {
            return new ArrayList<>();
        }
        int size = groupList.getGroupList().size();
        List<IGroupView> list = new ArrayList<>(size);
        for(int index = 0; index < size; index ++) {
            IGroup group = groupList.getGroupList().get(index);
            IGroup nextGroup = null;
            // The last index has no successor, so nextGroup stays null and a trailing global or
            // local group gets a divider.
            if(index < size - 1) {
                nextGroup = groupList.getGroupList().get(index + 1);
            }
            IGroupView groupView = BaseGroupItem.wrap(group,
                    isDividerEnable(group, nextGroup));
            if(groupView != null) {
                list.add(groupView);
            }
        }
        return list;
    }

    private boolean isDividerEnable(IGroup currentGroup, IGroup nextGroup) {
        if(currentGroup == null) {
            return false;
        }
        // Example: for types GLOBAL, LOCAL, other, the results are false, true, false, since only
        // LOCAL is followed by a type outside the pair. A null next entry also counts as the end
        // of the run.
        if(isDividerType(currentGroup.getType())) {
            if(nextGroup == null) {
                return true;
            }
            return !isDividerType(nextGroup.getType());
        }
        return false;
    }

    private boolean isDividerType(GroupType groupType) {
        return groupType == GroupType.GLOBAL || groupType == GroupType.LOCAL;
    }

    public static GroupListItem wrap(IGroupList iGroupList) {
        return new GroupListItem(iGroupList);
    }

}
