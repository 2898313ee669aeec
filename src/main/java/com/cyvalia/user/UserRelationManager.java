/*
 * Tracks the current user's friend, shield and no-notify relations to other users in memory and
 * mirrors each change to the server. Each relation is a set of user ids kept as a concurrent map
 * with a shared placeholder value. initUserRelation asynchronously replaces all three sets from
 * the server's list on an io thread. Each add or remove edits the local set first, then sends that
 * user's full combined relation in a request whose result is ignored. UserInfo lists are produced
 * by resolving ids through the owning UserManager.
 */
package com.cyvalia.user;

import android.text.TextUtils;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.service.manager.ChatCommonManager;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.service.model.UserRelation;
import com.cyvalia.service.model.UserRelationInfo;
import com.cyvalia.service.model.UserRelationParams;
import com.cyvalia.utils.UserUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserRelationManager {

    /**
     * Shared placeholder value: ConcurrentHashMap rejects null values, so membership means the key
     * is present.
     */
    private static Object EMPTY = new Object();

    private final UserManager mUserManger;

    private final Map<String, Object> mFriendCache;
    private final Map<String, Object> mShieldCache;
    private final Map<String, Object> mUnNotifyCache;

    public UserRelationManager(UserManager manger) {
        mUserManger = manger;
        mFriendCache = new ConcurrentHashMap<>();
        mShieldCache = new ConcurrentHashMap<>();
        mUnNotifyCache = new ConcurrentHashMap<>();
    }

    public void initUserRelation() {
        loadUserRelationFromNet();
    }

    public boolean addFriend(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        // The local set changes before the request, so isFriend reflects the change at once even
        // if the server call later fails.
        mFriendCache.put(userId, EMPTY);
        updateUserRelation(userId);
        return true;
    }

    public boolean removeFriend(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        mFriendCache.remove(userId);
        updateUserRelation(userId);
        return true;
    }

    public boolean isFriend(String userId) {
        return mFriendCache.containsKey(userId);
    }

    public List<UserInfo> getFriendList() {
        // When UserUtils.check rejects the friend map, every valid cached user is returned.
        // getShieldList returns an empty list in the same case.
        if (!UserUtils.check(mFriendCache)) {
            return mUserManger.getUserList();
        }

        List<UserInfo> list = new ArrayList<>(mFriendCache.size());
        for (String userId : mFriendCache.keySet()) {

            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            // Ids are resolved through getUser, which yields an id-only user for ids found in
            // neither the cache nor the database.
            list.add(mUserManger.getUser(userId));
        }
        return list;
    }

    public boolean shield(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        // Shielding does not remove the user from the friend set locally. The request sends both
        // flags as they stand.
        mShieldCache.put(userId, EMPTY);
        updateUserRelation(userId);
        return true;
    }

    public boolean unShield(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        mShieldCache.remove(userId);
        updateUserRelation(userId);
        return true;
    }

    public boolean isShield(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        return mShieldCache.containsKey(userId);
    }

    public List<UserInfo> getShieldList() {
        if (!UserUtils.check(mShieldCache)) {
            return new ArrayList<>();
        }

        List<UserInfo> list = new ArrayList<>(mShieldCache.size());
        for (String userId : mShieldCache.keySet()) {
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            list.add(mUserManger.getUser(userId));
        }
        return list;
    }

    public boolean unNotify(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        // Membership here means notifications are off for that user.
        mUnNotifyCache.put(userId, EMPTY);
        updateUserRelation(userId);
        return true;
    }

    public boolean removUnNotify(String userId) {
        if (!UserUtils.check(userId)) {
            return false;
        }

        mUnNotifyCache.remove(userId);
        updateUserRelation(userId);
        return true;
    }

    public boolean isUnNotify(String userId) {
        return mUnNotifyCache.containsKey(userId);
    }

    private void loadUserRelationFromNet() {
        // The current user id is read at call time and is null if no user has been set yet.
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = mUserManger.getCurrentUserId();

        UserRelationParams params = new UserRelationParams(appId, userId);
        // The query is retried RETRY_COUNT times. A final failure becomes an empty list, which
        // still runs initUserRelation and so clears all three sets.
        ChatCommonManager.getInstance().queryUserRelationList(params)
                .retry(ChatSDKManager.RETRY_COUNT).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<List<UserRelationInfo>>() {
                    @Override
                    public void accept(List<UserRelationInfo> list) {
                        initUserRelation(list);
                    }
                });

    }

    /**
     * Clears and rebuilds under the same monitor as clearUserRelation (it is reentrant). Shield
     * takes precedence over friend; a user is a friend only when friend is on and not shielded.
     * Any user with notify off is added to no-notify, e.g. shield=true and notify=false puts the
     * user in both shield and no-notify.
     */
    private void initUserRelation(List<UserRelationInfo> list) {

        synchronized (this) {
            clearUserRelation();

            if (list == null || list.isEmpty()) {
                return;
            }

            for (UserRelationInfo info : list) {
                // Entries rejected by UserUtils.check are skipped without affecting the rest of
                // the list.
                if (!UserUtils.check(info)) {
                    continue;
                }
                String userId = info.getUserRelationId();
                UserRelation relation = info.getUserRelation();
                if (relation.isShield()) {
                    mShieldCache.put(userId, EMPTY);
                } else if (relation.isFriend()) {
                    mFriendCache.put(userId, EMPTY);
                }

                if (!relation.isNotify()) {
                    mUnNotifyCache.put(userId, EMPTY);
                }
            }
        }
    }

    /**
     * Synchronized on the same monitor as the rebuild in initUserRelation, which already holds it
     * when calling here.
     */
    private synchronized void clearUserRelation() {
        mFriendCache.clear();
        mShieldCache.clear();
        mUnNotifyCache.clear();
    }

    private void updateUserRelation(String userId) {

        if (!UserUtils.check(userId)) {
            return;
        }

        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String currentId = mUserManger.getCurrentUserId();

        // The user's full current state is sent, not just the changed flag, with notify as the
        // inverse of no-notify membership. E.g. a shielded non-friend with notifications on sends
        // isFriend=false, isShield=true, notify=true.
        UserRelation relation = new UserRelation(isFriend(userId), isShield(userId), !isUnNotify(userId));
        UserRelationInfo info = new UserRelationInfo(appId, currentId, userId, relation);
        // The outcome is ignored: after RETRY_COUNT retries a failure becomes false, and the local
        // sets are not changed back.
        ChatCommonManager.getInstance().updateUserRelationList(info)
                .retry(ChatSDKManager.RETRY_COUNT).onErrorReturnItem(false).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                    }
                });
    }
}
