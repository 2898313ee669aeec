/*
 * Static facade the game calls to start the chat SDK for a user, then to open chat screens, send
 * and query messages, and join or leave rooms. initSDK runs on the singleton: it stores the
 * Activity, builds a new ChatSDKApiImpl and GameContext on each call, and calls the API's initSDK
 * only when the user differs from the last one initialised. Most other static methods delegate to
 * getChatSDKApi() or to ChatRoomManager. Those that use the API need initSDK to have run first,
 * because until then the API field is null and they throw NullPointerException. Channel and show
 * types arrive as ints and are converted with fromInt.
 */
package com.cyvalia.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.cyvalia.chat.ChatRoomManager;
import com.cyvalia.game.model.GameContext;
import com.cyvalia.manager.api.ChatSDKApi;
import com.cyvalia.manager.api.impl.ChatSDKApiImpl;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

public class ChatSDKManager {

    public static final int RETRY_COUNT = 3;

    private static final String TAG = "ChatSDKManager";

    /**
     * Holder-class idiom: the JVM initialises Instance on the first getInstance call, so the
     * singleton is created lazily and thread-safely without explicit locking.
     */
    private static class Instance {
        public static final ChatSDKManager instance = new ChatSDKManager();
    }

    /**
     * Replaced on every initSDK call and null before the first one, so getContext must not be
     * called earlier.
     */
    private GameContext mGameContext;

    /**
     * Together with mInit, records which user the API was last initialised for; both are read and
     * written only under mLock.
     */
    private String mCurrentUserId;

    private Object mLock = new Object();
    private boolean mInit;

    /**
     * Replaced with a new ChatSDKApiImpl on every _initSDK call; null before the first call.
     */
    private ChatSDKApi mChatSDKApi;
    private Activity activity;

    public static ChatSDKManager getInstance() {
        return Instance.instance;
    }

    private ChatSDKManager() {
    }

    /**
     * Goes through the GameContext built in _initSDK, so it throws NullPointerException before
     * initSDK has run.
     */
    public Context getContext() {
        return getGameContext().getContext();
    }

