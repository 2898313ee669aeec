/*
 * Base row model for friend lists that wraps one IFriend and a row type and gives every subclass
 * its defaults: the friend's name as title, no content, button or settings, friend actions that do
 * nothing, and avatar loading through ChatUIManager. The static wrap factory picks the concrete
 * row class from the type. Four nested static classes supply fixed header rows (new friends, group
 * chat, block list, add member) that carry a null friend and are told apart by their type.
 * isNewFriend, isGroupChat and isShieldFriend read only the type field, never the friend.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

/**
 * 好友条目
 */

public abstract class BaseFriendItem implements IFriendView<IFriend> {
    
    protected IFriend friend;

    /**
     * Row kind fixed at construction; the one-argument constructor uses DEFAULT.
     */
    protected IFriendView.Type type;
    public BaseFriendItem(IFriend friend) {
        this(friend, IFriendView.Type.DEFAULT);
    }
    public BaseFriendItem(IFriend friend, IFriendView.Type type) {
        this.friend = friend;
        this.type = type;
    }

    @Override
    public IFriend getFriend() {
        return friend;
    }

    @Override
    public boolean dividerEnable() {
        return false;
    }

    @Override
    public Spannable getTitle() {
        // A null friend, as on the header rows, or a missing name gives an empty title rather than
        // null.
        if (friend == null || TextUtils.isEmpty(friend.getName())) {
            return new SpannableString("");
        }
        return new SpannableString(friend.getName());
    }

    @Override
    public Spannable getContent() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean hasButton() {
        return false;
    }

    @Override
    public String getButtonName() {
        return null;
    }

    @Override
    public boolean hasSetting() {
        return false;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public List<IChatSettingView> getSettings() {
        return null;
    }

    @Override
    public boolean isNewFriend() {
        return type == Type.NEW;
    }

    @Override
    public boolean isGroupChat() {
        return type == Type.GROUP;
    }

    @Override
    public boolean isShieldFriend() {
        return type == Type.SHIELD;
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        // Delegates to the avatar helper from ChatUIManager and passes the friend even when it is
        // null.
        ChatUIManager.get().getAvatar().setAvatar(avatarView, friend);
    }

    public static BaseFriendItem wrap(IFriend friend) {
        return wrap(friend, IFriendView.Type.DEFAULT);
    }

    /**
     * NEW maps to NewFriendItem, SHIELD to ShieldFriendItem, and every other type, null included,
     * to the plain FriendItem. Each is built with its one-argument constructor, so its stored type
     * is DEFAULT whatever type was asked for.
     */
    public static BaseFriendItem wrap(IFriend friend, IFriendView.Type type) {
        if (type == IFriendView.Type.NEW) {
            return new NewFriendItem(friend);
        } else if (type == IFriendView.Type.SHIELD) {
            return new ShieldFriendItem(friend);
        }
        return new FriendItem(friend);
    }

    @Override
    public void showPlayer() {

    }

    //新朋友
    public static class NewFriendSpecialItem extends BaseFriendItem{
        /**
         * Header row for new friend requests; only its title and icon differ from the base
         * defaults.
         */
        public NewFriendSpecialItem() {
            super(null, IFriendView.Type.NEW);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_NEW_FRIEND));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_new_friend);
            }
        }

    }

    //群聊
    public static class GroupSpecialItem extends BaseFriendItem{
        /**
         * Header row for group chats; it keeps the false divider and sets its own title and icon.
         */
        public GroupSpecialItem() {
            super(null, IFriendView.Type.GROUP);
        }

        @Override
        public boolean dividerEnable() {
            return false;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat);
            }
        }

    }

    //屏蔽
    public static class ShieldFriendSpecialItem extends BaseFriendItem{
        /**
         * Header row for the block list; unlike the base, it turns its divider on.
         */
        public ShieldFriendSpecialItem() {
            super(null, IFriendView.Type.SHIELD);
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_SHIELD_LIST));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_shield_list);
            }
        }

    }

    //群聊添加成员
    public static class AddMemberItem extends BaseFriendItem{
        /**
         * Row for adding a member to a group chat; it sets no title, so for its null friend the
         * base returns an empty one.
         */
        public AddMemberItem() {
            super(null, IFriendView.Type.ADD);
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat_add_user);
            }
        }

        @Override
        public void showPlayer() {

        }
    }

    /**
     * The friend actions below do nothing here and report false or zero; NewFriendItem and
     * ShieldFriendItem override the ones their button uses.
     */
    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public boolean isShield() {
        return false;
    }
    @Override
    public void acceptFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public int getButtonBackground() {
        return 0;
    }

    @Override
    public void createGroup(List<String> friends) {
        // Header rows have no friend, so on them this call does nothing.
        if (friend != null) {
            friend.createGroup(friends);
        }
    }
}
