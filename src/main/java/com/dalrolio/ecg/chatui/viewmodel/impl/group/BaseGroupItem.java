/*
 * Adapts an IGroup into the IGroupView interface that the chat screens read, forwarding each query
 * and action to the group and to ChatUIManager helpers. Nearly every method that touches the group
 * first checks it for null, and falls back to an empty string, an empty list, false or a no-op.
 * The static wrap factories build concrete GroupItem instances and return null for a null group,
 * so callers get either a usable view or nothing.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupItem implements IGroupView {

    private IGroup group;
    /**
     * Fixed at construction and only reported through dividerEnable(); GroupListItem sets it for
     * the last group of a run of global or local groups.
     */
    private boolean dividerEnable;

    public BaseGroupItem(IGroup group) {
        // The single-argument form leaves the divider off.
        this(group, false);
    }

    public BaseGroupItem(IGroup group, boolean dividerEnable) {
        this.group = group;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IGroup getGroup() {
        return group;
    }

    @Override
    public Spannable getTitle() {
        // An empty or missing name yields an empty SpannableString rather than null, so callers
        // can always bind the title.
        if(group == null || TextUtils.isEmpty(group.getName())) {
            return new SpannableString("");
        }
        return new SpannableString(group.getName());
    }

    @Override
    public boolean hasMember() {
        if(group == null) {
            return false;
        }
        return group.hasMember();
    }

    @Override
    public List<IFriendView> getMembers() {
        if(group == null) {
            return new ArrayList<>();
        }
        List<IFriend> iFriends = group.getMembers();
        // Each member is wrapped separately through BaseFriendItem.wrap into a new list on every
        // call; the group's own list is only read.
        List<IFriendView> iFriendViews = new ArrayList<>();
        for (IFriend iFriend : iFriends) {
            iFriendViews.add(BaseFriendItem.wrap(iFriend));
        }
        return iFriendViews;
    }

    @Override
    public boolean hasSetting() {
        // Derived from getSettings, so each call repeats the settings lookup; a null list and an
        // empty list both mean no settings.
        List<IChatSettingView> settings = getSettings();
        return settings != null && !settings.isEmpty();
    }

    @Override
    public List<IChatSettingView> getSettings() {
        if(group == null) {
            return new ArrayList<>();
        }
        // Settings come from the shared ChatUIManager and are keyed by both the group id and the
        // group type.
        return ChatUIManager.get().getSetting().getChatSettings(group.getGroupId(), group.getType());
    }

    @Override
    public boolean renameEnable() {
        if(group == null) {
            return false;
        }
        return group.renameEnable();
    }

    @Override
    public void renameGroup(String groupName) {
        // A null or empty name is dropped here and never reaches the group.
        if(group == null || TextUtils.isEmpty(groupName)) {
            return;
        }
        group.renameGroup(groupName);
    }

    @Override
    public boolean addMemberEnable() {
        if(group == null) {
            return false;
        }
        return group.addMemberEnable();
    }

    @Override
    public void addMembers(List names) {
        if(group == null) {
            return;
        }
        group.addMembers(names);
    }

    @Override
    public boolean quiteEnable() {
        if(group == null) {
            return false;
        }
        return group.quiteEnable();
    }

    @Override
    public void quiteGroup() {
        if(group == null) {
            return;
        }
        group.quiteGroup();
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        // Avatar loading is handed to ChatUIManager's avatar helper, with the group itself as the
        // source.
        ChatUIManager.get().getAvatar().setAvatar(avatar, group);
    }

    @Override
    public void showPlayer() {

    }

    /**
     * Returns null for a null group, which lets GroupListItem drop such entries; this one-argument
     * form always turns the divider off.
     */
    public static IGroupView wrap(IGroup group) {
        if(group == null) {
            return null;
        }
        return new GroupItem(group, false);
    }

    public static IGroupView wrap(IGroup group, boolean dividerEnable) {
        if(group == null) {
            return null;
        }
        return new GroupItem(group, dividerEnable);
    }

}
