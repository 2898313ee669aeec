/*
 * Gives the channel API on top of the DBManager singleton. Each blocking method except
 * queryChannelList validates through ApiCheck, delegates, and turns any exception into a log entry
 * plus null or false. Each async method wraps its blocking counterpart in Single.fromCallable on
 * the io scheduler. In RxJava 2 a null from the callable becomes an onError, so failed or empty
 * queries reach subscribers as errors.
 */
package com.lanvetor.db.api.impl;

import android.util.Log;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.api.ECKChannelDBApi;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * {@link com.lanvetor.db.api.ECKChannelDBApi} 实现类.
 */
public class ECKChannelDBApiImpl implements ECKChannelDBApi {

    private static final String TAG = "ECKChannelDBApiImpl";

    @Override
    public ECKChannelInfo queryChannel(String channelId, ECKChannelType type) {
        try {
            // A null or empty id throws here and is caught below, so the caller sees null.
            ApiCheck.checkString(channelId);
            return DBManager.getInstance().getChannel(channelId, type);
        } catch (Exception e) {
            Log.e(TAG, "queryChannelImpl", e);
            return null;
        }
    }

    @Override
    public ECKMessageInfo queryLastMessage(ECKChannelInfo channelInfo) {
        try {
            ApiCheck.checkChannel(channelInfo);
            return DBManager.getInstance().getChatLatestInfo(channelInfo);
        } catch (Exception e) {
            Log.e(TAG, "queryLastMessage", e);
            return null;
        }
    }

    @Override
    public List<ECKChannelInfo> queryChannelList() {
        // Not guarded: exceptions from getAllChannel propagate to the caller.
        return DBManager.getInstance().getAllChannel();
    }

    @Override
    public boolean insertChannel(ECKChannelInfo channel) {
        try {
            ApiCheck.checkChannel(channel);
            DBManager.getInstance().insertChannel(channel);
            // True only means no exception was thrown; it does not show that a row changed.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertChannel", e);
            return false;
        }
    }

    @Override
    public boolean updateChannel(ECKChannelInfo channel) {
        try {
            ApiCheck.checkChannel(channel);
            DBManager.getInstance().updateChannel(channel);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateChannel", e);
            return false;
        }
    }

    @Override
    public boolean deleteChannel(ECKChannelInfo channel) {
        try {
            ApiCheck.checkChannel(channel);
            DBManager.getInstance().deleteChannel(channel);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteChannel", e);
            return false;
        }
    }

    @Override
    public Single<ECKChannelInfo> asyncQueryChannel(String channelId, ECKChannelType type) {
        // queryChannel runs on the io scheduler when the Single is subscribed. No channel, or a
        // failed check or lookup, ends the Single with an error.
        return Single.fromCallable(() -> queryChannel(channelId, type)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ECKMessageInfo> asyncQueryLastMessage(ECKChannelInfo channel) {
        // A null last message, including one caused by a failed check, ends this Single with an
        // error.
        return Single.fromCallable(() -> queryLastMessage(channel)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<List<ECKChannelInfo>> asyncQueryChannelList() {
        // An exception or a null list from getAllChannel reaches the subscriber as onError.
        return Single.fromCallable(() -> queryChannelList()).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncInsertChannel(ECKChannelInfo channel) {
        // The insert runs on the io scheduler when the Single is subscribed.
        return Single.fromCallable(() -> insertChannel(channel)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncUpdateChannel(ECKChannelInfo channel) {
        // The Boolean is never null, so this Single always succeeds, emitting false when the
        // update failed.
        return Single.fromCallable(() -> updateChannel(channel)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncDeleteChannel(ECKChannelInfo channel) {
        // Like the update variant, failure is reported as a false value, not as an error.
        return Single.fromCallable(() -> deleteChannel(channel)).subscribeOn(Schedulers.io());
    }
}
