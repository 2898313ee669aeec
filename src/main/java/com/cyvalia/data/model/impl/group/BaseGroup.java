/*
 * Adapts a channel controller into the chat UI's group interface. It reads the id, name and member
 * uids from the controller's channel info, and it sends add, rename and quit requests through the
 * chat API manager. Subclasses fix the group type, and each permission check compares that type:
 * only GROUP allows adding members or renaming, while COUNTRY and ALLIANCE cannot be quit. Every
 * action method tests its permission first, so a call that is not allowed does nothing.
 */
package com.cyvalia.data.model.impl.group;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 组
 */
public abstract class BaseGroup implements IGroup<ECKChannelController> {

    protected ECKChannelController group;

    public BaseGroup(ECKChannelController group) {
        this.group = group;
    }

    @Override
    public ECKChannelController getGroup() {
        return group;
    }

    @Override
    public String getGroupId() {
        // Null when either the controller or its channel info is missing, as in groups built with
        // no controller.
        return group != null && group.channelInfo != null ? group.channelInfo.getChannelId() : null;
    }

    @Override
    public String getName() {
        return group != null && group.channelInfo != null ? group.channelInfo.groupName : null;
    }

    @Override
    public boolean hasMember() {
        // Goes through getMembers, so a subclass that overrides it with an empty list or null
        // makes this false.
        List<IFriend> mems = getMembers();
        return mems != null && !mems.isEmpty();
    }

    @Override
    public List<IFriend> getMembers() {
        List<IFriend> members = new ArrayList<>();
        if (group != null && group.channelInfo != null) {
            ECKChannelInfo channelInfo = group.channelInfo;
            if (channelInfo.memberUids != null && !channelInfo.memberUids.isEmpty()) {
                for (String uid : channelInfo.memberUids) {
                    UserInfo tempUserInfo = UserManager.getInstance().getUser(uid);
                    // Uids whose user record fails UserUtils.check are skipped, so the result can
                    // be shorter than memberUids: three uids with one failing the check give two
                    // friends.
                    if (UserUtils.check(tempUserInfo)) {
                        members.add(BaseFriend.wrap(tempUserInfo, true));
                    }
                }
            }
        }
        return members;
    }

    @Override
    public boolean addMemberEnable() {
        return GroupType.GROUP == getType();
    }

    @Override
    public void addMember(String uid) {
        // A single uid is wrapped in a one-element list so that the same path and checks in
        // addMembers apply.
        if (!TextUtils.isEmpty(uid) && addMemberEnable()) {
            List<String> uids = new ArrayList<>();
            uids.add(uid);
            addMembers(uids);
        }
    }

    @Override
    public void addMembers(List<String> uids) {
        if (uids != null && !uids.isEmpty() && addMemberEnable()) {
            ChatApiManager.getInstance().getGroup().addMembers(getGroupId(), uids);
        }
    }

    @Override
    public boolean renameEnable() {
        return GroupType.GROUP == getType();
    }

    @Override
    public void renameGroup(String name) {
        if (renameEnable() && !TextUtils.isEmpty(name)) {
            ChatApiManager.getInstance().getGroup().renameGroup(getGroupId(), name);
        }
    }

    @Override
    public boolean quiteEnable() {
        // Every type other than COUNTRY and ALLIANCE may be quit, including GLOBAL, LOCAL and
        // CROSS.
        return GroupType.COUNTRY != getType() && GroupType.ALLIANCE != getType();
    }

    @Override
    public void quiteGroup() {
        if (quiteEnable()) {
            ChatApiManager.getInstance().getGroup().quitGroup(getGroupId());
        }
    }
}
