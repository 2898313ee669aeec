/*
 * Lays out the chat tab bar. The constructor numbers each enabled tab in a fixed order, and the
 * other methods map between a tab kind, its pager position, the fragment and conversation type
 * shown there, and its title. Tabs whose flag is off still hold index 0, so most lookups pair each
 * index test with its flag before trusting a match. getTabCount and getTabTitle size and label the
 * pager.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.fragment.CustomFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;

public class ChatTabManager {
    /** The number of enabled tabs, counted by the constructor. */
    private int tabCount = 0;
    /**
     * The enable flags are constants. With these values, one construction gives country tab 0,
     * custom tab 1, and tabCount 2.
     */
    private final boolean allianceEnable = false;
    private final boolean countryEnable = true;
    private final boolean customEnable = true;
    private final int tabCountry;
    private final boolean mateEnable = false;
    private final int tabMate;
    private final boolean languageEnable = false;
    private final int tabLanguage;
    private final boolean globalEnable = false;
    private final int tabGlobal;
    private final int tabAlliance;
    private final int tabCustom;

    ChatTabManager() {
        // Starting at -1 and incrementing before each use gives the first enabled tab position 0
        // and each later enabled tab the next position, in the order country, language, global,
        // alliance, mate, custom.
        int index = -1;
        if (countryEnable) {
            tabCount++;
            tabCountry = ++index;
        } else {
            // A disabled tab still needs a value because the field is final; 0 is used, which is
            // also the position of the first enabled tab.
            tabCountry = 0;
        }
        if (languageEnable) {
            index++;
            tabLanguage = index;
            tabCount++;
        } else {
            tabLanguage = 0;
        }
        if (globalEnable) {
            index++;
            tabGlobal = index;
            tabCount++;
        } else {
            tabGlobal = 0;
        }
        if (allianceEnable) {
            index++;
            tabAlliance = index;
            tabCount++;
        } else {
            tabAlliance = 0;
        }
        if (mateEnable) {
            index++;
            tabMate = index;
            tabCount++;
        } else {
            tabMate = 0;
        }
        if (customEnable) {
            index++;
            tabCustom = index;
            tabCount++;
        } else {
            tabCustom = 0;
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Returns the stored index for the tab kind, so a disabled kind such as LOCAL yields 0, the
     * country position here; a null or unlisted tab also falls back to the country index.
     */
    public int getTab(ChatTab chatTab) {
        if (ChatTab.COUNTRY == chatTab) {
            return tabCountry;
        } else if (ChatTab.LOCAL == chatTab) {
            return tabLanguage;
        } else if (ChatTab.ALLIANCE == chatTab) {
            return tabAlliance;
        } else if (ChatTab.MATE == chatTab) {
            return tabMate;
        } else if (ChatTab.CUSTOM == chatTab) {
            return tabCustom;
        } else if (ChatTab.GLOBAL == chatTab) {
            return tabGlobal;
        }
        return tabCountry;
    }

    /**
     * Checks each chat tab's flag before its index, because disabled tabs also hold 0; with the
     * current flags position 0 makes a country ChatFragment and any other position, in range or
     * not, a CustomFragment.
     */
    public BaseFragment createFragment(int position) {
        if (countryEnable && position == tabCountry) {
            return ChatFragment.newInstance(ConversationType.COUNTRY.value());
        } else if (allianceEnable && position == tabAlliance) {
            return ChatFragment.newInstance(ConversationType.ALLIANCE.value());
        } else if (mateEnable && position == tabMate) {
            return ChatFragment.newInstance(ConversationType.MATE.value());
        } else if (languageEnable && position == tabLanguage) {
            return ChatFragment.newInstance(ConversationType.LOCAL.value());
        } else if (globalEnable && position == tabGlobal) {
            return ChatFragment.newInstance(ConversationType.GLOBAL.value());
        }
        return CustomFragment.newInstance();
    }

    /**
     * The conversation type of the chat createFragment puts at a position; the custom list has
     * none (UNKNOWN).
     */
    public int getConversationType(int position) {
        // Uses the same tests in the same order as createFragment, so a position's type matches
        // its fragment; a change to one needs the same change to the other.
        if (countryEnable && position == tabCountry) {
            return ConversationType.COUNTRY.value();
        } else if (allianceEnable && position == tabAlliance) {
            return ConversationType.ALLIANCE.value();
        } else if (mateEnable && position == tabMate) {
            return ConversationType.MATE.value();
        } else if (languageEnable && position == tabLanguage) {
            return ConversationType.LOCAL.value();
        } else if (globalEnable && position == tabGlobal) {
            return ConversationType.GLOBAL.value();
        }
        return ConversationType.UNKNOWN.value();
    }

    /**
     * Array length follows tabCount.
     */
    public String[] getTabTitle() {
        final int tabCount = getTabCount();
        String[] titles = new String[tabCount];
        for (int i = 0; i < tabCount; i++) {
            titles[i] = getTitle(i);
        }
        return titles;
    }

    /**
     * Only the mate test checks its flag, so the country index claims position 0 first, and a
     * position matching no enabled tab falls to the KEY_OTHER title. For position 1 here,
     * tabLanguage, tabGlobal and tabAlliance are all 0 and mate is off, so the custom tab gets the
     * other title.
     */
    private String getTitle(int pos) {
        if (tabCountry == pos) {
            return LanguageManager.getLangKey(LanguageKey.KEY_COUNTRY);
        } else if (tabLanguage == pos) {
            return LanguageManager.getLangKey(LanguageKey.KEY_LOCAL_CHAT);
        } else if (tabGlobal == pos) {
            return LanguageManager.getLangKey(LanguageKey.KEY_GLOBAL_CHAT);
        } else if (tabAlliance == pos) {
            return LanguageManager.getLangKey(LanguageKey.KEY_ALLIANCE);
        } else if (mateEnable && tabMate == pos) {
            return LanguageManager.getLangKey("chatWorldMating");
        } else {
            return LanguageManager.getLangKey(LanguageKey.KEY_OTHER);
        }
    }
}
