/*
 * Represents the local chat group, which can be built without a controller. Its name is looked up
 * from the language table, using a language derived from the configured game language. It reports
 * no members.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;

import java.util.List;

/**
 * 说明 本地组
 */
public class LocalGroup extends BaseGroup {

    public LocalGroup() {
        this(null);
    }

    public LocalGroup(ECKChannelController group) {
        super(group);
    }

    @Override
    public GroupType getType() {
        return GroupType.LOCAL;
    }

    @Override
    public String getName() {
        // The game language from ConfigManager is first mapped through getOriginalLangByKey. The
        // result is passed to getLangKey as its second argument, alongside the local chat key.
        return LanguageManager.getLangKey(LanguageKey.KEY_LOCAL_CHAT, LanguageManager.getOriginalLangByKey(ConfigManager.getGameLang()));
    }

    @Override
    public boolean hasMember() {
        return false;
    }

    @Override
    public List<IFriend> getMembers() {
        // Null, not an empty list, so callers must check for null before iterating.
        return  null;
    }
}
