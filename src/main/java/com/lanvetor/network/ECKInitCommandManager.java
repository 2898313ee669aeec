/*
 * Logs the current user into the chat server and then runs the start-up chain that follows the
 * reply. A signed cmd.login command goes out through ECKWebSocketManager.sendData, and the manager
 * routes the reply back here by request id. That reply starts the group fetch, which starts the
 * history sync, which then triggers the init notification and UserManager.init, each step launched
 * from the previous step's callback.
 */
package com.lanvetor.network;

import com.lanvetor.channel.ECKSynHistoryMsgManager;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.common.ECKFinishListener;
import com.lanvetor.group.ECKGroupManager;
import com.dalrolio.chat.utils.Md5Utils;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化Webscocket通信command manager
 */
public class ECKInitCommandManager {

    private static final String TAG = "ECKInitCommandManager";

    public static void userLogin() {
        SDKLog.d(TAG, "玩家登录聊天服务器");
        // The same millisecond string is hashed into the sign and also sent both as the time param
        // and as sendTime.
        String time = String.valueOf(TimeUtils.getCurrentTimeMS());

        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        String signStr = appId + userId;
        // Double MD5: for appId "A", userId "U" and time "1000", sign = md5(md5("AU") + "1000").
        String sign = Md5Utils.md5(Md5Utils.md5(signStr) + time);
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("appId", appId);
        loginParams.put("userId", userId);
        loginParams.put("time", time);
        loginParams.put("sign", sign);

        // sendData returns without sending when the socket is not connected, and in that case this
        // callback never runs.
        ECKWebSocketManager.getInstance().sendData("cmd.login", time, loginParams,
                new ECKWebSocketManagerObserver() {
                    @Override
                    public void onReceiveServerData(Map<String, Object> serverMessage) {
                        SDKLog.d(TAG, "登录成功:" +serverMessage);

                        // The group channels are not kept across starts: fetch them first, so that
                        // the history sync covers them too.
                        ECKGroupManager.getInstance().getAllGroup(new ECKFinishListener() {
                            @Override
                            public void onFinish() {
                                // 同步历史消息
                                ECKSynHistoryMsgManager.getInstance().requestHistoryMsgs(new ECKExceptionHander() {
                                    @Override
                                    public void finish(Exception e) {
                                        // Notify unity after sync history msg
                                        UnityManager.getInstance().getAPI().notifyChatInitFinish();
                                        UserManager.getInstance().init();
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
