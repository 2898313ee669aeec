/*
 * Holds the logged-in user and a process-wide cache of other users, exposed as one lazily created
 * instance. Lookups go to the current user first, then the in-memory cache, then the user
 * database, and finally a bare UserInfo holding only the id. The owned UserRelationManager keeps
 * friend, shield and no-notify sets and resolves their ids back through getUser. init starts its
 * network load, which reads the current user id at that moment, so setCurrentUser should come
 * first.
 */
package com.cyvalia.user;

import android.text.TextUtils;

import com.lanvetor.db.ECKDBManager;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserManager {

    private final UserRelationManager mUserRelation;
    /**
     * Thread-safe map from user id to the UserInfo object handed out for that id. updateUser
     * merges into these objects, so callers holding one see later changes.
     */
    private final Map<String, UserInfo> mUserCache;

    private UserInfo mCurrentUser;

    public static UserManager getInstance() {
        return Instance.instance;
    }

    private UserManager() {
        mUserRelation = new UserRelationManager(this);
        mUserCache = new ConcurrentHashMap<>();
    }

    public void init() {
        mUserRelation.initUserRelation();
    }

    public String getCurrentUserId() {
        UserInfo user = getCurrentUser();
        return user != null ? user.getUserId() : null;
    }

    public int getCurrentUserServerId() {
        UserInfo user = getCurrentUser();
        // -1 means no current user.
        return user != null ? user.getServerId() : -1;
    }

    public String getCurrentUserAllianceId() {
        UserInfo user = getCurrentUser();
        // Returns an empty string, not null, when no user is set.
        return user != null ? user.getAllianceId() : "";
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo mCurrentUser) {
        this.mCurrentUser = mCurrentUser;
    }

    /**
     * 判断给定的用户ID 是否为当前登录用户
     *
     * @param id 用户ID
     * @return true 是；false 不是
     */
    public boolean isCurrentUser(String id) {
        if (!UserUtils.check(id)) {
            return false;
        }
        // Returns false when no user is set, since equals(null) is false.
        return id.equals(getCurrentUserId());
    }

    public UserInfo getUser(String userId) {
        if (!UserUtils.check(userId)) {
            return null;
        }

        if (isCurrentUser(userId)) {
            return getCurrentUser();
        }

        if (mUserCache.containsKey(userId)) {
            return mUserCache.get(userId);
        }

        UserInfo user = ECKDBManager.getInstance().getUserDB().queryUser(userId);
        if (user != null) {
            mUserCache.put(userId, user);
            return user;
        }
        // Users found nowhere get a new id-only object on each call, and that object is not cached
        // here.
        return createTemUser(userId);
    }

    public void updateUser(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return;
        }

        String userId = user.getUserId();
        if (isCurrentUser(userId)) {
            if (mCurrentUser == null) {
                mCurrentUser = user;
            } else {
                mCurrentUser.update(user);
            }
        } else {
            // The incoming data is merged into the existing object, whether it comes from the
            // cache, the database or a new id-only user. That object is what gets cached, so
            // earlier references see the change.
            UserInfo temUser = getUser(userId);
            if (temUser != null) {
                temUser.update(user);
                user = temUser;
            }
            mUserCache.put(userId, user);
        }
    }

    public UserRelationManager getUserRelation() {
        return mUserRelation;
    }

    private UserInfo createTemUser(String userId) {
        return new UserInfo(userId);
    }

    protected List<UserInfo> getUserList() {
        List<UserInfo> list = new ArrayList<>(mUserCache.size());
        for (Map.Entry<String, UserInfo> entry : mUserCache.entrySet()) {
            // Values rejected by UserUtils.check are skipped.
            if (!UserUtils.check(entry.getValue())) {
                continue;
            }
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Holder class: the instance is built when getInstance first touches it, and JVM class
     * initialization ensures it is constructed once.
     */
    private static class Instance {
        public static final UserManager instance = new UserManager();
    }
}
