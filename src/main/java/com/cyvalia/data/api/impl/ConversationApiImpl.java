/*
 * Connects the chat channel layer to the chat UI's conversation API by turning channel and message
 * events into pushes on three RxJava PublishSubjects. One subject signals conversation-list
 * changes, one carries the id of a conversation whose messages changed, and one carries
 * scrolling-text messages. The constructor subscribes an anonymous channel-list listener and
 * registers this object with the message wrapper, while init() and destroy() add and remove this
 * object as a channel-manager listener. enterConversation and quitConversation attach or detach
 * this object on one conversation's channel controller, so that controller's callbacks such as
 * onReceive reach it between the two calls. queryMoreMessage pages older history from the message
 * database and then notifies both the controller's listeners and the chat subject.
 */
package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelControllerListener;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKChannelManagerListener;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.data.model.impl.conversation.ConversationList;
import com.cyvalia.listener.MessageListener;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ChannelHelper;
import com.cyvalia.utils.CheckHelper;
import com.cyvalia.utils.ConversationHelper;
import com.cyvalia.utils.WrapUtils;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationApiImpl implements ConversationApi, ECKChannelManagerListener, ECKChannelControllerListener, MessageListener {
    private final static String TAG = "ConversationApiImpl";

    private final static boolean DEBUG = true;

    /**
     * Emits an empty string on each channel-list change, so only the event matters and the value
     * carries no data.
     */
    private Subject<Object> mConversationSubject;
    /**
     * Emits the id of the conversation or channel whose messages changed, or an empty string after
     * a deletion, when no single id applies.
     */
    private Subject<String> mChatSubject;
    /**
     * Carries message objects rather than ids; within this class only notifyScrollText pushes to
     * it.
     */
    private Subject<Object> mScrollSubject;

    public ConversationApiImpl() {
        // PublishSubject replays nothing, so a subscriber sees only events emitted after it
        // subscribes.
        mConversationSubject = PublishSubject.create();
        mChatSubject = PublishSubject.create();
        mScrollSubject = PublishSubject.create();

        // Registered in the constructor, separately from the listener that init() adds; destroy()
        // removes only this object, not this anonymous listener.
        ECKChannelManager.getInstance().addListener(new ECKChannelManagerListener() {
            @Override
            public void onChannelListDidUpdate() {
                mConversationSubject.onNext("");
            }
        });

        // Routes the wrapper's send-success, receive and delete callbacks into mChatSubject
        // through the MessageListener methods below.
        MessageWrapper.getInstance().registerMessageListener(this);
    }

    @Override
    public void init() {
        // Pair with destroy(), which removes the same object.
        ECKChannelManager.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        ECKChannelManager.getInstance().removeListener(this);
    }

    @Override
    public Subject getConversationSubject() {
        return mConversationSubject;
    }

    @Override
    public Subject getChatSubject() {
        return mChatSubject;
    }

    @Override
    public Subject getScrollSubject() {
        return mScrollSubject;
    }

    @Override
    public void enterConversation(String conversationId, int type) {
        // Both the lookup and the listener change are keyed on id plus the ConversationType
        // converted from the integer.
        ConversationType conversationType = ConversationType.fromInt(type);
        enterConversationImpl(conversationId, conversationType);
    }

    @Override
    public void quitConversation(String conversationId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        quitConversationImpl(conversationId, conversationType);
    }

    @Override
    public boolean hasAllianceConversation() {
        UserInfo me = UserManager.getInstance().getCurrentUser();
        // With no signed-in user this returns false instead of failing.
        return me != null && me.hasAlliance();
    }

    @Override
    public boolean hasBattleConversation() {
        return false;
    }

    @Override
    public IConversationList queryConversationList() {
        List<IConversation> list = ConversationHelper.queryAndSortConversationList();
        return new ConversationList(list);
    }

    @Override
    public IConversationList queryBlockConversationList() {
        List<IConversation> list = ConversationHelper.queryBlockConversationList();
        return new ConversationList(list);
    }

    @Override
    public IConversationList queryModConversationList() {
        // Returns an empty list object rather than null.
        return new ConversationList(new ArrayList<IConversation>());
    }

    @Override
    public IConversationList queryCustomConversationList() {
        // Built from the same sorted query as queryConversationList, so both return the same
        // conversations.
        return new ConversationList(ConversationHelper.queryAndSortConversationList());
    }

    @Override
    public IConversation queryConversation(String conversationId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        return ConversationHelper.queryConversation(conversationId, conversationType);
    }

    @Override
    public boolean queryMoreMessage(String conversationId, int type, int limit) {
        // True when more history is expected; getMoreMessage explains how the count is made.
        return getMoreMessage(conversationId, type, limit);
    }

    @Override
    public void onChannelListDidUpdate() {
        mConversationSubject.onNext("");
    }

    @Override
    public void sendMessageSuccess(ECKMessageInfo eckMessageInfo) {
        // Only messages that pass CheckHelper.checkMessage emit their channel id; others are
        // dropped without notice.
        if (CheckHelper.checkMessage(eckMessageInfo)) {
            mChatSubject.onNext(eckMessageInfo.channelId);
        }
    }

    @Override
    public void receiveMessage(ECKMessageInfo eckMessageInfo) {
        if (CheckHelper.checkMessage(eckMessageInfo)) {
            mChatSubject.onNext(eckMessageInfo.channelId);
        }
    }

    @Override
    public void onMessageDelete() {
        // The deletion callback carries no conversation id, so an empty string is emitted.
        mChatSubject.onNext("");
    }

    @Override
    public void loadHistoryMessageFinish(String conversationId, ECKChannelType channelType, boolean hasMore) {

    }

    @Override
    public void onReceive(ECKChannelInfo eckChannelInfo) {
        // Arrives from channel controllers this object joined through enterConversation; the
        // channel's wrapped conversation id goes out on mChatSubject.
        notifyConversation(eckChannelInfo);
    }

    @Override
    public void onMessageSend(ECKChannelInfo eckChannelInfo, ECKMessageInfo eckMessageInfo) {
    }

    @Override
    public void onScrollText(ECKMessageInfo eckMessageInfo) {
    }

    @Override
    public void onLoadMore(ECKChannelInfo eckChannelInfo) {
    }

    /**
     * Does nothing when no conversation matches the id and type; the cast assumes the conversation
     * object is an ECKChannelController.
     */
    private void enterConversationImpl(String conversationId, ConversationType type) {
        IConversation conversation = ConversationHelper.queryConversation(conversationId, type);
        if (conversation == null) {
            return;
        }

        ECKChannelController ecKChannelController = (ECKChannelController)conversation.getConversation();
        if (ecKChannelController != null) {
            ecKChannelController.addListener(this);
        }
    }

    /**
     * Same lookup as enterConversationImpl, then removes this object from the controller's
     * listeners.
     */
    private void quitConversationImpl(String conversationId, ConversationType type) {
        IConversation conversation = ConversationHelper.queryConversation(conversationId, type);
        if (conversation == null) {
            return;
        }
        ECKChannelController ecKChannelController = (ECKChannelController)conversation.getConversation();
        if (ecKChannelController != null) {
            ecKChannelController.removeListener(this);
        }
    }

    /**
     * Pages older history: counts loaded messages older than the oldest known time that pass the
     * type and shield filters, asks the database for the shortfall before messageTime, appends
     * rows not already held, and stores whether the database filled the request in hasMoreMessage.
     */
    private boolean getMoreMessage(String conversationId, int type, int limit) {
        // The oldest positive server time among loaded messages, or the current time when there
        // are none or the conversation is missing.
        long serverTime = getConversationLimitHistoryMessageServerTime(conversationId, type);
        boolean result;

        ConversationType conversationType = ConversationType.fromInt(type);
        IConversation conversation = ConversationHelper.queryConversation(conversationId, conversationType);
        if (conversation == null) {
            // A missing conversation reports no more history and sends no notification.
            return false;
        }
        ECKChannelController controller = (ECKChannelController) conversation.getConversation();
        // Rows fetched from the database further down are appended to this same list object.
        List<ECKMessageInfo> eckMessageInfoList = controller.channelInfo.getMessageList();
        int messageCount = 0;
        //过滤出当前时间的消息,然后赋值给时间去数据库获取数据
        long messageTime = serverTime;
        for (int index = 0; index < eckMessageInfoList.size(); index++) {
            ECKMessageInfo messageInfo = eckMessageInfoList.get(index);

            if (messageInfo == null) continue;

            // Country and alliance channels count only game types the global config marks as
            // normal; other channel types count every non-null message.
            if (controller.channelInfo.getChannelType() == ECKChannelType.COUNTRY) {
                if (!ECKGlobalConfig.getInstance().isCountryNormalMessage(messageInfo.gameType)) {
                    continue;
                }
            } else if (controller.channelInfo.getChannelType() == ECKChannelType.ALLIANCE) {
                if (!ECKGlobalConfig.getInstance().isAllianceNormalMessage(messageInfo.gameType)) {
                    continue;
                }
            }

            // Messages from shielded senders are not counted.
            if (UserManager.getInstance().getUserRelation().isShield(messageInfo.sendUserId)) {
                continue;
            }

            long messageInfoTime = messageInfo.serverTime;
            // Zero or negative times are treated as unset; only strictly older messages count.
            if (messageInfoTime < serverTime && messageInfoTime > 0) {
                //再次过滤出正确的消息时间
                messageCount++;
                if (messageCount >= limit) {
                    // Enough older messages are already loaded, so there is no database read, no
                    // hasMoreMessage change and no notification.
                    return true;
                }
                // Keeps the smallest counted time so the database query starts below every counted
                // message.
                messageTime = (messageTime > messageInfoTime ? messageInfoTime : messageTime);
            }
        }
        // Country and alliance take the else branch, which also drops mate messages; other types
        // keep every new row.
        if (conversationType != ConversationType.COUNTRY && conversationType != ConversationType.ALLIANCE) {
            // Requests only the shortfall, limit - messageCount rows older than messageTime.
            List<ECKMessageInfo> resultMessageList = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(controller.channelInfo, messageTime, limit - messageCount);
            //去掉重复的消息
            Iterator<ECKMessageInfo> iterator = resultMessageList.iterator();
            while (iterator.hasNext()) {

                ECKMessageInfo messageInfo = iterator.next();
                // Rows the controller already holds are skipped, so paging the same range twice
                // adds no duplicates.
                if (controller.messageListIsContainMessage(messageInfo)) {
                    continue;
                }
                eckMessageInfoList.add(messageInfo);
            }
            // Passes the whole list, earlier entries and new ones, to the channel info.
            controller.channelInfo.addMessageItemList(eckMessageInfoList);
            // Counts every returned row, skipped duplicates included; e.g. limit 20, messageCount
            // 0 and 20 rows back gives true, while 12 rows gives false.
            result = resultMessageList.size() >= limit - messageCount;
            controller.channelInfo.hasMoreMessage = result;
        } else {
            List<ECKMessageInfo> resultMessageList = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(controller.channelInfo, messageTime, limit - messageCount);
            //去掉重复的消息
            Iterator<ECKMessageInfo> iterator = resultMessageList.iterator();
            while (iterator.hasNext()) {

                ECKMessageInfo messageInfo = iterator.next();
                if (controller.messageListIsContainMessage(messageInfo)) {
                    continue;
                }

                // Mate messages are left out of country and alliance history but still count
                // toward result below.
                if (ConversationHelper.isMateMessage(messageInfo)) {
                    continue;
                }

                eckMessageInfoList.add(messageInfo);
            }
            controller.channelInfo.addMessageItemList(eckMessageInfoList);
            result = resultMessageList.size() >= limit - messageCount;
            controller.channelInfo.hasMoreMessage = result;
        }
        // Controller listeners get the finish event with id, type and the updated flag first;
        // mChatSubject gets the wrapped conversation id after.
        controller.notifyListenerLoadHistoryMessageFinish(controller.channelInfo.getChannelId(), controller.channelInfo.getChannelType(), controller.channelInfo.hasMoreMessage);
        notifyConversation(controller.channelInfo);
        return result;
    }

    /**
     * Only SYSTEM conversations can report more; the result is true when either of the two system
     * channel ids has more messages according to ChannelHelper.
     */
    private boolean getMoreSysMessageImpl(String conversationId, ConversationType type) {
        boolean result = false;

        if (ConversationType.SYSTEM != type) {
            return false;
        }

        result = ChannelHelper.hasMoreMessage("country_system_conversation_id", type);

        boolean result2 = ChannelHelper.hasMoreMessage("alliance_system_conversation_id", type);

        if (result || result2) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private void notifyConversation(ECKChannelInfo channelInfo) {
        // Null channels and channels whose wrapped id is empty emit nothing.
        if (channelInfo != null) {
            String conversationId = WrapUtils.wrapConversationId(channelInfo);

            if (!TextUtils.isEmpty(conversationId)) {
                mChatSubject.onNext(conversationId);
            }
        }
    }

    private void notifyMessageSend(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
        // Emits the same as notifyConversation; the message argument does not change what is sent.
        if (channelInfo != null) {
            String conversationId = WrapUtils.wrapConversationId(channelInfo);
            if (!TextUtils.isEmpty(conversationId)) {
                mChatSubject.onNext(conversationId);
            }
        }
    }


    private void notifyScrollText(ECKMessageInfo message) {
        // Pushes the message object itself, not an id.
        mScrollSubject.onNext(message);
    }

    /**
     * Returns the smallest positive serverTime among the conversation's loaded messages, starting
     * from System.currentTimeMillis() and applying no type or shield filter; e.g. times 500, 0 and
     * 300 give 300, while an empty list or an unknown conversation gives the current time.
     */
    public long getConversationLimitHistoryMessageServerTime(String channelId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        IConversation conversation = ConversationHelper.queryConversation(channelId, conversationType);
        if (conversation == null) {
            return System.currentTimeMillis();
        }
        ECKChannelController controller = (ECKChannelController) conversation.getConversation();
        long messageTime = System.currentTimeMillis();
        List<ECKMessageInfo> eckMessageInfoList = controller.channelInfo.getMessageList();
        for (int index = 0; index < eckMessageInfoList.size(); index++) {
            ECKMessageInfo messageInfo = eckMessageInfoList.get(index);
            if (messageInfo == null) continue;
            long serverTime = messageInfo.serverTime;
            if (serverTime <= 0) continue;
            messageTime = messageTime > serverTime ? serverTime : messageTime;
        }
        return messageTime;
    }
}
