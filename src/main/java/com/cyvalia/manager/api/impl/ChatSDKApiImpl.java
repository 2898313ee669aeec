/*
 * Implements the chat API the game calls. initSDK stores the current user, synchronously sets up
 * chat UI, database, chat API implementations and dynamic UI, then requests switches and global
 * config and, when that request finishes, registers the server message dispatcher and connects the
 * chat socket. Query and send methods resolve a channel controller the same way (by type alone for
 * special channels, otherwise by id and type) and work on its in-memory message list, with history
 * queries topped up from the message database; results are serialized to JSON as GameMessage
 * objects. A concurrent map keyed by chat tab caches last messages, filled by updateLastMessage or
 * lazily by queryLastMessage(tab).
 */
package com.cyvalia.manager.api.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKResultHander;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.manager.ECKNetWorkManager;
import com.lanvetor.manager.ECKServerMessageDispatcher;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.util.MessageComparator;
import com.cyvalia.config.ConfigManager;
import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.data.api.impl.ConversationApiImpl;
import com.cyvalia.data.api.impl.FriendApiImpl;
import com.cyvalia.data.api.impl.GameApiImpl;
import com.cyvalia.data.api.impl.GroupApiImpl;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.manager.api.ChatSDKApi;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.translate.impl.TranslateApiImpl;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.cyvalia.ui.impl.AvatarApiImpl;
import com.cyvalia.ui.impl.UIApiImpl;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ninepatch.NinePatchUtils;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ChatSDKApi接口实现类
 */

public class ChatSDKApiImpl implements ChatSDKApi {

    private static final String TAG = "ChatSDKApiImpl";

    /**
     * Used by initConfig: a failed config query is resubscribed up to this many extra times before
     * falling back to an empty GlobalConfig.
     */
    public static final int RETRY_COUNT = 3;

    /**
     * Only read in initChatUI to build AvatarApiImpl; showChatActivity uses its own parameter of
     * the same name, which shadows this field.
     */
    private Activity activity;

    /**
     * Keyed by ChatTab value, not by channel type, so single and group chats share the CUSTOM
     * slot. ConcurrentHashMap rejects null values, which is why every put here is guarded by a
     * null check or an early return.
     */
    private Map<Integer, ECKMessageInfo> lastMessageCache = new ConcurrentHashMap<>();

    public ChatSDKApiImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initSDK(String userID, String userName, String photoUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage, int userLordLevel, String allianceId, String allianceName, int allianceRank, String extra) {
        // A fresh UserInfo is built from the parameters on every call; nothing is merged with an
        // earlier user.
        UserInfo user = new UserInfo(userID, userName, photoUrl, lastUpdateTime, serverId, cityLevel, userLanguage, userLordLevel,
                allianceId, allianceName, allianceRank, extra);
        UserManager.getInstance().setCurrentUser(user);
        // The database opens in init(), before the config request whose reply leads to the socket.
        init();
        //请求聊天云开关和全局配置接口,结束之后请求连接SocketServer
        initSwitchAndConfig(user);
        // Runs right after the config request is issued, without waiting for its result.
        ChatUIManager.get().getConfig().setUserLordLevel(userLordLevel);
    }

    @Override
    public void updateUser(String userID, String userName, String photoUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage, int userLordLevel, String allianceId, String allianceName, int allianceRank, String extra) {
        SDKLog.d(TAG, "updateUser" + allianceName);
        // Replaces the stored user, refreshes the dynamic UI and asks for switches and config
        // again.
        UserInfo user = new UserInfo(userID, userName, photoUrl, lastUpdateTime, serverId, cityLevel, userLanguage, userLordLevel,
                allianceId, allianceName, allianceRank, extra);
        UserManager.getInstance().updateUser(user);
        DynamicUIManager.getInstance().update();
        // The handler is empty, so unlike initSDK no socket connection follows and any exception
        // from the request is dropped.
        ECKNetWorkManager.getInstance().requestSwitchAndConfig(new ECKExceptionHander() {
            @Override
            public void finish(Exception e) {

            }
        });
    }

