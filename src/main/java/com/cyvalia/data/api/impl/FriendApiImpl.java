/*
 * Implements the chat UI's friend API on top of the user manager and its relation store, wrapping
 * user records as IFriend objects. Queries read the friend or shield lists, drop records that fail
 * UserUtils.check, and also drop the signed-in user from friend lists. The accept, refuse, shield
 * and unshield actions run their helper first and then push the friend id on a PublishSubject. The
 * push happens even when the id is empty and the helper returned early.
 */
package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.data.model.impl.friend.FriendList;
import com.cyvalia.data.model.impl.friend.ShieldFriend;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendApiImpl implements FriendApi {
    /**
     * Emits the id passed to each friend action after the action's helper returns; PublishSubject
     * keeps no history.
     */
    private Subject<String> mSubject;

    public FriendApiImpl(){
        mSubject = PublishSubject.create();
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public Subject getFriendSubject() {
        return mSubject;
    }

    @Override
    public boolean isCurrentFriend(String userId) {
        // Null or empty ids return false before any comparison with the current user id.
        if(TextUtils.isEmpty(userId)) return false;

        return userId.equals(UserManager.getInstance().getCurrentUserId());
    }

    @Override
    public IFriend getCurrentFriend() {
        return BaseFriend.wrap(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public IFriend getFriend(String userId) {
        return BaseFriend.wrap(UserManager.getInstance().getUser(userId));
    }

    @Override
    public IFriendList queryFriendList() {
        // The relation list may be null; the count is then 0, which sizes the result, and the loop
        // is skipped.
        List<UserInfo> userList = UserManager.getInstance().getUserRelation().getFriendList();
        int count = (null == userList ? 0 : userList.size());
        List<IFriend> list = new ArrayList<>(count);

        if(userList != null && !userList.isEmpty()){
            UserInfo userInfo;
            Iterator<UserInfo> iterator = userList.iterator();
            while (iterator.hasNext()){
                userInfo = iterator.next();
                // Keeps entries that pass UserUtils.check and are not the signed-in user, so the
                // user does not appear in their own friend list.
                if(UserUtils.check(userInfo) && !UserManager.getInstance().isCurrentUser(userInfo.getUserId())){
                    list.add(BaseFriend.wrap(userInfo));
                }
            }
        }
        return new FriendList(list);
    }


    @Override
    public IFriendList queryNewFriendList() {
        List<IFriend> list = queryNewFriendImpl();
        return new FriendList(list);
    }

    @Override
    public IFriendList queryShieldFriendList() {
        List<IFriend> list = queryShieldFriendImpl();
        return new FriendList(list);
    }

    @Override
    public IFriendList queryAllFriendList() {
        // Combines friends with an application list, wrapping both with the second argument true,
        // whereas queryFriendList uses the one-argument wrap; the application list is created
        // empty here, so the result holds friends only.
        List<UserInfo> friendList = UserManager.getInstance().getUserRelation().getFriendList();
        int size = (null == friendList ? 0 : friendList.size());

        List<UserInfo> applicationList = new ArrayList<>();
        size = size + applicationList.size();
        List<IFriend> list = new ArrayList<>(size);
        UserInfo userInfo;

        if(friendList != null && !friendList.isEmpty()){
            Iterator<UserInfo> iterator = friendList.iterator();
            while (iterator.hasNext()){
                userInfo = iterator.next();
                if(UserUtils.check(userInfo) && !UserManager.getInstance().isCurrentUser(userInfo.getUserId())){
                    list.add(BaseFriend.wrap(userInfo, true));
                }
            }
        }

        // Application entries are checked with UserUtils.check but are not filtered against the
        // current user, unlike friends.
        if(applicationList != null && !applicationList.isEmpty()){
            Iterator<UserInfo> iterator = applicationList.iterator();
            while (iterator.hasNext()){
                userInfo = iterator.next();
                if(UserUtils.check(userInfo)){
                    list.add(BaseFriend.wrap(userInfo, true));
                }
            }
        }

        return new FriendList(list);
    }

    @Override
    public IFriend queryFriend(String userId) {
        return BaseFriend.wrap(UserManager.getInstance().getUser(userId), true);
    }

    @Override
    public IFriend queryFriend(String userId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        // Only SINGLE conversations map to a friend; any other type returns null.
        if(ConversationType.SINGLE != conversationType) return null;

        return BaseFriend.wrap(UserManager.getInstance().getUser(userId), true);
    }

    @Override
    public void acceptFriend(String friendId) {
        acceptFriendImpl(friendId);
        // Emits after the helper returns; an empty id is still emitted.
        mSubject.onNext(friendId);
    }

    @Override
    public void refuseFriend(String friendId) {
        refuseFriendImpl(friendId);
        mSubject.onNext(friendId);
    }

    @Override
    public void unShieldFriend(String friendId) {
        unShieldFriendImpl(friendId);
        mSubject.onNext(friendId);
    }

    @Override
    public void shieldFriend(String friendId) {
        shieldFriendImpl(friendId);
        // Emits after shieldFriendImpl returns, including for empty ids that the helper ignored.
        mSubject.onNext(friendId);
    }

    @Override
    public boolean isShieldFriend(String friendId) {
        return isShieldFriendImpl(friendId);
    }

    /**
     * Returns a fresh empty list when the source has no entries; otherwise wraps each checked user
     * with wrapNew.
     */
    private List<IFriend> queryNewFriendImpl(){
        List<UserInfo> list = new ArrayList<>();
        if(list == null || list.isEmpty()){
            return new ArrayList<>();
        }

        List<IFriend> result = new ArrayList<>(list.size());
        UserInfo userInfo;
        Iterator<UserInfo> iterator = list.iterator();
        while (iterator.hasNext()){
            userInfo = iterator.next();
            if(UserUtils.check(userInfo)){
                result.add(BaseFriend.wrapNew(userInfo));
            }
        }
        return result;
    }

    /**
     * A null shield list yields an empty result; each checked user is wrapped as a ShieldFriend.
     */
    private List<IFriend> queryShieldFriendImpl(){
        List<UserInfo> list = UserManager.getInstance().getUserRelation().getShieldList();
        int count = (null == list ? 0 : list.size());
        List<IFriend> result = new ArrayList<>(count);

        UserInfo userInfo;
        if(list != null){
            Iterator<UserInfo> iterator = list.iterator();
            while (iterator.hasNext()){
                userInfo = iterator.next();
                if(UserUtils.check(userInfo)){
                    result.add(ShieldFriend.wrapShield(userInfo));
                }
            }
        }

        return result;
    }

    private void acceptFriendImpl(String friendId){
        if(TextUtils.isEmpty(friendId)) return;
    }

    private void refuseFriendImpl(String friendId){
        if(TextUtils.isEmpty(friendId)) return;
    }

    private void unShieldFriendImpl(String friendId) {
        // Empty ids are ignored; others go straight to the relation store.
        if(TextUtils.isEmpty(friendId)) return;

        UserManager.getInstance().getUserRelation().unShield(friendId);
    }

    private void shieldFriendImpl(String friendId) {
        if(TextUtils.isEmpty(friendId)) return;

        UserManager.getInstance().getUserRelation().shield(friendId);
    }

    private boolean isShieldFriendImpl(String friendId){
        // Null or empty ids return false without querying the relation store.
        if(TextUtils.isEmpty(friendId)) return false;

        return UserManager.getInstance().getUserRelation().isShield(friendId);
    }

}
