/*
 * Checks user ids and UserInfo objects with ApiCheck and forwards them to DBManager's user and
 * alliance-member operations. Any exception is logged, and the method returns null, false or an
 * empty list instead of throwing. The async methods wrap these same calls in RxJava Singles that
 * run on the io scheduler once subscribed.
 */
package com.lanvetor.db.api.impl;

import android.util.Log;

import com.lanvetor.db.DBManager;
import com.lanvetor.db.api.ECKUserDBApi;
import com.cyvalia.service.model.UserInfo;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ECKUserDBApiImpl implements ECKUserDBApi {

    private static final String TAG = "ECKUserDBApiImpl";

    @Override
    public UserInfo queryUser(String uid) {
        // Null comes back when the uid check or the lookup throws, and also whenever getUser
        // itself yields null, so null does not tell the caller which of these happened.
        try {
            ApiCheck.checkString(uid);
            return DBManager.getInstance().getUser(uid);
        } catch (Exception e) {
            Log.e(TAG, "queryUser", e);
        }
        return null;
    }

    @Override
    public boolean insertUser(UserInfo userInfo) {
        try {
            // True means checkUser and the insert both finished without throwing; any exception is
            // logged and gives false.
            ApiCheck.checkUser(userInfo);
            DBManager.getInstance().insertUser(userInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertUser", e);
        }
        return false;
    }

    @Override
    public boolean updateUser(UserInfo userInfo) {
        try {
            ApiCheck.checkUser(userInfo);
            DBManager.getInstance().updateUser(userInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateUser", e);
        }
        return false;
    }

    @Override
    public List<UserInfo> queryAllianceMembers(String allianceId) {
        // A failed check or query gives an empty list, never null from this method's own catch
        // path.
        try {
            ApiCheck.checkString(allianceId);
            return DBManager.getInstance().getAllianceMembers(allianceId);
        } catch (Exception e) {
            Log.e(TAG, "queryAllianceMembers", e);
        }
        return new ArrayList<>();
    }

    @Override
    public Single<UserInfo> asyncQueryUser(String uid) {
        // queryUser runs on the io scheduler when the Single is subscribed. No user, or a failed
        // lookup, ends the Single with an error.
        return Single.fromCallable(() -> queryUser(uid)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncInsertUser(UserInfo userInfo) {
        // The insert runs on the io scheduler when the Single is subscribed, and the Single
        // carries its boolean result.
        return Single.fromCallable(() -> insertUser(userInfo)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncUpdateUser(UserInfo userInfo) {
        // As with asyncInsertUser, a failed update makes the Single emit false rather than an
        // error.
        return Single.fromCallable(() -> updateUser(userInfo)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<List<UserInfo>> asyncQueryAllianceMembers(String allianceId) {
        // queryAllianceMembers catches its own errors, so this Single emits an empty list instead
        // of failing when the lookup throws.
        return Single.fromCallable(() -> queryAllianceMembers(allianceId)).subscribeOn(Schedulers.io());
    }
}
