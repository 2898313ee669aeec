/*
 * The only type for which BaseGroup permits adding members and renaming; quitting is also allowed.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 说明 自定义组
 */
public class Group extends BaseGroup {
    public Group(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.GROUP;
    }
}
