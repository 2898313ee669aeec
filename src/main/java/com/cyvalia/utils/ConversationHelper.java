/*
 * Builds the conversation list and single conversations for the chat UI from the channel manager's
 * controllers. The list path wraps each valid channel, skipping shielded single chats, and
 * optionally prepends a combined system conversation. It then puts the fixed divider conversations
 * first and orders the rest by latest message time. queryConversation routes by type to a special
 * channel, a mate conversation built from recent database messages, a battle conversation, or a
 * lookup by id. The id lookup registers a new channel with the manager when nothing matches.
 * Channels flagged as having more messages are topped up from the message database before
 * wrapping.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.data.model.impl.conversation.BaseConversation;
import com.cyvalia.data.model.impl.conversation.BattleConversion;
import com.cyvalia.data.model.impl.conversation.Conversation;
import com.cyvalia.data.model.impl.conversation.SystemConversation;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConversationHelper {

    private static final String TAG = "ConversationHelper";

         /**
          * Target size of a channel's in-memory message list. initMessageList reads the database
          * only when fewer than this many messages are held, and asks for at most this many.
          */
         public static final int MIN_COUNT = 100;
        /**
         * Maximum number of mate messages loaded when the mate conversation is built.
         */
        public static final int DRAGON_COUNT_LIMIT = 300;
         /**
          * Mate messages look back this many milliseconds: 3600 * 24 * 1000 = 86,400,000 ms, which
          * is one day. The product fits in an int before it widens to long.
          */
         public static final long DRAGON_TIME_LIMIT = 3600 * 24 * 1000;

    public static List<IConversation> queryAndSortConversationList() {
        List<ECKChannelController> channelList = ECKChannelManager.getInstance().getChannelList();
        List<IConversation> conversations = convertToConversation(channelList);
        // Position 0 here is not final, because sortConversation regroups the divider
        // conversations into its own fixed order.
        if(ECKGlobalConfig.getInstance().showSystemMessage){
            conversations.add(0,getSystemConversation());
        }
        return sortConversation(conversations);
    }

    /**
     * Keeps only the channels that BlockHelper reports as blocked, in manager order. No shield or
     * validity filtering is applied.
     */
    public static List<IConversation> queryBlockConversationList() {
        List<ECKChannelController> channelList = ECKChannelManager.getInstance().getChannelList();
        List<IConversation> conversations = new ArrayList<>(channelList.size());
        for(ECKChannelController channel : channelList){
            if(BlockHelper.isBlock(channel)){
                IConversation conversation = new Conversation(channel);
                conversations.add(conversation);
            }
        }

        return conversations;
    }

    public static IConversation queryConversation(String conversationId, ConversationType type) {
        if(type == null){
            return null;
        }
        // Special channel types are fetched by type alone; conversationId plays no part here.
        if(ECKChannelManager.isSpecialChannel(type)){
            ECKChannelController channel = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.fromConversationType(type));
                                    // Topping up the messages before wrapping means the
                                    // conversation sees them. initMessageList may also clear
                                    // hasMoreMessage, and the wrap call below reads that flag
                                    // again.
                                    if (channel != null && channel.channelInfo != null && channel.channelInfo.hasMoreMessage) {
                initMessageList(channel);
            }
            return BaseConversation.wrap(channel, channel != null && channel.channelInfo != null && channel.channelInfo.hasMoreMessage);
        }

        if(ConversationType.MATE == type){
            return createDragonMateConversation();
        }

        if(ConversationType.BATTLE == type){
            return getBattleConversation();
        }

        return getConversation(conversationId, type);
    }

    /**
     * Divider conversations are kept one per type, so a later duplicate replaces an earlier one in
     * the map. They are emitted in the fixed order SYSTEM, COUNTRY, BATTLE, ALLIANCE, GLOBAL,
     * LOCAL. Null entries are dropped, and every other conversation follows, newest first.
     */
    private static List<IConversation> sortConversation(List<IConversation> conversations) {
        final List<IConversation> sortConversations = new ArrayList<>();
        final Map<ConversationType, IConversation> dividerConversations = new HashMap<>();
        final List<IConversation> normalConversation = new ArrayList<>();

        for (IConversation conversation : conversations) {
            if (conversation == null){
                continue;
            }
            if (isDivider(conversation.getType())) {
                dividerConversations.put(conversation.getType(), conversation);
            } else {
                normalConversation.add(conversation);
            }
        }

        if (dividerConversations.containsKey(ConversationType.SYSTEM)) {
            sortConversations.add(dividerConversations.get(ConversationType.SYSTEM));
        }

        if (dividerConversations.containsKey(ConversationType.COUNTRY)) {
            sortConversations.add(dividerConversations.get(ConversationType.COUNTRY));
        }

        if(dividerConversations.containsKey(ConversationType.BATTLE)){
            sortConversations.add(dividerConversations.get(ConversationType.BATTLE));
        }

        if (dividerConversations.containsKey(ConversationType.ALLIANCE)) {
            sortConversations.add(dividerConversations.get(ConversationType.ALLIANCE));
        }

        if (dividerConversations.containsKey(ConversationType.GLOBAL)) {
            sortConversations.add(dividerConversations.get(ConversationType.GLOBAL));
        }
        if (dividerConversations.containsKey(ConversationType.LOCAL)) {
            sortConversations.add(dividerConversations.get(ConversationType.LOCAL));
        }


        // A conversation with a last message comes before one without. A message time of 0 goes
        // after any nonzero time, and otherwise the larger time comes first. For example, times
        // 500, 0 and 900 sort to 900, 500, 0.
        Collections.sort(normalConversation, new Comparator<IConversation>() {
            @Override
            public int compare(IConversation o1, IConversation o2) {
                if(o1 == null || o2 == null){
                    return 0;
                }
                IMessage message1 = o1.getLastMessage();
                IMessage message2 = o2.getLastMessage();

                if(message2 == null){
                    return message1 == null ? 0 : -1;
                }

                if(message1 == null){
                    return 1;
                }
                long time1 = message1.getTime();
                long time2 = message2.getTime();


                                // A time of 0 is treated as unknown and placed last, rather than
                                // treated as the oldest real time.
                                if(time1 == 0){
                    return time2 == 0 ? 0 : 1;
                }

                if(time2 == 0){
                    return -1;
                }

                if(time1 > time2){
                    return -1;
                } else if(time1 < time2){
                    return 1;
                } else{
                    return 0;
                }

            }
        });
        sortConversations.addAll(normalConversation);
        return sortConversations;
    }

    /**
     * Null or empty input yields a new mutable list, because the caller may still insert the
     * system conversation into it.
     */
    private static List<IConversation> convertToConversation(List<ECKChannelController> channelList) {
        if(channelList == null || channelList.isEmpty()){
            return new ArrayList<>();
        }
        List<IConversation> conversations = new ArrayList<>(channelList.size());
        for(ECKChannelController channel : channelList){
            if(channel != null && channel.channelInfo != null){
                // For single chats the channel id is used as the other user's id for the shield
                // check. Chats with shielded users are left out.
                if(channel.channelInfo.getChannelType() == ECKChannelType.SINGLE){
                    String userId = channel.channelInfo.getChannelId();
                    if(UserManager.getInstance().getUserRelation().isShield(userId)){
                        continue;
                    }
                }
                                if(CheckHelper.checkChannel(channel)){
                    IConversation conversation = BaseConversation.wrap(channel);
                    if(conversation == null) {
                        continue;
                    }

                    // Only channels flagged as having more messages get their in-memory list
                    // topped up before being listed.
                    if(channel.channelInfo.hasMoreMessage){
                                                initMessageList(channel);
                    }
                    conversations.add(conversation);
                }

            }
        }
        return conversations;
    }

    /**
     * When the channel holds fewer than MIN_COUNT messages, loads up to MIN_COUNT from the
     * database. It skips messages already in the channel's list and, in country and alliance
     * channels, mate messages. channel.channelInfo is dereferenced without a check, so callers
     * must pass a channel whose info is non-null.
     */
    private static void initMessageList(ECKChannelController channel){
        List<ECKMessageInfo> messages = channel.channelInfo.getMessageList();
        if(messages == null || messages.size() < MIN_COUNT){
                        List<ECKMessageInfo> messageInfoList = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channel.channelInfo, -1, MIN_COUNT);
            List<ECKMessageInfo> readyAddMessageInfoList = new ArrayList<>();
            for(ECKMessageInfo messageInfo : messageInfoList){
                if(channel.messageListIsContainMessage(messageInfo)){
                    continue;
                }
                if(channel.channelInfo.getChannelType() == ECKChannelType.COUNTRY || channel.channelInfo.getChannelType() == ECKChannelType.ALLIANCE){
                    if(isMateMessage(messageInfo)){
                                                continue;
                    }
                }
                readyAddMessageInfoList.add(messageInfo);
            }
            channel.channelInfo.addMessageItemList(readyAddMessageInfoList);
            // The flag follows the query count, not the number added. For example, 100 rows with
            // 30 duplicates still sets it true, while 60 rows sets it false.
            channel.channelInfo.hasMoreMessage = messageInfoList.size() >= MIN_COUNT;
        }
    }

    /**
     * True for the six fixed types that sortConversation pins to the top. Null is never a divider.
     */
    private static boolean isDivider(ConversationType conversationType) {
        boolean isDivider = false;
        if(conversationType == null){
            return isDivider;
        }
        if(ConversationType.SYSTEM == conversationType ||
                ConversationType.COUNTRY == conversationType ||
                ConversationType.ALLIANCE == conversationType ||
                ConversationType.GLOBAL == conversationType ||
                ConversationType.LOCAL == conversationType ||
                ConversationType.BATTLE == conversationType){
            isDivider = true;
        }
        return isDivider;
    }

    private static IConversation getConversation(String conversationId, ConversationType conversationType){
        // The combined system id yields a SystemConversation built from the country and alliance
        // system conversations.
        if("system_conversation_id".equals(conversationId)){
            return getSystemConversation();
        } else{
            return getConversationById(conversationId, conversationType);
        }
    }

    /**
     * Each half resolves through getConversationById with the SYSTEM type. That lookup returns
     * null when no matching country or alliance channel is registered, so either part handed to
     * SystemConversation may be null.
     */
    private static IConversation getSystemConversation(){
        IConversation countryConversation = getConversation("country_system_conversation_id", ConversationType.SYSTEM);
        IConversation allianceConversation = getConversation("alliance_system_conversation_id", ConversationType.SYSTEM);
        return new SystemConversation(countryConversation, allianceConversation);
    }

    /**
     * Each call creates a new battle channel with an empty id, registers it with the manager, and
     * wraps it with no more messages.
     */
    public static IConversation getBattleConversation() {
        ECKChannelInfo channelInfo = new ECKChannelInfo("", ECKChannelType.BATTLE);
        final ECKChannelController channelController = new ECKChannelController(channelInfo);
        ECKChannelManager.getInstance().addChannelController(channelController);
        return new BattleConversion(channelController, false);
    }

    /**
     * Walks the registered valid channels in list order and returns the first match. A country or
     * alliance channel matches its system id; any other channel must match both type and id.
     */
    private static IConversation getConversationById(String conversationId, ConversationType conversationType){
        List<ECKChannelController> channelList = ECKChannelManager.getInstance().getChannelList();
        // With no registered channels the lookup ends here with null, and no channel is created.
        if(channelList == null || channelList.isEmpty()){
            return null;
        }

        for(ECKChannelController channelController : channelList){
            if(!CheckHelper.checkChannel(channelController)){
                continue;
            }

            ConversationType type =
                    ECKChannelType.toConversationType(channelController.channelInfo.getChannelType());
            if(ConversationType.COUNTRY == type){
                if("country_system_conversation_id".equals(conversationId)){
                    return BaseConversation.wrap(channelController, hasMoreData(channelController));
                }
            }
            if(ConversationType.ALLIANCE == type){
                if("alliance_system_conversation_id".equals(conversationId)){
                    return BaseConversation.wrap(channelController, hasMoreData(channelController));
                }
            }
            // The null check stops a channel type that has no conversation mapping from matching a
            // null conversationType.
            if(type != null && type == conversationType){
                if(channelController.channelInfo.getChannelId().equals(conversationId)){
                    return BaseConversation.wrap(channelController, hasMoreData(channelController));
                }
            }
        }



        // An unmatched SYSTEM id yields null. Any other unmatched id gets a new channel of the
        // converted type, which is registered with the manager.
        if(ConversationType.SYSTEM == conversationType){
            return null;
        }

        ECKChannelInfo channelInfo = new ECKChannelInfo(conversationId, ECKChannelType.fromConversationType(conversationType));

        ECKChannelController channelController = new ECKChannelController(channelInfo);
                ECKChannelManager.getInstance().addChannelController(channelController);
        return BaseConversation.wrap(channelController);
    }

    private static boolean hasMoreData(ECKChannelController channelController){
        return channelController.channelInfo.hasMoreMessage;
    }

    /**
     * Builds a mate channel that is not registered with the manager. It holds up to
     * DRAGON_COUNT_LIMIT mate messages from the last DRAGON_TIME_LIMIT milliseconds, and its
     * lastMessageTime is set to now.
     */
    private static IConversation createDragonMateConversation(){
        ECKChannelInfo channelInfo = new ECKChannelInfo();
        channelInfo.setRoomId("");
        channelInfo.setChannelType(ECKChannelType.DRAGON_MATE);
        channelInfo.setChannelId("");
        channelInfo.lastMessageTime = TimeUtils.getCurrentTimeMS();
        ECKChannelController channel = new ECKChannelController(channelInfo);
                // For example, at now = 90,000,000 ms the window starts at 3,600,000 ms.
                long startTime = TimeUtils.getCurrentTimeMS() - DRAGON_TIME_LIMIT;


        List<ECKMessageInfo> messageInfoList = ECKDBManager.getInstance().getMessageDB().queryDragonMateMessageListByTime(null, startTime, DRAGON_COUNT_LIMIT);
                channel.channelInfo.addMessageItemList(messageInfoList);
                return BaseConversation.wrapMate(channel, false);
    }

    /**
     * A message counts as a mate message when its show type says so. It also counts when its
     * appExtra JSON has contentInfo.clickParam, itself JSON, holding clickType 1 or 2. An empty
     * appExtra returns false even when the show type is the mate type.
     */
    public static boolean isMateMessage(ECKMessageInfo messageInfo){
        try{
            if(messageInfo == null || TextUtils.isEmpty(messageInfo.appExtra)){
                return false;
            }
            if(ECKMessageShowType.DRAGONMATE == messageInfo.showType){
                return true;
            }
            // Malformed JSON at either level throws, and the catch below turns that into false.
            JSONObject appExtraObj = new JSONObject(messageInfo.appExtra);
            JSONObject contentInfoObj = appExtraObj.optJSONObject("contentInfo");
            if(contentInfoObj == null){
                return false;
            }
            String clickParam = contentInfoObj.optString("clickParam");
            if(TextUtils.isEmpty(clickParam)){
                return false;
            }
            JSONObject clickIdObj = new JSONObject(clickParam);
            // A missing clickType reads as -1 and so never matches.
            int clickType = clickIdObj.optInt("clickType", -1);
            if(clickType == 1 || clickType == 2){
                return true;
            }
        } catch(Exception e){
            return false;
        }

        return false;
    }

    public static boolean isSendEnable(){
        return true;
    }
}
