/*
 * Adapts a FriendApi into RxJava streams of friend view models and direct calls for friend
 * actions. Each query checks that the API is set. Most call it at once and wrap the result with
 * Single.just, then map it through FriendListItem or BaseFriendItem. The single-friend queries
 * defer the call with fromCallable instead. Observable variants only convert the Single, and
 * ChatApiManager creates the instance and sets the API.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class FriendManager {

    /**
     * Null until setApi runs; each method that reads it calls checkApi first.
     */
    private FriendApi mApi;

    FriendManager() {
    }

    public void setApi(FriendApi api) {
        this.mApi = api;
    }

    public Subject getFriendSubject() {
        checkApi();
        return mApi.getFriendSubject();
    }

    /**
     * A null friend or empty id returns false without touching the API, so this overload works
     * even before setApi. Only a real id reaches checkApi.
     */
    public boolean isCurrentFriend(IFriend friend) {
        if (friend == null || TextUtils.isEmpty(friend.getFriendId())) {
            return false;
        }
        return isCurrentFriend(friend.getFriendId());
    }

    /**
     * The string overload has no empty check, so a null or empty id goes to the API as given.
     */
    public boolean isCurrentFriend(String friendId) {
        checkApi();
        return mApi.isCurrentFriend(friendId);
    }

    public IFriend getCurrentFriend() {
        checkApi();
        return mApi.getCurrentFriend();
    }

    public IFriend getFriend(String friendId) {
        checkApi();
        return mApi.getFriend(friendId);
    }

    /**
     * The API call happens when this method runs, not on subscribe, because Single.just takes an
     * already computed value. A null list makes Single.just throw NullPointerException at once.
     */
    public Single<IFriendListView> querySingleFriendList() {
        checkApi();
        return Single.just(mApi.queryFriendList()).map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList friendList) {
                return FriendListItem.wrap(friendList);
            }
        });
    }

    public Observable<IFriendListView> queryFriendList() {
        return querySingleFriendList().toObservable();
    }

    /**
     * Passes IFriendView.Type.NEW so each wrapped item is tagged as a new-friend entry, unlike the
     * plain list, which uses the default wrap.
     */
    public Single<IFriendListView> querySingleNewFriendList() {
        checkApi();
        return Single.just(mApi.queryNewFriendList()).map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList friendList) {
                return FriendListItem.wrap(friendList, IFriendView.Type.NEW);
            }
        });
    }

    public Observable<IFriendListView> queryNewFriendList() {
        return querySingleNewFriendList().toObservable();
    }

    /**
     * Passes IFriendView.Type.SHIELD so each wrapped item is tagged as a shielded entry.
     */
    public Single<IFriendListView> querySingleShieldFriendList() {
        checkApi();
        return Single.just(mApi.queryShieldFriendList()).map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList friendList) {
                return FriendListItem.wrap(friendList, IFriendView.Type.SHIELD);
            }
        });
    }

    public Observable<IFriendListView> queryShieldFriendList() {
        return querySingleShieldFriendList().toObservable();
    }

    /**
     * Same eager pattern as the plain friend list, but the data comes from queryAllFriendList.
     */
    public Single<IFriendListView> querySingleAllFriendList() {
        checkApi();
        return Single.just(mApi.queryAllFriendList()).map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList friendList) {
                return FriendListItem.wrap(friendList);
            }
        });
    }

    public Observable<IFriendListView> queryAllFriendList() {
        return querySingleAllFriendList().toObservable();
    }

    /**
     * Reads queryAllFriendList with the same default wrap, so it emits the same data as
     * querySingleAllFriendList.
     */
    public Single<IFriendListView> querySingleChoiceFriendList() {
        checkApi();
        return Single.just(mApi.queryAllFriendList()).map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList friendList) {
                return FriendListItem.wrap(friendList);
            }
        });
    }

    public Observable<IFriendListView> queryChoiceFriendList() {
        return querySingleChoiceFriendList().toObservable();
    }

    /**
     * Unlike the list queries, fromCallable runs the API call on subscribe, on whatever scheduler
     * the subscriber picks. checkApi still runs at once on the calling thread.
     */
    public Single<IFriendView> querySingleFriend(String friendId) {
        checkApi();
        // No friend (null) reaches the subscriber's onError: Single.just(null) would throw here.
        return Single.fromCallable(() -> mApi.queryFriend(friendId)).map(new Function<IFriend, IFriendView>() {
            @Override
            public IFriendView apply(IFriend friend) {
                return BaseFriendItem.wrap(friend);
            }
        });
    }

    public Observable<IFriendView> queryFriend(String friendId) {
        return querySingleFriend(friendId).toObservable();
    }

    /**
     * Same deferred pattern as the one-argument form; type is passed to the API unchanged.
     */
    public Single<IFriendView> querySingleFriend(String friendId, int type) {
        checkApi();
        // No friend (null) reaches the subscriber's onError: Single.just(null) would throw here.
        return Single.fromCallable(() -> mApi.queryFriend(friendId, type)).map(new Function<IFriend, IFriendView>() {
            @Override
            public IFriendView apply(IFriend friend) {
                return BaseFriendItem.wrap(friend);
            }
        });
    }

    public Observable<IFriendView> queryFriend(String friendId, int type) {
        return querySingleFriend(friendId, type).toObservable();
    }

    /**
     * The friend actions return nothing, so any outcome has to come from the API's own channels,
     * such as the friend subject.
     */
    public void acceptFriend(String friendId) {
        checkApi();
        mApi.acceptFriend(friendId);
    }

    public void refuseFriend(String friendId) {
        checkApi();
        mApi.refuseFriend(friendId);
    }

    public void unShieldFriend(String friendId) {
        checkApi();
        mApi.unShieldFriend(friendId);
    }

    public void shieldFriend(String friendId) {
        checkApi();
        mApi.shieldFriend(friendId);
    }

    public boolean isShieldFriend(String playerId) {
        checkApi();
        return mApi.isShieldFriend(playerId);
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
