/*
 * Keeps a lazily created singleton that caches user items by user id, tracks the signed-in user
 * and holds the shielded user ids. setCurrentUserInfo must run before initRequestBlockUserList,
 * which sends the current id to the shield-list query and fills the shield map from the result on
 * the main thread. Message sender maps are turned into items by wrapUser, compared with the cached
 * item by lastUpdateTime and merged into it. getUserItem creates and caches a blank item on a
 * miss, so lookups, handleMessageSenderInfo and createNameStr all grow the cache.
 */
package com.lanvetor.user;

import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.util.ECKSafe;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.service.manager.ChatCommonManager;
import com.cyvalia.service.model.BaseUserInfo;
import com.cyvalia.service.model.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class ECKUserManager {
    private static final String TAG = "ECKUserManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ECKUserManager instance;
    private ECKUserItem currentUserItem;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why the shield methods return early
     * on null arguments.
     */
    private Map<String, ECKUserItem> userItemList = new ConcurrentHashMap();
    /**
     * Values are ECKUserItem when filled by initRequestBlockUserList but whatever object the
     * caller passes to shieldUserItem, so readers must not assume one type.
     */
    private Map<String, Object> blockItemMap = new ConcurrentHashMap();



    private ECKUserManager() {
    }

    public static ECKUserManager getInstance() {
        if (instance == null) {
            synchronized (ECKUserManager.class) {
                if (instance == null) {
                    instance = new ECKUserManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null for an empty id or a null or empty map. Only keys present overwrite the fresh
     * ECKUserInfo defaults, so a map holding just userName leaves lastUpdateTime at 0 and serverId
     * at -1. A userLanguage or extra key mapped to null makes toString throw; the catch logs it
     * and the whole user is returned as null.
     */
    private static ECKUserItem wrapUser(String userId, Map<String, Object> userInfoMap) {
        try {
            if (TextUtils.isEmpty(userId) || userInfoMap == null || userInfoMap.isEmpty()) {
                return null;
            }
            ECKUserItem tempUser = new ECKUserItem(userId);
            if (userInfoMap.containsKey("userName")) {
                tempUser.getUserInfo().userName = ECKSafe.stringForMapKey(userInfoMap, "userName");
            }
            if (userInfoMap.containsKey("lastUpdateTime")) {
                tempUser.getUserInfo().lastUpdateTime = ECKSafe.longForMapKey(userInfoMap, "lastUpdateTime");
            }
            if (userInfoMap.containsKey("headPicUrl")) {
                tempUser.getUserInfo().headPicUrl = ECKSafe.stringForMapKey(userInfoMap, "headPicUrl");
            }
            if (userInfoMap.containsKey("serverId")) {
                tempUser.getUserInfo().serverId = ECKSafe.intForMapKey(userInfoMap, "serverId");
            }
            if (userInfoMap.containsKey("allianceId")) {
                tempUser.getUserInfo().allianceId = ECKSafe.stringForMapKey(userInfoMap, "allianceId");
            }
            if (userInfoMap.containsKey("allianceShortName")) {
                tempUser.getUserInfo().allianceShortName = ECKSafe.stringForMapKey(userInfoMap, "allianceShortName");
            }
            if (userInfoMap.containsKey("allianceRank")) {
                tempUser.getUserInfo().allianceRank = ECKSafe.intForMapKey(userInfoMap, "allianceRank");
            }
            if (userInfoMap.containsKey("cityLevel")) {
                tempUser.getUserInfo().cityLevel = ECKSafe.intForMapKey(userInfoMap, "cityLevel");
            }
            if (userInfoMap.containsKey("userLanguage")) {
                tempUser.getUserInfo().userLanguage = userInfoMap.get("userLanguage").toString();
            }
            if (userInfoMap.containsKey("lordLevel")) {
                tempUser.getUserInfo().lordLevel = ECKSafe.intForMapKey(userInfoMap, "lordLevel");
            }
            if (userInfoMap.containsKey("extra")) {
                tempUser.getUserInfo().extra = userInfoMap.get("extra").toString();
            }
            return tempUser;
        } catch (Exception e) {
            Log.e(TAG, "wrapUser", e);
            return null;
        }
    }

    /**
     * A snapshot list: adding to or removing from it leaves the cache unchanged, though the items
     * are shared.
     */
    public List<ECKUserItem> getUserItemList() {
        return new ArrayList(this.userItemList.values());
    }

    /**
     * Depends on setCurrentUserInfo having run; otherwise getCurrentUserId is null and the query
     * carries a null user id.
     */
    public void initRequestBlockUserList() {
        String appId=ChatSDKManager.getInstance().getGameContext().getAppId();
        String currentUserId = ECKUserManager.getInstance().getCurrentUserId();
        BaseUserInfo baseUserInfo = new BaseUserInfo(appId, currentUserId);

        // The query runs on the io scheduler and its callbacks on the Android main thread, where
        // the shield map is written.
        ChatCommonManager.getInstance().queryShieldUserList(baseUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 订阅开始时回调
                    }

                    @Override
                    public void onSuccess(List<UserInfo> userList) {
                        // Entries are added or overwritten by user id and never cleared, so ids
                        // shielded through shieldUserItem stay; a null list or an error leaves the
                        // map unchanged.
                        if (userList!=null){
                            for (UserInfo userInfo:userList){

                                ECKUserItem tempUserItem = new ECKUserItem(userInfo.getUserId());

                                blockItemMap.put(userInfo.getUserId(), tempUserItem);
                            }
                        }
                        // 成功完成时回调

                    }

                    @Override
                    public void onError(Throwable e) {

                        // 失败时回调
                    }
                });
    }

    public List<Object> getShieldUserList() {
        return new ArrayList(this.blockItemMap.values());
    }

    public void unshieldUserItem(String userId) {
        if (userId == null) {
            return;
        }
        this.blockItemMap.remove(userId);
    }

    public void shieldUserItem(Object blockItem, String userId) {
        if (blockItem == null || userId == null) {
            return;
        }
        this.blockItemMap.put(userId, blockItem);
    }

    public boolean isShieldUser(String userId) {
        if (userId == null) {
            return false;
        }
        if (this.blockItemMap.containsKey(userId)) {
            return true;
        }
        return false;
    }

    /**
     * Ignored for null info or an empty id. Otherwise the given info is wrapped without copying
     * and replaces any cached item with that id, so the current user and the cache share one item.
     */
    public void setCurrentUserInfo(ECKUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            this.currentUserItem = new ECKUserItem(userInfo);
            this.userItemList.put(userInfo.userId, this.currentUserItem);
        }
    }

    public ECKUserItem getCurrentUserItem() {
        return this.currentUserItem;
    }

    public String getCurrentUserId() {
        if (this.currentUserItem == null || this.currentUserItem.getUserInfo() == null) {
            return null;
        }
        return this.currentUserItem.getUserInfo().userId;
    }

    public int getCurrentUserServerId() {
        if (this.currentUserItem == null || this.currentUserItem.getUserInfo() == null) {
            return -1;
        }
        return this.currentUserItem.getUserInfo().serverId;
    }

    /**
     * The new item holds only the id; other fields keep their ECKUserInfo defaults, such as an
     * empty userName and lastUpdateTime 0.
     */
    private ECKUserItem createUserItemWithUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        ECKUserInfo tempUserInfo = new ECKUserInfo(uid);
        ECKUserItem tempItem = new ECKUserItem(tempUserInfo);
        this.userItemList.put(uid, tempItem);
        return tempItem;
    }

    /**
     * Never returns null for a non-empty id, because a miss creates and caches a blank item.
     */
    public ECKUserItem getUserItem(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        ECKUserItem cachedUserItem = this.userItemList.get(uid);
        if (cachedUserItem != null) {
            return cachedUserItem;
        }
        return createUserItemWithUid(uid);
    }

    /**
     * Drops null maps, empty ids, the current user, maps without a userName key, failed wraps and
     * empty names. The cached item, created blank if missing, is merged only when the incoming
     * time is strictly larger. Example: a first-seen sender with time 0 meets a blank item at 0, 0
     * < 0 fails, and the cache keeps an empty name; time 5 against cached 3 updates it.
     */
    public void handleMessageSenderInfo(String userId, Map<String, Object> userInfo) {
        if (userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The signed-in user's info changes only through setCurrentUserInfo, never from sender
        // data.
        if (checkCurrentUser(userId)) {
            return;
        }
        if (!userInfo.containsKey("userName")) {
            return;
        }
        ECKUserItem tempUser = wrapUser(userId, userInfo);
        if (tempUser == null || tempUser.getUserInfo() == null) {
            return;
        }
        String userName = tempUser.getUserInfo().userName;
        long lastUpdate = tempUser.getUserInfo().lastUpdateTime;
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        ECKUserItem cacheUser = getUserItem(userId);
        if (cacheUser == null || cacheUser.getUserInfo() == null || cacheUser.getUserInfo().lastUpdateTime < lastUpdate) {
            // updateWithUserInfo repeats the id match and the strict time check, so both must hold
            // for any field to change.
            cacheUser.getUserInfo().updateWithUserInfo(tempUser.getUserInfo());
            tempUser.saveUserInfoToDB();
        }
    }

    public void reset() {
    }

    /**
     * True only when a current user with a non-empty id exists and that id equals uid.
     */
    private boolean checkCurrentUser(String uid) {
        if (this.currentUserItem == null || this.currentUserItem.getUserInfo() == null) {
            return false;
        }
        if (TextUtils.isEmpty(this.currentUserItem.getUserInfo().userId)) {
            return false;
        }
        return this.currentUserItem.getUserInfo().userId.equals(uid);
    }

    /**
     * Joins with commas the userName of each non-empty uid in list order. A cache scan keeps the
     * last matching item; failing that, getUserItem adds a blank item whose name is empty.
     * Example: [a, "", b] with names Ann and Bob gives "Ann,Bob"; [a, c] with c unknown gives
     * "Ann," and caches c.
     */
    public String createNameStr(ArrayList<String> arrayList) {
        String nameStr = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).equals("")) {
                String uid = arrayList.get(i);
                ECKUserInfo userInfo = null;
                for (ECKUserItem user : ECKUserManager.getInstance().userItemList.values()) {
                    ECKUserInfo userInfoTep = user.getUserInfo();
                    if (userInfoTep != null && StringUtils.equals(userInfoTep.userId, uid)) {
                        userInfo = userInfoTep;
                    }
                }
                if (userInfo == null) {
                    ECKUserItem user = ECKUserManager.getInstance().getUserItem(uid);
                    if (user != null) {
                        userInfo = user.getUserInfo();
                    }
                }
                // userInfo stays null only when the item found holds no info, since getUserItem
                // returns an item for any non-empty uid.
                if (userInfo == null) {
                    continue;
                } else if (!nameStr.equals("")) {
                    nameStr = nameStr + "," + userInfo.userName;
                } else {
                    nameStr = userInfo.userName;
                }
            }
        }
        return nameStr;
    }
}
