package com.cyvalia.data.model.impl.conversation;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKResultHander;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.BlockHelper;
import com.cyvalia.utils.CheckHelper;
import com.cyvalia.utils.ConversationHelper;
import com.cyvalia.utils.MessageHelper;
import com.cyvalia.utils.UserUtils;
import com.cyvalia.utils.WrapUtils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;
import com.dalrolio.ecg.chatui.utils.MessageComparator;
import com.dalrolio.ecg.chatui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明 会话
 * A chat UI conversation over one ECKChannelController. The wrapper holds no state of its own
 * beyond its flags: messages, unread state and the draft live in the controller's channelInfo, so a
 * new wrapper of the same controller sees the same conversation. The controller may be null, and
 * then every getter gives an empty value and every action does nothing.
 */
public abstract class BaseConversation implements IConversation<ECKChannelController> {

    private static final String TAG = "BaseConversation";

    /**
     * appExtra key under which a sent message carries the uids of its @ entries, comma-separated.
     */
    private static final String EXTRA_KEY_AT_UIDS = "atUids";

    /**
     * The @ entries of each channel's draft, keyed by channel type and id. Only the draft text is
     * stored in the channel row, so the entries are kept in memory for the life of the process.
     */
    private static final Map<String, List<IInputContent>> sDraftAtLists = new ConcurrentHashMap<>();

    protected ECKChannelController conversation;

    /**
     * Whether older messages can still be read (hasMoreData).
     */
    protected boolean read;

    /**
     * Whether the draft @ entries kept for this channel were dropped when the wrapper was made.
     */
    protected boolean cleanCache;

    public BaseConversation(ECKChannelController conversation) {
        this(conversation, true);
    }

    public BaseConversation(ECKChannelController conversation, boolean read) {
        this(conversation, read, false);
    }

    public BaseConversation(ECKChannelController conversation, boolean read, boolean cleanCache) {
        this.conversation = conversation;
        this.read = read;
        this.cleanCache = cleanCache;
        if (cleanCache && getDraftKey() != null) {
            sDraftAtLists.remove(getDraftKey());
        }
    }

    @Override
    public ECKChannelController getConversation() {
        return conversation;
    }

    @Override
    public String getId() {
        return WrapUtils.wrapConversationId(getChannelInfo());
    }

    /**
     * Follows the channel type; null without a controller.
     */
    @Override
    public ConversationType getType() {
        ECKChannelInfo channelInfo = getChannelInfo();
        return channelInfo == null ? null : ECKChannelType.toConversationType(channelInfo.getChannelType());
    }

