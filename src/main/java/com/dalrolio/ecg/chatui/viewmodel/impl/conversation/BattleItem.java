/*
 * Shows the battle conversation as a list entry that reuses the country channel's icon and
 * localized country title. It reports itself as a country chat, so code that branches on isCountry
 * treats it like the country channel.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class BattleItem extends BaseConversationItem {
    public BattleItem(IConversation conversation) {
        super(conversation);
    }

    public BattleItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public boolean isCountry() {
        return true;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(getBattleTitle());
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgnc_icon_country_channel);
        }
    }

    /**
     * Static, so the title can be read without an item; it uses the same key as CountryItem's
     * non-mating title.
     */
    public static String getBattleTitle() {
        return LanguageManager.getLangKey(LanguageKey.KEY_COUNTRY);
    }
}