    @Override
    public void showChatActivity(Activity activity, int channelType, String channelId) {
        // Nothing is launched from a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Any negative channel type opens the custom tab before fromInt is consulted.
        if (channelType < 0) {
            ChatMainActivity.showCustomTab(activity);
            return;
        }

        // Public channel types map to their tab; types matched by no branch end at the country tab
        // at the bottom.
        final ECKChannelType type = ECKChannelType.fromInt(channelType);
        if (type == ECKChannelType.COUNTRY) {
            ChatMainActivity.showCountryTab(activity);
        } else if (type == ECKChannelType.ALLIANCE) {
            ChatMainActivity.showAllianceTab(activity);
        } else if (type == ECKChannelType.LOCAL) {
            ChatMainActivity.showLanguageTab(activity);
        } else if (type == ECKChannelType.GLOBAL) {
            ChatMainActivity.showGlobalTab(activity);
        } else if (type == ECKChannelType.SINGLE || type == ECKChannelType.GROUP) {
            // Single and group chats need a channel id to open a conversation; a null or empty id
            // falls back to the country tab.
            if (!TextUtils.isEmpty(channelId)) {
                ChatActivity.showActivity(activity, channelId, ECKChannelType.toConversationType(type).value());
            } else {
                ChatMainActivity.showCountryTab(activity);
            }
        } else if (type == ECKChannelType.DRAGON_MATE_COUNTRY || type == ECKChannelType.DRAGON_MATE_ALLIANCE) {
            // These types open the conversation screen with channelId as given, without the
            // emptiness check used for single and group chats.
            ChatActivity.showActivity(activity, channelId, ECKChannelType.toConversationType(type).value());
        } else if (type == ECKChannelType.DEFAULT) {
            ChatMainActivity.showCustomTab(activity);
        } else {
            ChatMainActivity.showCountryTab(activity);
        }
    }

    @Override
    public String queryLastMessage(int channelType, String channelId) {
        // Null when the channel has no controller or an empty message list; otherwise the last
        // message is wrapped in GameMessage and serialized.
        final ECKMessageInfo channelMessage = _queryLastMessage(channelType, channelId);
        return channelMessage == null ? null : JsonUtils.toJson(new GameMessage(channelMessage));
    }

    @Override
    public String queryLastMessage(int tab) {
        // Only the country and alliance tabs are filled lazily from their channels; any other tab
        // returns only what updateLastMessage stored. Once a tab is cached it is never re-read
        // from the channel here, so later messages reach it only through updateLastMessage.
        // Example: first call for COUNTRY with an empty cache reads the final element of the
        // country channel list and caches it, and a second call serializes that same cached
        // object.
        if (!lastMessageCache.containsKey(tab)) {
            if (ChatTab.COUNTRY.value() == tab) {
                final ECKMessageInfo channelMessage = _queryLastMessage(ECKChannelType.COUNTRY.value(), null);
                if (channelMessage != null) {
                    lastMessageCache.put(tab, channelMessage);
                }
            } else if (ChatTab.ALLIANCE.value() == tab) {
                final ECKMessageInfo channelMessage = _queryLastMessage(ECKChannelType.ALLIANCE.value(), null);
                if (channelMessage != null) {
                    lastMessageCache.put(tab, channelMessage);
                }
            }
        }

        // A tab with no cached message, including one whose channel had no messages, yields null.
        if (lastMessageCache.containsKey(tab)) {
            final ECKMessageInfo channelMessage = lastMessageCache.get(tab);
            if (channelMessage != null) {
                final String result = JsonUtils.toJson(new GameMessage(channelMessage));
                SDKLog.d(TAG, "queryLastMessage result:" + result);
                return result;
            }
        }
        return null;
    }

    @Override
    public void sendMessage(int channelType, String channelId, String message, ECKMessageShowType showType, String targetId, int sendFlag, String extra) {
        // For a special channel the controller is found by type alone and channelId is ignored.
        final ECKChannelType type = ECKChannelType.fromInt(channelType);
        // 获取频道控制器
        final ECKChannelController channelController = ECKChannelManager.isSpecialChannel(type)
                ?
                ECKChannelManager.getInstance().getSpecialChannelController(type)
                :
                ECKChannelManager.getInstance().getChannelController(channelId, type);
        //频道存在时发送
        if (channelController != null && channelController.channelInfo != null) {
            // The message is dropped silently when no controller or channel info exists; the
            // result callback only logs.
            channelController.sendMessage(message, showType, null, targetId, sendFlag, extra, new ECKResultHander() {
                @Override
                public void callback(Map<String, Object> result) {
                    SDKLog.d(TAG, "游戏调用发消息接口回调:" + result);
                }
            });
        }
    }