    /**
     * A single chat has the other user, whose id is the channel id, as a SingleRecipient. A group is
     * known by its name, and the country, alliance and global channels by the names their groups
     * show. Other types have none.
     */
    @Override
    public IRecipient getRecipient() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return null;
        }
        ConversationType type = getType();
        if (ConversationType.SINGLE == type) {
            return new BaseRecipient.SingleRecipient(BaseFriend.wrap(UserManager.getInstance().getUser(channelInfo.getChannelId())));
        } else if (ConversationType.GROUP == type) {
            return new BaseRecipient.Recipient(channelInfo.groupName);
        } else if (ConversationType.COUNTRY == type) {
            return new BaseRecipient.Recipient(LanguageManager.getLangKey(LanguageKey.KEY_COUNTRY));
        } else if (ConversationType.ALLIANCE == type) {
            return new BaseRecipient.Recipient(LanguageManager.getLangKey(LanguageKey.KEY_ALLIANCE));
        } else if (ConversationType.GLOBAL == type) {
            return new BaseRecipient.Recipient(LanguageManager.getLangKey(LanguageKey.KEY_GLOBAL_CHAT));
        }
        return null;
    }

    /**
     * The draft, while there is one, stands as the last message. Otherwise the controller's latest
     * message, or the newest one held; null when there is none.
     */
    @Override
    public IMessage getLastMessage() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return null;
        }
        if (hasDraft()) {
            return BaseMessage.wrapDraftMessage(conversation);
        }
        ECKMessageInfo lastMessage = conversation.latestMessageInfo;
        if (lastMessage == null) {
            List<ECKMessageInfo> messages = channelInfo.getMessageList();
            if (!messages.isEmpty()) {
                lastMessage = messages.get(messages.size() - 1);
            }
        }
        return lastMessage == null ? null : BaseMessage.wrapLastMessage(lastMessage);
    }

    /**
     * The channel's messages held in memory, oldest first, without incomplete messages, messages
     * of shielded users and, in the country and alliance channels, system messages (see
     * getSystemMessages) and mate messages.
     */
    @Override
    public List<IMessage> getMessages() {
        List<IMessage> result = new ArrayList<>();
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return result;
        }
        ECKChannelType channelType = channelInfo.getChannelType();
        boolean filterSystem = ECKChannelType.COUNTRY == channelType || ECKChannelType.ALLIANCE == channelType;
        for (ECKMessageInfo message : channelInfo.getMessageList()) {
            if (!isShown(message)) {
                continue;
            }
            if (filterSystem && (!isNormalMessage(channelType, message) || ConversationHelper.isMateMessage(message))) {
                continue;
            }
            result.add(BaseMessage.wrap(message));
        }
        // Messages still being sent have no server time yet and would sort first by it, so the
        // list is ordered again by message time.
        Collections.sort(result, new MessageComparator());
        return result;
    }

    /**
     * The system messages of the country and alliance channels, those whose game type the global
     * config does not list as normal, oldest first and at most the newest
     * ConfigManager.getCountrySysMaxMessageCount (or the alliance cap). Empty for other channels.
     */
    @Override
    public List<IMessage> getSystemMessages() {
        List<IMessage> result = new ArrayList<>();
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return result;
        }
        ECKChannelType channelType = channelInfo.getChannelType();
        int max;
        if (ECKChannelType.COUNTRY == channelType) {
            max = ConfigManager.getCountrySysMaxMessageCount();
        } else if (ECKChannelType.ALLIANCE == channelType) {
            max = ConfigManager.getAllianceSysMaxMessageCount();
        } else {
            return result;
        }
        for (ECKMessageInfo message : channelInfo.getMessageList()) {
            if (isShown(message) && !isNormalMessage(channelType, message)) {
                result.add(BaseMessage.wrap(message));
            }
        }
        Collections.sort(result, new MessageComparator());
        if (result.size() > max) {
            result = new ArrayList<>(result.subList(result.size() - max, result.size()));
        }
        return result;
    }

    /**
     * The channel's unread counter, which the channel controller and the database keep. A stored -1
     * counts as 0.
     */
    @Override
    public int getUnreadCount() {
        ECKChannelInfo channelInfo = getChannelInfo();
        return channelInfo == null ? 0 : Math.max(0, channelInfo.unreadMessageCount);
    }

    /**
     * Received system messages newer than the last read time.
     */
    @Override
    public int getSystemMessageUnreadCount() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return 0;
        }
        int count = 0;
        for (IMessage message : getSystemMessages()) {
            if (isUnread(channelInfo, message)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    /**
     * The oldest received message newer than the last read time, while the channel counts unread
     * messages; else null.
     */
    @Override
    public IMessage getUnreadMessage() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null || !hasUnread()) {
            return null;
        }
        for (IMessage message : getMessages()) {
            if (isUnread(channelInfo, message)) {
                return message;
            }
        }
        return null;
    }

    /**
     * True when an unread message lists the current user among its @ uids.
     */
    @Override
    public boolean hasUnreadAtMessage() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null || !hasUnread()) {
            return false;
        }
        for (IMessage message : getMessages()) {
            if (isUnread(channelInfo, message)) {
                ECKMessageInfo messageInfo = (ECKMessageInfo) message.getMessage();
                if (ChatUIHelper.isCurrentUser(messageInfo.atUids)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the unread counter to 0 and the last read time to the newest message's server time, and
     * saves the channel row when either changed. False without a controller.
     */
    @Override
    public boolean markAsRead() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return false;
        }
        long readTime = channelInfo.lastReadMessageTime;
        List<ECKMessageInfo> messages = channelInfo.getMessageList();
        if (!messages.isEmpty()) {
            readTime = Math.max(readTime, messages.get(messages.size() - 1).serverTime);
        }
        if (channelInfo.unreadMessageCount != 0 || readTime != channelInfo.lastReadMessageTime) {
            channelInfo.unreadMessageCount = 0;
            channelInfo.lastReadMessageTime = readTime;
            ECKDBManager.getInstance().getChannelDB().updateChannel(channelInfo);
        }
        return true;
    }

    @Override
    public boolean hasMoreData() {
        return read;
    }

    @Override
    public boolean isSendEnable() {
        return conversation != null && ConversationHelper.isSendEnable();
    }

    @Override
    public boolean isCountry() {
        return ConversationType.COUNTRY == getType();
    }

    @Override
    public boolean isSingle() {
        return WrapUtils.isSingle(getType());
    }

    @Override
    public boolean isAlliance() {
        return ConversationType.ALLIANCE == getType();
    }

    @Override
    public boolean isBlock() {
        return BlockHelper.isBlock(conversation);
    }

    @Override
    public boolean isHornEnable() {
        return MessageHelper.isHornEnable(getType());
    }

    /**
     * No hint of its own: the input box shows none.
     */
    @Override
    public String getSendHint() {
        return null;
    }

    /**
     * Only single chats can be deleted from the list.
     */
    @Override
    public boolean deleteEnable() {
        return isSingle();
    }

    @Override
    public boolean delete() {
        if (!deleteEnable()) {
            return false;
        }
        return MessageHelper.deleteConversation(conversation);
    }

    /**
     * Users who can be @-ed, without the current user: a channel's members when it lists them (a
     * group), otherwise the senders of its messages, the most recent first.
     */
    @Override
    public List<IFriend> getAtList() {
        List<IFriend> result = new ArrayList<>();
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return result;
        }
        Set<String> uids = new LinkedHashSet<>();
        if (channelInfo.memberUids != null && !channelInfo.memberUids.isEmpty()) {
            uids.addAll(channelInfo.memberUids);
        } else {
            List<IMessage> messages = getMessages();
            for (int i = messages.size() - 1; i >= 0; i--) {
                ECKMessageInfo messageInfo = (ECKMessageInfo) messages.get(i).getMessage();
                uids.add(messageInfo.sendUserId);
            }
        }
        for (String uid : uids) {
            if (!UserUtils.check(uid) || UserManager.getInstance().isCurrentUser(uid)) {
                continue;
            }
            UserInfo user = UserManager.getInstance().getUser(uid);
            if (UserUtils.check(user)) {
                result.add(BaseFriend.wrap(user));
            }
        }
        return result;
    }

    @Override
    public void sendMessage(String content) {
        sendMessage(content, null);
    }

    /**
     * Sends a text message; the uids of the @ entries go in its appExtra under "atUids",
     * comma-separated.
     */
    @Override
    public void sendMessage(String content, List<IInputContent> atList) {
        if (conversation == null || conversation.channelInfo == null) {
            return;
        }
        Map<String, Object> appExtra = null;
        List<String> atUids = getAtUids(atList);
        if (!atUids.isEmpty()) {
            appExtra = new HashMap<>();
            appExtra.put(EXTRA_KEY_AT_UIDS, TextUtils.join(",", atUids));
        }
        conversation.sendText(content, null, appExtra, null, new ECKResultHander() {
            @Override
            public void callback(Map<String, Object> result) {
                SDKLog.d(TAG, "sendMessage result:" + result);
            }
        });
    }

    @Override
    public void sendHornMessage(String content, boolean atCountry) {
        sendHornMessage(content, null, atCountry);
    }

    /**
     * The chat server has no horn message, and isHornEnable is false, so a horn message goes out as
     * a normal one.
     */
    @Override
    public void sendHornMessage(String content, List<IInputContent> atList, boolean atCountry) {
        sendMessage(content, atList);
    }

    /**
     * IEmoji carries no content, so there is nothing to send.
     */
    @Override
    public void sendEmoji(IEmoji emoji) {
        SDKLog.d(TAG, "sendEmoji: an emoji has no content to send");
    }

    /**
     * Stores the text in the channel row with the current time (an empty text clears the draft)
     * and keeps the @ entries in memory.
     */
    @Override
    public void saveDraft(String draft, List<IInputContent> contentList) {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(draft)) {
            channelInfo.draftText = "";
            channelInfo.draftTime = -1;
            sDraftAtLists.remove(getDraftKey());
        } else {
            channelInfo.draftText = draft;
            channelInfo.draftTime = TimeUtils.getCurrentTimeMS();
            if (contentList == null || contentList.isEmpty()) {
                sDraftAtLists.remove(getDraftKey());
            } else {
                sDraftAtLists.put(getDraftKey(), new ArrayList<>(contentList));
            }
        }
        ECKDBManager.getInstance().getChannelDB().updateChannel(channelInfo);
    }

    @Override
    public String getDraft() {
        ECKChannelInfo channelInfo = getChannelInfo();
        return channelInfo == null ? null : channelInfo.draftText;
    }

    /**
     * Null when there is no draft or it has no @ entries.
     */
    @Override
    public List<IInputContent> getDraftAtList() {
        if (!hasDraft()) {
            return null;
        }
        return sDraftAtLists.get(getDraftKey());
    }

    @Override
    public boolean hasDraft() {
        return !TextUtils.isEmpty(getDraft());
    }

    protected ECKChannelInfo getChannelInfo() {
        return conversation == null ? null : conversation.channelInfo;
    }

    private String getDraftKey() {
        ECKChannelInfo channelInfo = getChannelInfo();
        if (channelInfo == null) {
            return null;
        }
        return channelInfo.getChannelType() + "_" + channelInfo.getChannelId();
    }

    /**
     * A complete message whose sender is not shielded.
     */
    private boolean isShown(ECKMessageInfo message) {
        return CheckHelper.checkMessage(message)
                && !UserManager.getInstance().getUserRelation().isShield(message.sendUserId);
    }

    private boolean isNormalMessage(ECKChannelType channelType, ECKMessageInfo message) {
        if (ECKChannelType.COUNTRY == channelType) {
            return ECKGlobalConfig.getInstance().isCountryNormalMessage(message.gameType);
        } else if (ECKChannelType.ALLIANCE == channelType) {
            return ECKGlobalConfig.getInstance().isAllianceNormalMessage(message.gameType);
        }
        return true;
    }

    private boolean isUnread(ECKChannelInfo channelInfo, IMessage message) {
        return message.isReceive() && message.getTime() > channelInfo.lastReadMessageTime;
    }

    private List<String> getAtUids(List<IInputContent> atList) {
        List<String> uids = new ArrayList<>();
        if (atList == null) {
            return uids;
        }
        for (IInputContent content : atList) {
            if (content instanceof InputContent && !TextUtils.isEmpty(((InputContent) content).getUid())
                    && !uids.contains(((InputContent) content).getUid())) {
                uids.add(((InputContent) content).getUid());
            }
        }
        return uids;
    }

    /**
     * A wrapper for the controller's channel type, with hasMoreData true; null without a
     * controller or channel info, or for an unknown channel type.
     */
    public static IConversation wrap(ECKChannelController conversation) {
        return wrap(conversation, true);
    }

    /**
     * LOCAL, BATTLE and DRAGON_MATE channels get their own classes, every other known type a
     * Conversation.
     *
     * @param read whether older messages can still be read (hasMoreData)
     */
    public static IConversation wrap(ECKChannelController conversation, boolean read) {
        if (conversation == null || conversation.channelInfo == null || conversation.channelInfo.getChannelType() == null) {
            return null;
        }
        switch (conversation.channelInfo.getChannelType()) {
            case LOCAL:
                return new LocalConversation(conversation, read);
            case BATTLE:
                return new BattleConversion(conversation, read);
            case DRAGON_MATE:
                return new MateConversation(conversation, read);
            case DEFAULT:
                return null;
            default:
                return new Conversation(conversation, read);
        }
    }

    /**
     * The mate conversation over a controller holding the mate messages; null without one.
     */
    public static IConversation wrapMate(ECKChannelController conversation, boolean read) {
        if (conversation == null) {
            return null;
        }
        return new MateConversation(conversation, read);
    }
}
