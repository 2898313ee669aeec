/*
 * Concrete subclass of BaseGroupItem that the wrap factories create; both constructors only pass
 * their arguments up.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;

public class GroupItem extends BaseGroupItem {

    public GroupItem(IGroup group) {
        super(group);
    }

    public GroupItem(IGroup group, boolean dividerEnable) {
        super(group, dividerEnable);
    }

}