    @Override
    public void sendShareMessage(int channelType, String channelId, String message, ECKMessageShowType showType, String targetId, int sendFlag, String extra) {
        final ECKChannelType type = ECKChannelType.fromInt(channelType);
        // 获取频道控制器
        final ECKChannelController channelController = ECKChannelManager.isSpecialChannel(type)
                ?
                ECKChannelManager.getInstance().getSpecialChannelController(type)
                :
                ECKChannelManager.getInstance().getChannelController(channelId, type);
        //频道存在时发送
        if (channelController != null && channelController.channelInfo != null) {
            // Same lookup and guard as sendMessage, but calls the controller's share variant.
            channelController.sendShareMessage(message, showType, null, targetId, sendFlag, extra, new ECKResultHander() {
                @Override
                public void callback(Map<String, Object> result) {
                    SDKLog.d(TAG, "游戏调用发消息接口回调:" + result);
                }
            });
        }
    }

    @Override
    public String queryHistoryMessage(int channelType, String channelId, long startTime, int size, boolean reverse) {
        // Returns null when no controller or channel info exists; otherwise a JSON array, possibly
        // empty.
        final ECKChannelType type = ECKChannelType.fromInt(channelType);
        // 获取频道控制器
        final ECKChannelController channelController = ECKChannelManager.isSpecialChannel(type)
                ?
                ECKChannelManager.getInstance().getSpecialChannelController(type)
                :
                ECKChannelManager.getInstance().getChannelController(channelId, type);
        //频道存在时查询
        if (channelController != null && channelController.channelInfo != null) {
            // A startTime of zero or less means now, and a size of zero or less means 100
            // messages.
            final long finalTime = startTime <= 0 ? System.currentTimeMillis() : startTime;
            final int finalSize = size > 0 ? size : 100;
            final List<ECKMessageInfo> messageList = new ArrayList<>(finalSize);
            final List<ECKMessageInfo> channelMessageList = channelController.channelInfo.getMessageList();
            for (ECKMessageInfo channelMessage : channelMessageList) {
                // Only in-memory messages strictly older than finalTime are taken; null entries
                // are skipped.
                if (channelMessage != null && channelMessage.serverTime < finalTime) {
                    messageList.add(channelMessage);
                }
            }
            // 内存中的消息不足时从数据库补足
            if (messageList.size() < finalSize) {
                // Sorting first makes the head of the list the anchor for the database query.
                // Example: size 20 with 15 matching in memory, start is the serverTime of the head
                // and the database is asked for 20 - 15 = 5 more messages.
                Collections.sort(messageList, new MessageComparator());
                final long start = messageList.isEmpty() ? finalTime : messageList.get(0).serverTime;
                final List<ECKMessageInfo> historyMessageList = ECKDBManager.getInstance().getMessageDB()
                        .queryMessageListByTime(channelController.channelInfo, start, finalSize - messageList.size());
                if (historyMessageList != null && !historyMessageList.isEmpty()) {
                    for (ECKMessageInfo msg : historyMessageList) {
                        messageList.add(msg);
                    }
                }
            }
            // Database rows are appended after the in-memory ones, so the merged list is sorted
            // again before trimming.
            Collections.sort(messageList, new MessageComparator());
            // Only the newest finalSize messages make the page.
            messageList.subList(0, Math.max(0, messageList.size() - finalSize)).clear();
            // When reverse is true, the result is returned in the reverse of the comparator
            // order.
            if (reverse) {
                // Runs after trimming, so it only reorders the chosen page. Example: 25 merged
                // messages with finalSize 20, the first 5 are cleared, the remaining 20 are
                // reversed; with 12 messages the cleared range is empty and all 12 are kept.
                Collections.reverse(messageList);
            }
            final List<GameMessage> result = new ArrayList<>(messageList.size());
            for (ECKMessageInfo msg : messageList) {
                // Each message is wrapped in GameMessage, the shape the game receives as JSON.
                result.add(new GameMessage(msg));
            }
            SDKLog.d(TAG, "messageList:" + result.size());
            return JsonUtils.toJson(result);
        }
        return null;
    }

    @Override
    public void updateLastMessage(ECKMessageInfo channelMessage) {
        // Only updates the tab cache; messages with no channel type, or a type other than country,
        // alliance, single or group, are ignored.
        if (channelMessage == null) {
            return;
        }
        final ECKChannelType type = channelMessage.channelType;
        if (type == null) {
            return;
        }
        if (ECKChannelType.COUNTRY == type) {
            lastMessageCache.put(ChatTab.COUNTRY.value(), channelMessage);
        } else if (ECKChannelType.ALLIANCE == type) {
            lastMessageCache.put(ChatTab.ALLIANCE.value(), channelMessage);
        } else if (ECKChannelType.SINGLE == type || ECKChannelType.GROUP == type) {
            // Single and group messages overwrite each other in the CUSTOM slot, so the most
            // recent call wins.
            lastMessageCache.put(ChatTab.CUSTOM.value(), channelMessage);
        }

    }

