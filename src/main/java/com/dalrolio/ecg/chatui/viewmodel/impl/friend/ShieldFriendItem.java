/*
 * Blocked friend row that always shows a button and forwards shield and unshield to its friend,
 * doing nothing when the friend is null. The button label follows isShield, and a missing friend
 * counts as not shielded.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IShieldFriendView;

public class ShieldFriendItem extends BaseFriendItem implements IShieldFriendView {
    

    public ShieldFriendItem(IFriend friend) {
        super(friend);
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public boolean isShield() {
        if (friend == null) {
            return false;
        }
        return friend.isShield();
    }

    @Override
    public void unShieldFriend() {
        if (friend == null) {
            return;
        }
        friend.unShieldFriend();
    }

    @Override
    public void shieldFriend() {
        if (friend == null) {
            return;
        }
        friend.shieldFriend();
    }

    @Override
    public String getButtonName() {
        // A shielded friend shows the unshield text, and any other, a null friend included, shows
        // the shield text, so the button offers the opposite of the current state.
        if (isShield()) {
            return LanguageManager.getLangKey(LanguageKey.KEY_UNSHIELD);
        }
        return LanguageManager.getLangKey(LanguageKey.KEY_SHIELD);
    }

    @Override
    public int getButtonBackground() {
        if (getFriend() != null) {
            if (getFriend().isAccept()) {
                return R.drawable.ecg_chatui_button_bg_red;
            }
        }
        return R.drawable.ecg_chatui_button_bg_red;
    }


}
