package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.group.ECKGroupManager;
import com.lanvetor.group.ECKGroupManagerListener;
import com.cyvalia.data.model.impl.group.AllianceGroup;
import com.cyvalia.data.model.impl.group.CountryGroup;
import com.cyvalia.data.model.impl.group.GlobalGroup;
import com.cyvalia.data.model.impl.group.Group;
import com.cyvalia.data.model.impl.group.GroupList;
import com.cyvalia.data.model.impl.group.LocalGroup;
import com.cyvalia.listener.GroupListener;
import com.cyvalia.listener.GroupWrapper;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ChannelHelper;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.manager.GroupManager;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group actions over ECKGroupManager. When the server has answered a request, or pushed a group
 * event (GroupWrapper), mSubject emits a map keyed by GroupManager's ACTION_NAME and GROUP_ARG_*
 * names, so the open screens can follow.
 */
public class GroupApiImpl implements GroupApi, GroupListener {
    private Subject<Map<String, String>> mSubject;

    public GroupApiImpl() {
        mSubject = PublishSubject.create();
        // Registered once per instance, as ConversationApiImpl registers its MessageListener.
        GroupWrapper.getInstance().registerGroupListener(this);
    }

    /**
     * A pushed create names no creator, so ChatMainActivity, which opens the chat of a group its
     * user created, leaves it alone.
     */
    @Override
    public void onGroupCreate(String channelId, int channelType, String channelName) {
        Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_CREATE, channelId);
        args.put(GroupManager.GROUP_ARG_NAME, channelName);
        mSubject.onNext(args);
    }

    @Override
    public void onGroupInvite(String channelId, String toUserId) {
        Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_INVITE, channelId);
        args.put(GroupManager.GROUP_ARG_MEMBERS, toUserId);
        mSubject.onNext(args);
    }

    @Override
    public void onGroupKick(String channelId, String toUserId) {
        Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_KICK, channelId);
        args.put(GroupManager.GROUP_ARG_MEMBERS, toUserId);
        mSubject.onNext(args);
    }

    @Override
    public void onGroupQuit(String channelId) {
        mSubject.onNext(createArgs(GroupManager.ACTION_GROUP_QUIT, channelId));
    }

    @Override
    public void onGroupRename(String channelId, String channelName) {
        Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_RENAME, channelId);
        args.put(GroupManager.GROUP_ARG_NAME, channelName);
        mSubject.onNext(args);
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public Subject getGroupSubject() {
        return mSubject;
    }

    /**
     * The group is named after the current user and the members, their names joined with ",". Once
     * created, group_create carries the creator (the current user) and the GROUP conversation type.
     */
    @Override
    public void createGroup(List<String> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        final String name = getGroupName(members);
        final String membersArg = TextUtils.join(",", members);
        ECKGroupManager.getInstance().create(name, members, new ECKGroupManagerListener() {
            @Override
            public void onFinish(String channelId) {
                Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_CREATE, channelId);
                args.put(GroupManager.GROUP_ARG_CREATOR, UserManager.getInstance().getCurrentUserId());
                args.put(GroupManager.GROUP_ARG_NAME, name);
                args.put(GroupManager.GROUP_ARG_MEMBERS, membersArg);
                mSubject.onNext(args);
            }
        });
    }

    @Override
    public void renameGroup(String groupId, final String groupName) {
        ECKGroupManager.getInstance().changeName(groupId, groupName, new ECKGroupManagerListener() {
            @Override
            public void onFinish(String channelId) {
                Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_RENAME, channelId);
                args.put(GroupManager.GROUP_ARG_NAME, groupName);
                mSubject.onNext(args);
            }
        });
    }

    @Override
    public void quitGroup(String groupId) {
        ECKGroupManager.getInstance().quit(groupId, new ECKGroupManagerListener() {
            @Override
            public void onFinish(String channelId) {
                mSubject.onNext(createArgs(GroupManager.ACTION_GROUP_QUIT, channelId));
            }
        });
    }

    @Override
    public void addMembers(String groupId, List<String> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        final String membersArg = TextUtils.join(",", members);
        ECKGroupManager.getInstance().invite(groupId, members, new ECKGroupManagerListener() {
            @Override
            public void onFinish(String channelId) {
                Map<String, String> args = createArgs(GroupManager.ACTION_GROUP_INVITE, channelId);
                args.put(GroupManager.GROUP_ARG_MEMBERS, membersArg);
                mSubject.onNext(args);
            }
        });
    }

    /**
     * The type is a ConversationType value, as the group screens pass their conversation's type.
     * Country, alliance, global and local groups wrap their special channel, a GROUP wraps the
     * channel of that id; any other type gives null.
     */
    @Override
    public IGroup queryGroup(String groupId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        switch (conversationType) {
            case COUNTRY:
                return new CountryGroup(ChannelHelper.getCountryChannel());
            case ALLIANCE:
                return new AllianceGroup(ChannelHelper.getAllianceChannel());
            case GLOBAL:
                return new GlobalGroup(ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.GLOBAL));
            case LOCAL:
                return new LocalGroup(ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.LOCAL));
            case GROUP:
                return new Group(ECKChannelManager.getInstance().getChannelController(groupId, ECKChannelType.GROUP));
            default:
                return null;
        }
    }

    /**
     * The global and local rooms come first, when joined, then every GROUP channel in the manager's
     * order.
     */
    @Override
    public IGroupList queryGroupList() {
        List<IGroup> groups = new ArrayList<>();
        if (ChannelHelper.hasGlobalChannel()) {
            groups.add(new GlobalGroup());
        }
        if (ChannelHelper.hasLocalChannel()) {
            groups.add(new LocalGroup());
        }
        for (ECKChannelController channel : ECKChannelManager.getInstance().getChannelList()) {
            if (channel != null && channel.channelInfo != null
                    && ECKChannelType.GROUP == channel.channelInfo.getChannelType()) {
                groups.add(new Group(channel));
            }
        }
        return new GroupList(groups);
    }

    private Map<String, String> createArgs(String action, String groupId) {
        Map<String, String> args = new HashMap<>();
        args.put(GroupManager.ACTION_NAME, action);
        args.put(GroupManager.GROUP_ARG_ID, groupId);
        args.put(GroupManager.GROUP_ARG_TYPE, String.valueOf(ConversationType.GROUP.value()));
        return args;
    }

    /**
     * A user without a name is shown by id. Example: current user "Ann" with members "Bob" and id
     * "u3" gives "Ann,Bob,u3".
     */
    private String getGroupName(List<String> members) {
        List<String> uids = new ArrayList<>(members.size() + 1);
        uids.add(UserManager.getInstance().getCurrentUserId());
        uids.addAll(members);
        List<String> names = new ArrayList<>(uids.size());
        for (String uid : uids) {
            if (!TextUtils.isEmpty(uid)) {
                names.add(getUserName(uid));
            }
        }
        return TextUtils.join(",", names);
    }

    private String getUserName(String uid) {
        UserInfo user = UserManager.getInstance().getUser(uid);
        if (user == null || TextUtils.isEmpty(user.getUserName())) {
            return uid;
        }
        return user.getUserName();
    }
}
