/*
 * Keeps one chat channel's in-memory message list, latest message and unread count in step with
 * the local message and channel databases and with the server. Each outgoing message is created,
 * inserted locally, turned into a parameter map and sent over the websocket as "chat.send". The
 * server's reply then updates the message, the channel and both databases, and notifies listeners
 * and the optional result handler. Pushed messages are stored and merged into the channel, and
 * history loads read the database asynchronously and report whether more may exist.
 */
package com.lanvetor.channel;

import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.common.ECKResultHander;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKMapJsonUtility;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息控制器
 */
public class ECKChannelController {

    private final String TAG = "ECKChannelController";

    /**
     * 频道信息
     */
    public ECKChannelInfo channelInfo;

    /**
     * 最后消息数据
     */
    public ECKMessageInfo latestMessageInfo;

    public ECKChannelControllerListener listener;

    /**
     * Iteration over a CopyOnWriteArrayList runs on a snapshot, so a listener added or removed
     * during a notification loop only affects later notifications.
     */
    private final CopyOnWriteArrayList<ECKChannelControllerListener> mListeners
            = new CopyOnWriteArrayList<>();

    /**
     * The given channel info is held by reference, and every later method reads and mutates that
     * same object.
     */
    public ECKChannelController(ECKChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void addListener(ECKChannelControllerListener listener) {
        if (listener == null) {
            return;
        }

        // Null is ignored and the contains check skips duplicates, so a listener registered twice
        // still gets each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ECKChannelControllerListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        mListeners.remove(listener);
    }

    public void notifyListenerReceiveMessage(ECKMessageInfo messageInfo) {
        for (ECKChannelControllerListener listener : mListeners) {
            listener.receiveMessage(messageInfo);
        }
        // Runs once per message after all listeners, however many listeners there are, including
        // none.
        MessageWrapper.getInstance().onReceive(channelInfo);
    }

    /**
     * 处理发送至服务器的参数
     * @param messageInfo
     * @return
     */
    private Map<String, Object> formatParamsSendToServer(
            ECKMessageInfo messageInfo) {
        // A new map is built for each message, and its keys are the field names the server
        // receives for "chat.send".
        Map<String, Object> paramsMap = new HashMap<>();

        // 数据版本号
        paramsMap.put("dataVersion", 1);

        // 频道类型
        paramsMap.put("channelType", channelInfo.getChannelType().value());

        // 频道ID
        paramsMap.put("channelId", channelInfo.getChannelId());

        // 发送这个消息的用户服务器ID
        paramsMap.put("senderServerId", UserManager.getInstance().getCurrentUserServerId());

        // 发送这个消息的用户ID
        paramsMap.put("senderUserId", messageInfo.sendUserId);

        // 接受消息的用户ID
        if (ECKChannelType.SINGLE == channelInfo.getChannelType()) {
            // Other channel types leave the receiverUserId key out entirely rather than sending it
            // as null.
            paramsMap.put("receiverUserId", messageInfo.recieverUserId);
        }

        // 发送这个消息的时间戳
        paramsMap.put("sendLocalTime", messageInfo.sendLocalTime);

        // 发送消息的UUID
        paramsMap.put("localUUid", messageInfo.localMessageUuid);

        // 消息内容
        paramsMap.put("content", messageInfo.messageContent);

        // 消息显示类型
        paramsMap.put("showType", messageInfo.showType.value());

        // 扩展字段，这里传Json串,如果不是字典格式的字符串，将不传到服务器
        if (!TextUtils.isEmpty(messageInfo.appExtra)) {
            try {
                paramsMap.put("extra",
                        ECKMapJsonUtility.mapForJsonString(messageInfo.appExtra));
            } catch (JSONException e) {
                SDKLog.d(TAG, "不是Json格式:" + messageInfo.appExtra);
            }
        }

        // 游戏扩展字段
        if (!TextUtils.isEmpty(messageInfo.gameExtra)) {
            try {
                // Unlike extra, gameExtra is added as an org.json JSONObject, and any exception,
                // not only JSONException, just logs and drops this key while the rest of the
                // message is still sent.
                paramsMap.put("gameExtra", new JSONObject(messageInfo.gameExtra));
            } catch (Exception jsonException) {
                SDKLog.d(TAG, "不是Json格式:" + messageInfo.gameExtra);
            }
        }

        // Values stay as Java objects here, and encoding them is left to sendData.
        return paramsMap;
    }

    public void notifyListenerSendMessageSuccess(ECKMessageInfo messageInfo) {
        for (ECKChannelControllerListener listener : mListeners) {
            listener.sendMessageSuccess(messageInfo);
        }
    }

    public void sendText(
            String messageContent, String cocosChatData, Map<String, Object> appExtra, Map<String, Object> gameExtra, ECKResultHander sendFinishHander) {
        // TextUtils.isEmpty is true for null or zero length, so an empty message returns before
        // anything is created, stored or sent, and sendFinishHander is not called.
        if (TextUtils.isEmpty(messageContent)) {
            SDKLog.d(TAG, "消息不能为空！！！");
            return;
        }

        // 创建消息体
        final ECKMessageInfo msgInfo = ECKMessageInfo.createMessageInfoWithText(
                this.channelInfo.getChannelId(), this.channelInfo.getRoomId(), this.channelInfo.getChannelType(), messageContent, cocosChatData, appExtra, gameExtra);

        // The status is set before the insert so the stored row starts with it, and the reply path
        // below saves the message again with updateMessage.
        msgInfo.messageStatu = ECKMessageStatu.SendFail;

        // 先插入到本地数据库
        ECKDBManager.getInstance().getMessageDB().insertMessage(this.channelInfo, msgInfo);

        // 内容发送给服务器
        Map<String, Object> paramsMap = this.formatParamsSendToServer(msgInfo);
        // The send time is the current time in milliseconds as decimal text.
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());

        // Apart from the creation and insert above, only this observer changes the message, the
        // channel or the database or calls sendFinishHander, and it runs only when server data
        // arrives for this request.
        ECKWebSocketManager.getInstance().sendData(
                "chat.send", sendTime, paramsMap,
                new ECKWebSocketManagerObserver() {
                    @Override
                    public void onReceiveServerData(Map<String, Object> result) {
                        // 接收到服务器数据时，更新消息状态，广播给自身
                        msgInfo.updateAfterSendSuccess(result);
                        // The reply is applied to msgInfo before this call, so lastMessageTime is
                        // read from the updated message; isPush is false, so sending does not
                        // raise the unread count.
                        updateWithLatestMessageInfo(msgInfo, false);
                        // The database row is saved after the in-memory channel is updated, then
                        // listeners are told, and the handler gets the raw server result last.
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(result);
                        }
                    }
                });


    }

    /**
     * Same flow as sendText, but the message comes from createShare and only shareDescription is
     * checked for emptiness.
     */
    public void sendShareMessage(String shareDescription, ECKMessageShowType showType, String shareUrl,  String shareIconIndex, int shareSource, String shareEventType, ECKResultHander sendFinishHander) {
        if (TextUtils.isEmpty(shareDescription)) {
            SDKLog.d(TAG, "消息不能为空！！！");
            return;
        }

        // 创建消息体
        final ECKMessageInfo msgInfo = ECKMessageInfo.createShare(this.channelInfo, shareDescription, showType, shareUrl, shareIconIndex, shareSource, shareEventType);

        // The row is inserted with Sending status and saved again only from the reply observer
        // below.
        msgInfo.messageStatu = ECKMessageStatu.Sending;

        // 先插入到本地数据库
        ECKDBManager.getInstance().getMessageDB().insertMessage(this.channelInfo, msgInfo);

        // 内容发送给服务器
        Map<String, Object> paramsMap = this.formatParamsSendToServer(msgInfo);
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());

        // Reply handling is the same as in sendText: apply the result, update the channel, save,
        // notify, then call the handler.
        ECKWebSocketManager.getInstance().sendData(
                "chat.send", sendTime, paramsMap,
                new ECKWebSocketManagerObserver() {
                    @Override
                    public void onReceiveServerData(Map<String, Object> result) {
                        // 接收到服务器数据时，更新消息状态，广播给自身
                        msgInfo.updateAfterSendSuccess(result);
                        updateWithLatestMessageInfo(msgInfo, false);
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(result);
                        }
                    }
                });
    }

    /**
     * 处理服务器主动推送过来的聊天消息数据
     *
     * @param messageInfoList 消息列表
     */
    public void handleServerPushMessageInfos(List<ECKMessageInfo> messageInfoList) {

        // 把消息保存到数据库
        ECKDBManager.getInstance().getMessageDB().insertMessageList(this.channelInfo, messageInfoList);

        // 更新频道数据
        this.updateWithLatestMessageInfos(messageInfoList);
    }

    /**
     * 最新数据进行更新
     *
     * @param messageInfoList 消息列表
     */
    private void updateWithLatestMessageInfos(List<ECKMessageInfo> messageInfoList) {
        // Nulls and messages already in the channel list are dropped; this batch path neither
        // changes unreadMessageCount nor notifies listeners.
        List<ECKMessageInfo> items = new ArrayList<>();
        for (ECKMessageInfo messageInfo : messageInfoList) {
            if (messageInfo != null && !this.messageListIsContainMessage(messageInfo)) {
                items.add(messageInfo);
            }
        }

        // 过滤了包含历史消息的情况
        if (!items.isEmpty()) {
            this.channelInfo.addMessageItemList(items);

            List<ECKMessageInfo> messageList = this.channelInfo.getMessageList();
            // getMessageList is sorted oldest first, so the last slot is the newest message. The
            // list is non-empty here because items was non-empty and was just added. If that slot
            // is null, the one before it is tried.
            ECKMessageInfo latestMessage = messageList.get(messageList.size() - 1);
            if (latestMessage == null) {
                // For example, a list ending [A, null] yields A; a list holding only [null] leaves
                // latestMessageInfo and lastMessageTime unchanged, but the channel is still saved.
                if (messageList.size() > 1) {
                    latestMessage = messageList.get(messageList.size() - 2);
                }
            }
            if (latestMessage != null) {
                this.latestMessageInfo = latestMessage;
                // 在频道数据中存储一份UpdateTime信息
                this.channelInfo.lastMessageTime = this.latestMessageInfo.serverTime;
            }

            // The channel row is only written when at least one new message was added, so a batch
            // made up entirely of duplicates changes nothing.
            ECKDBManager.getInstance().getChannelDB().updateChannel(this.channelInfo);
        }
    }

    /**
     * 处理服务器主动推送过来的单条聊天数据
     *
     * @param messageInfo 消息数据
     */
    public void handleServerPushMessageInfo(ECKMessageInfo messageInfo) {
        // 把消息保存到数据库
        ECKDBManager.getInstance().getMessageDB().insertMessage(this.channelInfo, messageInfo);

        // 更新频道数据
        this.updateWithLatestMessageInfo(messageInfo, true);

        notifyListenerReceiveMessage(messageInfo);

    }

    /**
     * 当受到服务器信息后进行更新
     *
     * @param messageInfo 最新消息
     */
    private void updateWithLatestMessageInfo(
            ECKMessageInfo messageInfo, boolean isPush) {
        // 记录最新消息
        this.latestMessageInfo = messageInfo;
        // 在频道数据中存储一份UpdateTime信息
        this.channelInfo.lastMessageTime = this.latestMessageInfo.serverTime;
        // Adds one for every push, even when the message is already in the list; the reply to the
        // user's own send adds none.
        if (isPush) {
            this.channelInfo.unreadMessageCount++;
        }

        // A message already present is not added again, but the latest message, time and unread
        // count above have already been updated.
        if (!this.messageListIsContainMessage(messageInfo)) {
            this.channelInfo.addMessageItem(messageInfo);
        }

        // The channel is saved after the count and list changes so the stored row reflects both.
        ECKDBManager.getInstance().getChannelDB().updateChannel(this.channelInfo);

        // Both pushes and send replies reach this point, so the game side gets the message as
        // GameMessage JSON and the SDK API gets the message object each time.
        GameMessage gameMessage = new GameMessage(messageInfo);
        ChatApiManager.getInstance().getGame().notifyLastMessage(JsonUtils.toJson(gameMessage));
        ChatSDKManager.getInstance().getChatSDKApi().updateLastMessage(messageInfo);
    }

    /**
     * When called from loadHistoryMessage, this runs on an RxJava io thread because of observeOn,
     * not on the thread that started the load.
     */
    public void notifyListenerLoadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean hasMoreHistory) {
        for (ECKChannelControllerListener listener : mListeners) {
            listener.loadHistoryMessageFinish(channelId, channelType, hasMoreHistory);
        }
    }

    /**
     * 加载历史消息
     *
     * @param updateTime   开始时间
     * @param lastMsgCount 消息数量
     */
    public void loadHistoryMessage(long updateTime, final int lastMsgCount) {
        // Rows come from asyncQueryMessageListByTime with the given start time and count, and only
        // a success consumer is subscribed here.
        ECKDBManager.getInstance().getMessageDB().asyncQueryMessageListByTime(this.channelInfo, updateTime, lastMsgCount)
                .observeOn(Schedulers.io()).subscribe(new Consumer<List<ECKMessageInfo>>() {
            @Override
            public void accept(List<ECKMessageInfo> eckMessageInfos) {

                // Rows already in the in-memory list are skipped so that repeated loads do not add
                // the same message twice.
                List<ECKMessageInfo> items = new ArrayList<>();
                for (ECKMessageInfo messageInfo : eckMessageInfos) {
                    if (!messageListIsContainMessage(messageInfo)) {
                        items.add(messageInfo);
                    }
                }

                channelInfo.addMessageItemList(items);

                // The check uses the raw query size before duplicates are removed: with
                // lastMsgCount 20, a result of 20 rows with 5 already present adds 15 and still
                // reports true, while 12 rows reports false.
                boolean isHasMore = eckMessageInfos.size() >= lastMsgCount;

                // The flag is kept on the channel as well as passed to listeners, so later readers
                // see the last load's answer.
                channelInfo.hasMoreMessage = isHasMore;

                notifyListenerLoadHistoryMessageFinish(
                        channelInfo.getChannelId(),
                        channelInfo.getChannelType(),
                        isHasMore);
            }
        });
    }

    /**
     * What counts as the same message is decided by channelInfo.containMessage.
     */
    public boolean messageListIsContainMessage(ECKMessageInfo messageInfo) {
        return this.channelInfo.containMessage(messageInfo);
    }

    /**
     * 处理发送至服务器的参数，与服务器沟通返回信息
     *
     * @param messageContent
     * @param showType
     * @param shareUrl
     * @param imageUrl
     * @param shareSrouce
     * @param shareExtra
     */
    public void sendMessage(String messageContent, ECKMessageShowType showType, String shareUrl, String imageUrl, int shareSrouce, String shareExtra, ECKResultHander sendFinishHander) {

        // An empty or null message returns before the message is created, so nothing is stored or
        // sent and sendFinishHander is not called.
        if (TextUtils.isEmpty(messageContent)) {
            SDKLog.d(TAG, "消息不能为空！！！");
            return;
        }

        // 创建消息体
        final ECKMessageInfo msgInfo = ECKMessageInfo.create(this.channelInfo, messageContent,
                showType, shareUrl, imageUrl, shareSrouce, shareExtra);

        // The message is inserted with Sending status and saved again only when the server
        // replies.
        msgInfo.messageStatu = ECKMessageStatu.Sending;

        // 先插入到本地数据库
        ECKDBManager.getInstance().getMessageDB().insertMessage(this.channelInfo, msgInfo);

        // 内容发送给服务器
        Map<String, Object> paramsMap = this.formatParamsSendToServer(msgInfo);
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());

        // Reply handling matches sendText and sendShareMessage, so all three sends update the
        // channel and notify listeners the same way.
        ECKWebSocketManager.getInstance().sendData(
                "chat.send", sendTime, paramsMap,
                new ECKWebSocketManagerObserver() {
                    @Override
                    public void onReceiveServerData(Map<String, Object> result) {
                        // 接收到服务器数据时，更新消息状态，广播给自身
                        msgInfo.updateAfterSendSuccess(result);
                        updateWithLatestMessageInfo(msgInfo, false);
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(result);
                        }
                    }
                });
    }

}