    public ChatSDKApi getChatSDKApi() {
        return mChatSDKApi;
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    /**
     * Example: the first call for user "u1" initialises the API and records ("u1", true). A second
     * call for "u1" only logs. A call for "u2" initialises again and records "u2".
     */
    private void _initSDK(final Activity activity,
                          final String gameId,
                          final String serverId,
                          final String userId,
                          final String userName,
                          final String userToken,
                          final long loginTime,
                          final int platform,
                          final int languageId,
                          final String avatar,
                          final int vipLevel,
                          final String allianceId,
                          final String allianceName,
                          final int mcState,
                          final String extra,
                          final String signInStatus,
                          final UnityFunCall unityCaller) {
        this.activity = activity;

        mChatSDKApi = new ChatSDKApiImpl(activity);
        // The game gives no device id; its serverId goes to the user's serverId below.
        mGameContext = new GameContext(activity, gameId, null, signInStatus, unityCaller);

        // The call below runs Integer.parseInt(serverId), which throws NumberFormatException for a
        // null or non-numeric server id. That happens before the state is recorded, so the next
        // initSDK call for the user tries again. An empty userId is never treated as initialised,
        // so it is initialised on every call.
        if (!hasInit(userId)) {
            // Passed by position into UserInfo(id, name, photoUrl, lastUpdateTime, serverId, cityLevel, userLanguage, ...).
            mChatSDKApi.initSDK(userId, userName, avatar, loginTime, Integer.parseInt(serverId), 0, String.valueOf(languageId), vipLevel, allianceId, allianceName, mcState, extra);
            // Recorded only after the API's initSDK returns without throwing.
            setInitState(userId, true);
        } else {
            SDKLog.d(TAG, "Current user: " + userId + " has init.");
        }
    }

    /**
     * Uses the same argument order as the initSDK call, with 0 in the same position. The server id
     * is not a parameter; it comes from UserManager's current user, and languageId is sent as a
     * decimal string.
     */
    private void _updateUser(final String userId,
                             final String userName,
                             final String userToken,
                             final long loginTime,
                             final int platform,
                             final int languageId,
                             final String avatar,
                             final int vipLevel,
                             final String allianceId,
                             final String allianceName,
                             final int mcState,
                             final String extra) {
        mChatSDKApi.updateUser(userId, userName, avatar, loginTime, UserManager.getInstance().getCurrentUserServerId(), 0, String.valueOf(languageId), vipLevel, allianceId, allianceName, mcState, extra);
    }

    /**
     * True only when a non-empty user id is stored, it equals userId and mInit is set; a null
     * userId always yields false.
     */
    private boolean hasInit(final String userId) {
        synchronized (mLock) {
            return !TextUtils.isEmpty(mCurrentUserId) && mCurrentUserId.equals(userId) && mInit;
        }
    }

    /**
     * Sets both fields under one lock, so hasInit never sees the id of one user paired with the
     * flag of another.
     */
    private void setInitState(String userId, boolean init) {
        synchronized (mLock) {
            mCurrentUserId = userId;
            mInit = init;
        }
    }

    /**
     * 游戏层通用接口
     *
     * @param activity         activity 游戏层
     * @param gameId           gameId 游戏层
     * @param serverId         sid 游戏层
     * @param userId           玩家id 游戏层
     * @param userName         玩家别名 游戏层
     * @param userToken        userToken 游戏层
     * @param loginTime        loginTime 游戏层
     * @param platformValue    platformValue 游戏层
     * @param languageId       languageId 语言id
     * @param avatar           avatar 游戏层
     * @param vipLevel         vipLevel 游戏层
     * @param allianceId       allianceId 游戏层
     * @param allianceName     allianceName 游戏层
     * @param mcState          mcState 游戏层
     * @param extra            extra 游戏层
     * @param gameConfigCaller 外部传入的
     */
    public static void initSDK(final Activity activity,
                               final String gameId,
                               final String serverId,
                               final String userId,
                               final String userName,
                               final String userToken,
                               final long loginTime,
                               final int platformValue,
                               final int languageId, // 语言id
                               final String avatar,
                               final int vipLevel,
                               final String allianceId,
                               final String allianceName,
                               final int mcState,
                               final String extra,
                               final UnityFunCall gameConfigCaller) {
        // Overload without sign-in status; it forwards null, which ends up in the GameContext.
        initSDK(activity, gameId, serverId, userId, userName, userToken, loginTime, platformValue, languageId, avatar, vipLevel, allianceId, allianceName, mcState, extra, null, gameConfigCaller);
    }

    public static void initSDK(final Activity activity,
                               final String gameId,
                               final String serverId,
                               final String userId,
                               final String userName,
                               final String userToken,
                               final long loginTime,
                               final int platformValue,
                               final int languageId, // 语言id
                               final String avatar,
                               final int vipLevel,
                               final String allianceId,
                               final String allianceName,
                               final int mcState,
                               final String extra,
                               final String signInStatus,
                               final UnityFunCall gameConfigCaller) {
        // Runs on the caller's thread; nothing here switches threads.
        getInstance()._initSDK(activity, gameId, serverId, userId, userName, userToken, loginTime, platformValue, languageId, avatar, vipLevel, allianceId, allianceName, mcState, extra, signInStatus, gameConfigCaller);
    }

    public static void updateUser(final String userId,
                                  final String userName,
                                  final String userToken,
                                  final long loginTime,
                                  final int platform,
                                  final int languageId,
                                  final String avatar,
                                  final int vipLevel,
                                  final String allianceId,
                                  final String allianceName,
                                  final int mcState,
                                  final String extra) {
        getInstance()._updateUser(userId, userName, userToken, loginTime, platform, languageId, avatar, vipLevel, allianceId, allianceName, mcState, extra);
    }

    /**
     * Note the argument order (activity, channelType, id), which differs from the ChatUI
     * listener's (activity, id, channelType); it is passed through unchanged.
     */
    public static void showChatActivity(final Activity activity, final int channelType, final String id) {
        getInstance().getChatSDKApi().showChatActivity(activity, channelType, id);
    }

    private static void addChatView(final Activity activity) {
        // Builds the chat panel only when UILibUtils reports the Px6 channel; otherwise nothing is
        // added.
        if (UILibUtils.isPx6Channel()) {
            //创建MessageFragment
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            FrameLayout chatLayout = new FrameLayout(activity);
            // The panel width is the screen's real width times the landscape_window_width fraction
            // resource; for example, a fraction of 40% on a 1920-pixel-wide screen gives 768
            // pixels.
            int width = (int) (UILibUtils.getScreenRealWidth(activity) * ContextUtil.getAppContext().getResources().getFraction(R.fraction.landscape_window_width,
                    1,
                    1));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Pinned to the top-start corner of the activity's content frame and stretched to full
            // height.
            params.gravity = Gravity.TOP | Gravity.START;
            chatLayout.setLayoutParams(params);
            // Gives the panel a fixed view id from the SDK resources, so other code can locate it.
            chatLayout.setId(com.lanvetor.chatui.sdk.R.id.chat_framelayout);
            chatLayout.setBackgroundResource(com.lanvetor.chatui.sdk.R.drawable.ecgnc_chat_root_bg);
            content.addView(chatLayout);
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ChatFragment.newInstance(ConversationType.COUNTRY.value());
            fragmentTransaction.commit();
        }

    }


    /**
     * Returns whatever string the API produces for the last message of the given channel.
     */
    public static String queryLastMessage(final int channelType, final String id) {
        return getInstance().getChatSDKApi().queryLastMessage(channelType, id);
    }

    public static void sendMessage(final int channelType, final String id, String description, final String jsonText) {
        // Plain-text shortcut: it sends with the TEXT show type, 0 for whiteOrBlack and a null
        // objText.
        getInstance().getChatSDKApi().sendMessage(channelType, id, description, ECKMessageShowType.TEXT, jsonText, 0, null);
    }

    public static void sendMessage(final int channelType, final String id, String content, final int showType, final String jsonText, final int whiteOrBlack, final String objText) {
        // showType is converted with ECKMessageShowType.fromInt before it reaches the API.
        getInstance().getChatSDKApi().sendMessage(channelType, id, content, ECKMessageShowType.fromInt(showType), jsonText, whiteOrBlack, objText);
    }

    /**
     * 发送分享消息
     */
    public static void sendShareMessage(final int channelType, final String channelId, String description, final int showType, final String jsonText, final int shareType, final String shareJsonText) {
        // Like sendMessage, but passes a share type and share JSON instead of the whiteOrBlack and
        // objText values.
        getInstance().getChatSDKApi().sendShareMessage(channelType, channelId, description, ECKMessageShowType.fromInt(showType), jsonText, shareType, shareJsonText);
    }

    /**
     * Pages back from messageId, returning pageSize messages at most, as the API's string result.
     */
    public static String queryHistoryMessage(final int channelType, final String channelId, final long messageId, final int pageSize, final boolean needAttribute) {
        return getInstance().getChatSDKApi().queryHistoryMessage(channelType, channelId, messageId, pageSize, needAttribute);
    }

    /**
     * Overload that queries by channel type alone, without a channel id.
     */
    public static String queryLastMessage(final int channelType) {
        return getInstance().getChatSDKApi().queryLastMessage(channelType);
    }

    public static void joinGlobalRoom() {
        // Room calls go to ChatRoomManager directly and do not use the API object.
        ChatRoomManager.joinGlobalRoom();
    }

    public static void joinSpecialRoom(final String roomId) {
        ChatRoomManager.joinSpecialRoom(roomId);
    }

    public static void joinRoom(final String roomId, final int channelType) {
        // channelType is converted with ECKChannelType.fromInt before the room call.
        ChatRoomManager.joinRoom(roomId, ECKChannelType.fromInt(channelType));
    }

    public static void quitRoom(final String roomId, final int channelType) {
        ChatRoomManager.quitRoom(roomId, ECKChannelType.fromInt(channelType));
    }
}