    /**
     * Takes the final element of the controller's in-memory list without sorting, returning null
     * when there is no controller, no channel info or no messages.
     */
    public ECKMessageInfo _queryLastMessage(int channelType, String channelId) {
        final ECKChannelType type = ECKChannelType.fromInt(channelType);
        // 获取频道控制器
        final ECKChannelController channelController = ECKChannelManager.isSpecialChannel(type)
                ?
                ECKChannelManager.getInstance().getSpecialChannelController(type)
                :
                ECKChannelManager.getInstance().getChannelController(channelId, type);

        if (channelController != null && channelController.channelInfo != null) {
            final List<ECKMessageInfo> messageList = channelController.channelInfo.getMessageList();
            if (messageList != null && !messageList.isEmpty()) {
                return messageList.get(messageList.size() - 1);
            }
        }
        return null;
    }

    /**
     * The user parameter is not read here.
     */
    private void initSwitchAndConfig(UserInfo user) {
        ECKNetWorkManager.getInstance().requestSwitchAndConfig(new ECKExceptionHander() {
            // finish runs the socket setup whatever the exception is, so the connection is
            // attempted even when the switch and config request fails. Adding the dispatcher as
            // observer before connecting lets it receive traffic from the start of the connection.
            @Override
            public void finish(Exception e) {
                SDKLog.d(TAG, "请求开关和全局配置结束，开始连接聊天服务器Socket...");
                final ECKServerMessageDispatcher dispatcher = ECKServerMessageDispatcher.getInstance();
                ECKWebSocketManager.getInstance().addObserver(dispatcher);
                ECKWebSocketManager.getInstance().connectChatServer();
            }
        });

    }

    /**
     * The query is retried, then any remaining error becomes an empty GlobalConfig, so the
     * subscriber always gets a value and always connects the socket; subscription, unsubscription
     * and observation all run on the io scheduler.
     */
    private void initConfig(UserInfo user) {
        final String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        ConfigManager.getInstance().queryConfig(appId, user)
                .retry(RETRY_COUNT)
                .onErrorReturnItem(new GlobalConfig())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<GlobalConfig>() {
                    @Override
                    public void accept(GlobalConfig globalConfig) throws Exception {
                        // Logs false in place of the config when it is null.
                        SDKLog.d(TAG, "initConfig : " + (globalConfig == null ? false : globalConfig));
                        SDKLog.d(TAG, "请求开关和全局配置结束，开始连接聊天服务器Socket...");
                        final ECKServerMessageDispatcher dispatcher = ECKServerMessageDispatcher.getInstance();
                        ECKWebSocketManager.getInstance().addObserver(dispatcher);
                        ECKWebSocketManager.getInstance().connectChatServer();
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread, so every step here finishes before initSDK issues
     * the config request.
     */
    private void init() {
        initChatUI();
        initDatabase();
        initChatApi();
        initUI();
    }

    private void initChatUI() {
        // The debug flag is read before this call's switch request is sent, so it reflects
        // whatever state the switch manager already holds.
        ChatUIManager.get().init(ECKSwitchManager.get().isDebugMode(), new UIApiImpl(), new AvatarApiImpl(activity));
    }

    private void initDatabase() {
        // The context comes from ChatSDKManager, not from the stored activity; ContextUtil is
        // initialized before the database manager receives it.
        final Context context = ChatSDKManager.getInstance().getContext();
        ContextUtil.init(context);
        DBManager.getInstance().initDB(context);
        DBManager.initDatabase(false, true);
    }

    private void initChatApi() {
        ChatApiManager.getInstance().initApi(new ConversationApiImpl(), new FriendApiImpl(), new GroupApiImpl(),
                new TranslateApiImpl(), new GameApiImpl());
    }

    private void initUI() {
        // Dynamic UI and nine-patch helpers are initialized last, with the same ChatSDKManager
        // context used for the database.
        final Context context = ChatSDKManager.getInstance().getContext();
        DynamicUIManager.getInstance().init(context);
        NinePatchUtils.init(context);
    }

}
