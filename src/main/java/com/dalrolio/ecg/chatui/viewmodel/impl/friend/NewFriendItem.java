/*
 * Friend request row that always shows a button and forwards accept and refuse to its friend,
 * doing nothing when the friend is null. The button label changes with the friend's accept state.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.INewFriendView;

public class NewFriendItem extends BaseFriendItem implements INewFriendView {
    

    public NewFriendItem(IFriend friend) {
        super(friend);
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public boolean isAccept() {
        if (friend == null) {
            return false;
        }
        return friend.isAccept();
    }

    @Override
    public void acceptFriend() {
        if (friend == null) {
            return;
        }
        friend.acceptFriend();
    }

    @Override
    public void refuseFriend() {
        if (friend == null) {
            return;
        }
        friend.refuseFriend();
    }

    @Override
    public String getButtonName() {
        // Once the friend is accepted the label is the ignore text; before that, or with no
        // friend, it is the accept text.
        if (isAccept()) {
            return LanguageManager.getLangKey(LanguageKey.KEY_IGNORE);
        }
        return LanguageManager.getLangKey(LanguageKey.KEY_ACCEPT);
    }

    @Override
    public int getButtonBackground() {
        if (getFriend() != null) {
            if (getFriend().isAccept()) {
                return R.drawable.ecg_chatui_confirm_button_bg;
            }
        }
        return R.drawable.ecg_chatui_confirm_button_bg;
    }

    /**
     * For calls made through this class, this hides BaseFriendItem.wrap(IFriend) and always
     * returns a NewFriendItem.
     */
    public static NewFriendItem wrap(IFriend friend) {
        return new NewFriendItem(friend);
    }
}
