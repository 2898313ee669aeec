/*
 * Cross-server group keeping BaseGroup's member lookup and name; quitting is allowed, adding and
 * renaming refused.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 说明 跨服组
 */
public class CrossGroup extends BaseGroup {
    public CrossGroup(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.CROSS;
    }
}
