package com.lanvetor.channel;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.utils.ConversationHelper;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录后同步历史消息. Asks the server for what each channel missed since its
 * previousSynMaxCreateTime: the rooms (every channel but the single chats) with history.roomsv2,
 * then the single chats with history.users. The messages are stored and handed to their channel
 * controllers as pushed messages are, and each channel's previousSynMaxCreateTime moves to its
 * newest synced message.
 */
public class ECKSynHistoryMsgManager {

    private static final String TAG = "ECKSynHistoryMsgManager";

    private static volatile ECKSynHistoryMsgManager sInstance;

    private ECKSynHistoryMsgManager() {
    }

    public static ECKSynHistoryMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (ECKSynHistoryMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new ECKSynHistoryMsgManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * finishHander is called once both replies are handled, with the first error met while
     * handling them, or null. It is not called if a request gets no reply.
     */
    public void requestHistoryMsgs(final ECKExceptionHander finishHander) {
        // 房间: roomId and the time of the newest message synced so far
        final List<Map<String, Object>> rooms = new ArrayList<>();
        // 私聊 history is asked for the user as a whole, from the newest time any single chat has
        long singleLastMsgTime = 0;
        for (ECKChannelController controller : ECKChannelManager.getInstance().getChannelList()) {
            if (controller == null || controller.channelInfo == null) {
                continue;
            }
            ECKChannelInfo channelInfo = controller.channelInfo;
            if (ECKChannelType.SINGLE == channelInfo.getChannelType()) {
                singleLastMsgTime = Math.max(singleLastMsgTime, channelInfo.previousSynMaxCreateTime);
            } else {
                Map<String, Object> room = new HashMap<>();
                room.put(ECKConst.kECKParamKeyRoomId, channelInfo.getRoomId());
                room.put(ECKConst.kECKLASTMSGTIME, channelInfo.previousSynMaxCreateTime);
                rooms.add(room);
            }
        }

        final Map<String, Object> usersParams = new HashMap<>();
        usersParams.put(ECKConst.kECKLASTMSGTIME, singleLastMsgTime);
        usersParams.put(ECKConst.kECKParamLimit, ConversationHelper.MIN_COUNT);

        if (rooms.isEmpty()) {
            requestHistory(ECKConst.kECKCommandHistoryMessageSingle, usersParams, finishHander);
            return;
        }
        Map<String, Object> roomsParams = new HashMap<>();
        roomsParams.put(ECKConst.kECKParamRooms, rooms);
        roomsParams.put(ECKConst.kECKParamLimit, ConversationHelper.MIN_COUNT);
        requestHistory(ECKConst.kECKCommandHistoryMessageRooms, roomsParams, new ECKExceptionHander() {
            @Override
            public void finish(final Exception roomsError) {
                // The single chats are synced even when the rooms failed.
                requestHistory(ECKConst.kECKCommandHistoryMessageSingle, usersParams, new ECKExceptionHander() {
                    @Override
                    public void finish(Exception usersError) {
                        finishHander.finish(roomsError != null ? roomsError : usersError);
                    }
                });
            }
        });
    }

    /**
     * Sends one history command; the reply's result carries the messages under "msgs".
     */
    private void requestHistory(final String cmd, Map<String, Object> params, final ECKExceptionHander finishHander) {
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        ECKWebSocketManager.getInstance().sendData(cmd, sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> serverData) {
                Exception error = null;
                try {
                    Map<String, Object> result = ECKSafe.mapForMapKey(serverData, ECKConst.kECKParamKeyResult);
                    List<Map<String, Object>> msgs = ECKSafe.arryListForMapKey(result, ECKConst.kECKParamKeyMsgs);
                    SDKLog.d(TAG, "同步历史消息:" + cmd + ", 消息数:" + msgs.size());
                    handleHistoryMsgs(new ArrayList<>(msgs));
                } catch (Exception e) {
                    SDKLog.e(TAG, "同步历史消息失败:" + cmd, e);
                    error = e;
                }
                finishHander.finish(error);
            }
        });
    }

    /**
     * Groups the messages by channel and hands each group to its controller, which stores them
     * and updates the channel, as ECKServerMessageDispatcher does with pushed message lists.
     */
    private void handleHistoryMsgs(ArrayList<Map<String, Object>> msgs) {
        List<ECKMessageInfo> messageInfos = ECKMessageInfo.parseServerMessages(msgs);
        if (messageInfos.isEmpty()) {
            return;
        }
        Map<ECKChannelController, List<ECKMessageInfo>> channelMessages = new LinkedHashMap<>();
        for (ECKMessageInfo messageInfo : messageInfos) {
            ECKChannelController controller = ECKChannelManager.getInstance()
                    .getChannelController(messageInfo.channelId, messageInfo.channelType);
            if (controller == null || controller.channelInfo == null) {
                continue;
            }
            if (ConversationHelper.isMateMessage(messageInfo)) {
                messageInfo.gameType = 1;
            }
            List<ECKMessageInfo> list = channelMessages.get(controller);
            if (list == null) {
                list = new ArrayList<>();
                channelMessages.put(controller, list);
            }
            list.add(messageInfo);
        }

        for (Map.Entry<ECKChannelController, List<ECKMessageInfo>> entry : channelMessages.entrySet()) {
            ECKChannelController controller = entry.getKey();
            ECKChannelInfo channelInfo = controller.channelInfo;
            controller.handleServerPushMessageInfos(entry.getValue());
            channelInfo.unreadMessageCount = DBManager.getInstance().getChannelUnreadMessageCount(channelInfo, channelInfo.lastReadMessageTime, false);
            for (ECKMessageInfo messageInfo : entry.getValue()) {
                channelInfo.previousSynMaxCreateTime = Math.max(channelInfo.previousSynMaxCreateTime, messageInfo.serverTime);
            }
            ECKDBManager.getInstance().getChannelDB().updateChannel(channelInfo);
        }
        // New single chats may have been added to the channel list.
        ECKChannelManager.getInstance().notifyListenerChannelListDidUpdate();
    }
}
