/*
 * Shows the country channel in the conversation list. It flags itself as a country chat, draws a
 * fixed channel icon, and takes its title from a localized key instead of the conversation data.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class CountryItem extends BaseConversationItem {
    public CountryItem(IConversation conversation) {
        super(conversation);
    }

    public CountryItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public boolean isCountry() {
        return true;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(getTitle(false));
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgnc_icon_country_channel);
        }
    }

    /**
     * Static, so callers can get the title without an item; true picks the "chatWorldMating" key
     * and false the country key, which getTitle() always passes.
     */
    public static String getTitle(boolean isMating) {
        if (isMating) {
            return LanguageManager.getLangKey("chatWorldMating");
        }
        return LanguageManager.getLangKey(LanguageKey.KEY_COUNTRY);
    }
}
