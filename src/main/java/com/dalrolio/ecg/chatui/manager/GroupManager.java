/*
 * Adapts a GroupApi into RxJava streams of group view models and direct calls for group actions.
 * The queries check that the API is set and call it at once. They wrap the result with Single.just
 * and map it through GroupListItem or GroupItem, and the Observable variants only convert. Creator
 * checks go through the friend manager reached via the ChatApiManager singleton. The public string
 * constants are action names and argument keys that other code can share.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.GroupItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.GroupListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class GroupManager {

    /**
     * Null until setApi runs; each method that reads it calls checkApi first.
     */
    private GroupApi mApi;

    public static final String ACTION_NAME = "action_name";
    public static final String ACTION_GROUP_KICK   = "group_kick";
    public static final String ACTION_GROUP_QUIT   = "group_quit";
    public static final String ACTION_GROUP_CREATE = "group_create";
    public static final String ACTION_GROUP_RENAME = "group_rename";
    public static final String ACTION_GROUP_INVITE = "group_invite";

    public static final String GROUP_ARG_ID = "group_arg_id";
    public static final String GROUP_ARG_NAME = "group_arg_name";
    public static final String GROUP_ARG_TYPE = "group_arg_type";
    public static final String GROUP_ARG_CREATOR = "group_arg_creator";
    public static final String GROUP_ARG_MEMBERS = "group_arg_members";

    GroupManager() {
    }

    public void setApi(GroupApi api) {
        this.mApi = api;
    }

    /**
     * An empty or null id returns false before any API is touched. Any other id is checked by
     * FriendManager.isCurrentFriend, so the friend API must be set too, or that call throws "Api
     * not init" even when this manager's API is set.
     */
    public boolean isCurrentCreator(String creatorId) {
        if (TextUtils.isEmpty(creatorId)) {
            return false;
        }
        return ChatApiManager.getInstance().getFriend().isCurrentFriend(creatorId);
    }

    /**
     * The subject carries string-to-string maps and is returned as the API's own instance, so all
     * callers share it.
     */
    public Subject<Map<String, String>> getGroupSubject() {
        checkApi();
        return mApi.getGroupSubject();
    }

    /**
     * The API call happens when this method runs, not on subscribe, because Single.just takes an
     * already computed value. A null result makes Single.just throw NullPointerException at once.
     */
    public Single<IGroupListView> querySingleGroupList() {
        checkApi();
        return Single.just(mApi.queryGroupList()).map(new Function<IGroupList, IGroupListView>() {
            @Override
            public IGroupListView apply(IGroupList groupList) {
                return GroupListItem.wrap(groupList);
            }
        });
    }

    public Observable<IGroupListView> queryGroupList() {
        return querySingleGroupList().toObservable();
    }

    /**
     * groupId and start are passed to the API unchanged, and the one group is wrapped by
     * GroupItem.
     */
    public Single<IGroupView> querySingleGroup(String groupId, int start) {
        checkApi();
        return Single.just(mApi.queryGroup(groupId, start)).map(new Function<IGroup, IGroupView>() {
            @Override
            public IGroupView apply(IGroup group) {
                return GroupItem.wrap(group);
            }
        });
    }

    public Observable<IGroupView> queryGroup(String groupId, int start) {
        return querySingleGroup(groupId, start).toObservable();
    }

    /**
     * The group actions return nothing, so any result has to come from the API's own channels,
     * such as the group subject.
     */
    public void createGroup(List<String> userIdList) {
        checkApi();
        mApi.createGroup(userIdList);
    }

    public void renameGroup(String groupId, String name) {
        checkApi();
        mApi.renameGroup(groupId, name);
    }

    public void addMembers(String groupId, List<String> userIdList) {
        checkApi();
        mApi.addMembers(groupId, userIdList);
    }

    public void quitGroup(String groupId) {
        checkApi();
        mApi.quitGroup(groupId);
    }

    /**
     * Throwing here makes an uninitialized manager fail at the call site rather than with a
     * NullPointerException deeper in the call.
     */
    private void checkApi() {
        if (mApi == null) {
            throw new IllegalArgumentException("Api not init");
        }
    }
}
