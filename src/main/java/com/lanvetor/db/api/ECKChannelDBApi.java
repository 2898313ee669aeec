/*
 * Declares channel storage operations in pairs: a blocking call and an RxJava Single variant that
 * takes the same arguments.
 */
package com.lanvetor.db.api;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;

import io.reactivex.Single;

import java.util.List;

public interface ECKChannelDBApi {

    /***************** common api **************************/
    ECKChannelInfo queryChannel(String channelId, ECKChannelType type);

    /**
     * In ECKChannelDBApiImpl the Single runs the blocking call on the io scheduler when
     * subscribed.
     */
    Single<ECKChannelInfo> asyncQueryChannel(String channelId, ECKChannelType type);

    /***************** queryLastMessage api **************************/
    ECKMessageInfo queryLastMessage(ECKChannelInfo channel);

    Single<ECKMessageInfo> asyncQueryLastMessage(ECKChannelInfo channel);

    /***************** queryChannelList api **************************/
    List<ECKChannelInfo> queryChannelList();

    Single<List<ECKChannelInfo>> asyncQueryChannelList();

    /***************** insertChannel api **************************/
    boolean insertChannel(ECKChannelInfo channel);

    /**
     * In ECKChannelDBApiImpl the result is true unless validation or the DBManager call throws.
     */
    Single<Boolean> asyncInsertChannel(ECKChannelInfo channel);

    /***************** updateChannel api **************************/
    boolean updateChannel(ECKChannelInfo channel);

    Single<Boolean> asyncUpdateChannel(ECKChannelInfo channel);

    /***************** deleteChannel api **************************/
    boolean deleteChannel(ECKChannelInfo channel);

    Single<Boolean> asyncDeleteChannel(ECKChannelInfo channel);

}
