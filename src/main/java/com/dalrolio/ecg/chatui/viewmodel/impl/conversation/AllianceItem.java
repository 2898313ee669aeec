/*
 * Shows the alliance channel in the conversation list. It flags itself as an alliance chat, draws
 * a fixed channel icon instead of a per-conversation avatar, and takes its title from a localized
 * key rather than from the conversation.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class AllianceItem extends BaseConversationItem {
    public AllianceItem(IConversation conversation) {
        super(conversation);
    }

    public AllianceItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public boolean isAlliance() {
        return true;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(getTitle(false));
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgnc_icon_alliance_channel);
        }
    }

    /**
     * Static, so callers can get the title without an item; true selects the "chatUnionMating" key
     * and false the plain alliance key, which getTitle() always passes.
     */
    public static String getTitle(boolean isMating) {
        if (isMating) {
            return LanguageManager.getLangKey("chatUnionMating");
        }
        return LanguageManager.getLangKey(LanguageKey.KEY_ALLIANCE);
    }
}
