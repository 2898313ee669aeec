/*
 * Declares message storage operations per channel. Most blocking methods are paired with an RxJava
 * Single variant that takes the same arguments. Bulk insert is offered for both List and array
 * input. getSystemMessageFromDB has only a blocking form.
 */
package com.lanvetor.db.api;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;

import io.reactivex.Single;

import java.util.List;

public interface ECKMessageDBApi {

    /***************** query message list **************************/
    List<ECKMessageInfo> queryMessageList(ECKChannelInfo channel);

    /**
     * Asynchronous counterpart of queryMessageList, taking the same channel.
     */
    Single<List<ECKMessageInfo>> asyncQueryMessageList(ECKChannelInfo channel);

    /***************** query message list by time **************************/
    List<ECKMessageInfo> queryMessageListByTime(ECKChannelInfo channel, long creationTime, int number);

    /**
     * Takes the same creationTime and number arguments as queryMessageListByTime.
     */
    Single<List<ECKMessageInfo>> asyncQueryMessageListByTime(ECKChannelInfo channel, long creationTime,
            int number);

    /***************** query message list by time range **************************/
    List<ECKMessageInfo> queryMessageListByTimeRange(ECKChannelInfo channel, long startTime, long endTime);

    /**
     * Takes the same startTime and endTime arguments as queryMessageListByTimeRange.
     */
    Single<List<ECKMessageInfo>> asyncQueryMessageListByTimeRange(ECKChannelInfo channel, long startTime,
            long endTime);

    /***************** query dragon mate message list **************************/
    List<ECKMessageInfo> queryDragonMateMessageList(ECKChannelInfo channel);

    /**
     * Asynchronous counterpart of queryDragonMateMessageList.
     */
    Single<List<ECKMessageInfo>> asyncQueryDragonMateMessageList(ECKChannelInfo channel);

    /***************** query dragon mate message list by time **************************/
    List<ECKMessageInfo> queryDragonMateMessageListByTime(ECKChannelInfo channel, long creationTime, int number);

    Single<List<ECKMessageInfo>> asyncQueryDragonMateMessageListByTime(ECKChannelInfo channel, long creationTime,
            int number);

    /***************** insert message **************************/
    boolean insertMessage(ECKChannelInfo channel, ECKMessageInfo message);

    Single<Boolean> asyncInsertMessage(ECKChannelInfo channel, ECKMessageInfo message);

    /***************** insert message list **************************/
    boolean insertMessageList(ECKChannelInfo channel, List<ECKMessageInfo> messageList);

    Single<Boolean> asyncInsertMessageList(ECKChannelInfo channel, List<ECKMessageInfo> messageList);

    /**
     * Array overload of the List form. ApiCheck.checkMessages has matching List and array forms,
     * and both reject null or empty input.
     */
    boolean insertMessageList(ECKChannelInfo channel, ECKMessageInfo[] messageList);

    Single<Boolean> asyncInsertMessageList(ECKChannelInfo channel, ECKMessageInfo[] messageList);

    /***************** update message **************************/
    boolean updateMessage(ECKChannelInfo channel, ECKMessageInfo message);

    Single<Boolean> asyncUpdateMessage(ECKChannelInfo channel, ECKMessageInfo message);

    /***************** delete message **************************/
    boolean deleteMessage(ECKChannelInfo channel, ECKMessageInfo message);

    /**
     * Asynchronous counterpart of deleteMessage, taking the same channel and message.
     */
    Single<Boolean> asyncDeleteMessage(ECKChannelInfo channel, ECKMessageInfo message);

    /***************** get system message **************************/
    List<ECKMessageInfo> getSystemMessageFromDB(ECKChannelInfo channel, long startTime);
}
