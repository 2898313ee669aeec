/*
 * Wraps a channel controller as a country group. Its getMembers returns an empty list instead of
 * resolving channel uids, and its type also blocks adding members, renaming and quitting.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明  国家组
 */
public class CountryGroup extends BaseGroup {
    public CountryGroup(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.COUNTRY;
    }

    @Override
    public List<IFriend> getMembers() {
        return  new ArrayList<>();
    }
}
