/*
 * Wraps a channel controller as an alliance chat group whose name comes from the language table
 * and whose member list is always empty, so the inherited hasMember reports false.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 联盟
 */
public class AllianceGroup extends BaseGroup {
    public AllianceGroup(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.ALLIANCE;
    }

    @Override
    public String getName() {
        return LanguageManager.getLangKey(LanguageKey.KEY_ALLIANCE);
    }

    @Override
    public List<IFriend> getMembers() {
        // A fresh empty list rather than null, so callers can iterate it without a null check.
        return new ArrayList<>();
    }
}
