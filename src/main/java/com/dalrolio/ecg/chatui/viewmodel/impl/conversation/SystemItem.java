/*
 * Conversation row with a fixed system title and the country channel icon that reports itself as a
 * system row. Every other value comes from BaseConversationItem.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class SystemItem extends BaseConversationItem {
    public SystemItem(IConversation conversation) {
        super(conversation);
    }

    public SystemItem(IConversation conversation, boolean line) {
        super(conversation, line);
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_SYSTEM));
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        // A null view is skipped, so binding may pass an absent avatar.
        if (avatarView != null) {
            avatarView.setIconResource(R.drawable.ecgnc_icon_country_channel);
        }
    }
    @Override
    public boolean isSystem() {
        return true;
    }
}
