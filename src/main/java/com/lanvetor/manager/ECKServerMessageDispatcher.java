/*
 * Receives server pushes from the web-socket layer, selects each by its cmd field, and sends chat
 * messages to the matching channel controller, deletions to the local database and the in-memory
 * channel, and group pushes down the same path as chat messages. In special channels, messages
 * sent by the current user are dropped and mate messages are given game type 1.
 * onReceiveServerDatas handles a batch on the assumption that it all belongs to the first
 * message's channel. When a deleted message was the newest in its special channel, the game side
 * is told which message is now the latest.
 */
package com.lanvetor.manager;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.group.ECKGroupPushCommandhandler;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ConversationHelper;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ECKServerMessageDispatcher implements ECKWebSocketManagerObserver {

    private static final String TAG = "ECKServerMessageDispatcher";
    private static final ECKServerMessageDispatcher ourInstance = new ECKServerMessageDispatcher();

    public static ECKServerMessageDispatcher getInstance() {
        return ourInstance;
    }

    private ECKServerMessageDispatcher() {
    }

    /**
     * Returns silently when parsing gives null. The controller gets the message only when it
     * exists and has channelInfo, but the channel list's latest-message info is updated for every
     * message that passes the special-channel checks.
     */
    private void handleReceiveOtherSendMessage(Map<String, Object> params) {
        ECKMessageInfo messageInfo = ECKMessageInfo.parseServerMessage(params);
        if (null == messageInfo) {
            return;
        }
        String uid = UserManager.getInstance().getCurrentUserId();
        if (ECKChannelManager.isSpecialChannel(messageInfo.channelType)) {
            // Own messages echoed back in special channels are ignored; uid must be non-null here
            // for equals to work.
            if (uid.equals(messageInfo.sendUserId)) {
                return;
            }
            if (ConversationHelper.isMateMessage(messageInfo) && messageInfo.gameType != 1) {
                messageInfo.gameType = 1;
            }
        }
        ECKChannelController controller = ECKChannelManager.getInstance().getChannelController(messageInfo.channelId, messageInfo.channelType);
        if (null != controller && null != controller.channelInfo) {
            controller.handleServerPushMessageInfo(messageInfo);
        }
        // 更新会话列表最后一条消息信息
        ECKChannelManager.getInstance().updateChannelListWithLatestMessageInfo(messageInfo);
    }

    /**
     * Looks up only the first message's channel and hands every message to that controller, so a
     * batch must come from one channel. Unlike the single-message path, nothing happens when the
     * controller or its channelInfo is missing, and the channel list is not updated. After
     * delivery the unread count is recounted from the database, starting from lastReadMessageTime.
     */
    public void onReceiveServerDatas(ArrayList<Map<String, Object>> mapArrayList) {
        List<ECKMessageInfo> messageInfos = ECKMessageInfo.parseServerMessages(mapArrayList);
        if (null == messageInfos || messageInfos.size() < 1) {
            return;
        }
        ECKChannelController controller = ECKChannelManager.getInstance().getChannelController(messageInfos.get(0).channelId, messageInfos.get(0).channelType);
        if (null != controller && null != controller.channelInfo) {
            for (ECKMessageInfo messageInfo : messageInfos
            ) {
                // Here mate messages are marked in every channel type, not only special ones, and
                // the user's own messages are not filtered out.
                if (ConversationHelper.isMateMessage(messageInfo)) {
                    messageInfo.gameType = 1;
                }
            }
            controller.handleServerPushMessageInfos(messageInfos);
            controller.channelInfo.unreadMessageCount = DBManager.getInstance().getChannelUnreadMessageCount(controller.channelInfo, controller.channelInfo.lastReadMessageTime, false);
        }
    }

    /**
     * The order of the checks matters. push.chat.send is handled first. A quit or disband push
     * that the current user sent returns before the group check. Deletions go to their own
     * handler. Any other push that isGroupPushCommand accepts has its message entry handled as a
     * chat message. Example: push.group_v2.quit whose message.senderUserId is another user falls
     * through to the group check.
     */
    @Override
    public void onReceiveServerData(Map<String, Object> receivedData) {
        if (null == receivedData || receivedData.isEmpty()) {
            return;
        }
        SDKLog.d(TAG, "收到服务器主动推送的消息:" + receivedData);

        String cmd = ECKSafe.stringForMapKey(receivedData, "cmd");
        Map<String, Object> dataMap = (Map<String, Object>) receivedData.get("data");
        // Pushes with no cmd, or with a missing or empty data map, are dropped.
        if (TextUtils.isEmpty(cmd) || !(dataMap instanceof Map) || dataMap.size() < 1) {
            return;
        }
        if (cmd.equals("push.chat.send")) {
            handleReceiveOtherSendMessage(dataMap);
            return;
        }
        // 自己退出或解散群组的推送不处理
        if (cmd.equals("push.group_v2.quit") || cmd.equals("push.group_v2.disband")) {
            Map<String, Object> messageObj = ECKSafe.mapForMapKey(dataMap, "message");
            String senderUserId = ECKSafe.stringForMapKey(messageObj, "senderUserId");
            if (StringUtils.equals(UserManager.getInstance().getCurrentUserId(), senderUserId)) {
                return;
            }
        }
        if ("push.chat.delete".equals(cmd)) {
            onHandlerDeleteMessage(dataMap);
            return;
        }
        // The group check receives the whole push, not only its data map.
        if (ECKGroupPushCommandhandler.isGroupPushCommand(receivedData)) {
            Map<String, Object> messageObj = ECKSafe.mapForMapKey(dataMap, "message");
            handleReceiveOtherSendMessage(messageObj);
        }
    }

    /**
     * Failures, including an unparsable message, a missing uuid or an unknown channel, are thrown
     * only to reach the catch, which logs them; nothing is reported back to the sender of the
     * push.
     */
    private void onHandlerDeleteMessage(Map<String, Object> dataMap) {

        try {
            ECKMessageInfo messageInfo = ECKMessageInfo.parseServerMessage(dataMap);
            if (null == messageInfo || TextUtils.isEmpty(messageInfo.messageUuid)) {
                throw new IllegalArgumentException("Message is null!");
            }

            ECKChannelController controller = ECKChannelManager.getInstance().getChannelController(messageInfo.channelId, messageInfo.channelType);
            if (null == controller || null == controller.channelInfo) {
                throw new IllegalArgumentException("Not found channel!");
            }

            // Runs before the deletes, so the deleted message is still among the candidates that
            // notifyLastMessage checks and can be recognized as the newest.
            notifyLastMessage(messageInfo);

            ECKDBManager.getInstance().getMessageDB().deleteMessage(controller.channelInfo, messageInfo);
            controller.channelInfo.deleteMessage(messageInfo);

            // Listeners are told only after both the database and the in-memory channel have been
            // updated.
            MessageWrapper.getInstance().onMessageDelete();
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandlerDeleteMessage err:", e);
        }
    }

    /**
     * 若是基站或龙训消息中删除了一条聊天，Unity基站或龙训界面上的系统聊天，应立马消失
     */
    private void notifyLastMessage(ECKMessageInfo deletedInfo) {
        if (null == deletedInfo) {
            return;
        }
        try {
            List<ECKMessageInfo> messageInfos = new ArrayList<>();
            // Returns early when no special controller exists for this channel type.
            ECKChannelController controller = ECKChannelManager.getInstance().getSpecialChannelController(deletedInfo.channelType);
            if (null == controller || null == controller.channelInfo) {
                return;
            }
            // Collects up to four candidates: the last two entries of the in-memory list and up to
            // two dragon mate messages from the database query.
            List<ECKMessageInfo> messageList = controller.channelInfo.getMessageList();
            if (!(null == messageList || messageList.isEmpty())) {
                messageInfos.add(messageList.get(messageList.size() - 1));
                if (messageList.size() > 1) {
                    messageInfos.add(messageList.get(messageList.size() - 2));
                }
            }
            List<ECKMessageInfo> dragonList = ECKDBManager.getInstance().getMessageDB().queryDragonMateMessageListByTime(controller.channelInfo, -1, 2);
            if (null != dragonList && !dragonList.isEmpty()) {
                messageInfos.add(dragonList.get(0));
                if (dragonList.size() > 1) {
                    messageInfos.add(dragonList.get(1));
                }
            }
            // At least two candidates are needed so that a runner-up can be reported.
            if (messageInfos.size() < 2) {
                return;
            }
            // Sorts ascending by serverTime with nulls first, so the newest candidate ends up
            // last. Example: times 5, 9, 7 sort to 5, 7, 9.
            Collections.sort(messageInfos, new Comparator<ECKMessageInfo>() {
                @Override
                public int compare(ECKMessageInfo o1, ECKMessageInfo o2) {
                    if (null == o1) {
                        if (null == o2) {
                            return 0;
                        }
                        return -1;
                    }
                    if (null == o2) {
                        return 1;
                    }
                    if (o1.serverTime > o2.serverTime) {
                        return 1;
                    }
                    if (o1.serverTime < o2.serverTime) {
                        return -1;
                    }
                    return 0;
                }
            });

            // The game is told only when the newest candidate is the deleted message; the
            // runner-up then becomes the last message. Example: with candidates at 5, 7 and 9 and
            // the deleted one at 9, the message at 7 is sent.
            ECKMessageInfo delMsg = messageInfos.get(messageInfos.size() - 1);
            if (null == delMsg || TextUtils.isEmpty(delMsg.messageUuid) || !delMsg.messageUuid.equals(deletedInfo.messageUuid)) {
                return;
            }

            GameMessage gameMessage = new GameMessage(messageInfos.get(messageInfos.size() - 2));
            ChatApiManager.getInstance().getGame().notifyLastMessage(JsonUtils.toJson(gameMessage));
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyLastMessage err:", e);
        }
    }
}
