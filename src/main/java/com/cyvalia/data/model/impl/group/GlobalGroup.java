/*
 * Represents the global chat group. It may be built without a controller, and then its id is null.
 * Its name comes from the language table, and it reports no members.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;

import java.util.List;

/**
 * 说明 全球组
 */
public class GlobalGroup extends BaseGroup {

    public GlobalGroup() {
        this(null);
    }

    public GlobalGroup(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.GLOBAL;
    }

    @Override
    public String getName() {
        return LanguageManager.getLangKey(LanguageKey.KEY_GLOBAL_CHAT);
    }

    @Override
    public boolean hasMember() {
        return false;
    }

    @Override
    public List<IFriend> getMembers() {
        // Returns null rather than an empty list, so callers of getMembers must check for null;
        // hasMember returns false directly without calling it.
        return null;
    }
}
