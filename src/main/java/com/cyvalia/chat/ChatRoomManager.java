/*
 * Joins and leaves chat rooms over the shared websocket connection. Each call sends one
 * ChatRoomCmd and handles the server's reply later, in an observer callback. For joins, the reply
 * carries the assigned channel id under result.channelId. The callback wraps that id and the
 * channel type in an ECKChannelInfo, registers a new ECKChannelController with ECKChannelManager,
 * and then tells the UnityManager API that the room was joined. The global and language joins also
 * record the id in Utils; joinRoom records nothing, and quitRoom only forwards the quit notice.
 */
package com.cyvalia.chat;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.cyvalia.chat.cmd.ChatRoomCmd;
import com.cyvalia.utils.Utils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.language.Language;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatRoomManager {

    private static final String TAG = "ChatRoomManager";

    /**
     * Sends JOIN_GLOBAL_ROOM with no parameters and returns before the server replies, so the
     * channel does not exist yet when this method ends. Unlike the other calls it has no try
     * block, so anything send throws reaches the caller.
     */
    public static void joinGlobalRoom() {
        ECKWebSocketManager.getInstance().send(ChatRoomCmd.JOIN_GLOBAL_ROOM.value(), new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> serverData) {
                SDKLog.d(TAG, "joinGlobalRoom serverData:" + serverData);

                // The reply's result entry is read as a string map, and channelId comes from the
                // server rather than from the caller.
                Map<String, String> result = (HashMap) serverData.get("result");
                String channelId = result.get("channelId");
                SDKLog.d(TAG, "joinGlobalRoom channelId:" + channelId);

                ECKChannelInfo channelInfo = new ECKChannelInfo(channelId, ECKChannelType.GLOBAL);
                ECKChannelController channelController = new ECKChannelController(channelInfo);
                // The controller is registered before the UnityManager notice, so it is already in
                // ECKChannelManager when the join is announced.
                ECKChannelManager.getInstance().addChannelController(channelController);

                UnityManager.getInstance().getAPI().notifyRoomJoin(channelId, ECKChannelType.GLOBAL.value());
                // Stored as the global channel id, apart from the local id that joinSpecialRoom
                // stores with setChannelId.
                Utils.getInstance().setGlobalChannelId(channelId);
            }
        });
    }

    /**
     * Converts the room name through Language.from and delegates, so the request carries a
     * Language value rather than the raw name.
     */
    public static void joinSpecialRoom(String roomName) {
        Language language = Language.from(roomName);
        joinSpecialRoom(language);
    }

    /**
     * Asks for the LOCAL room of the given language. The catch covers only building the params and
     * handing the request to send; failures inside the later callback are not caught here.
     */
    public static void joinSpecialRoom(Language language) {
        try {
            JSONObject params = new JSONObject();
            params.put("language", language);

            ECKWebSocketManager.getInstance().send(ChatRoomCmd.JOIN_LOCAL_ROOM.value(), params, new ECKWebSocketManagerObserver() {
                @Override
                public void onReceiveServerData(Map<String, Object> serverData) {
                    SDKLog.d(TAG, "joinSpecialRoom serverData:" + serverData);

                    Map<String, String> result = (HashMap) serverData.get("result");
                    String channelId = result.get("channelId");
                    SDKLog.d(TAG, "joinSpecialRoom channelId:" + channelId);

                    ECKChannelInfo channelInfo = new ECKChannelInfo(channelId, ECKChannelType.LOCAL);
                    ECKChannelController channelController = new ECKChannelController(channelInfo);
                    ECKChannelManager.getInstance().addChannelController(channelController);

                    UnityManager.getInstance().getAPI().notifyRoomJoin(channelId, ECKChannelType.LOCAL.value());
                    // This is the only path in this class that calls setChannelId.
                    Utils.getInstance().setChannelId(channelId);
                }
            });
        } catch (Exception err) {
            SDKLog.e(TAG, "joinSpecialRoom err:", err);
        }
    }

    /**
     * Joins an existing channel through room_v2.Join. The caller's type is reused for the
     * controller and the notice, but the id used in the callback is the one the server returns.
     */
    public static void joinRoom(String channelId, ECKChannelType channelType) {
        try {
            JSONObject params = new JSONObject();
            params.put("channelId", channelId);
            params.put("channelType", channelType.value());

            ECKWebSocketManager.getInstance().send(ChatRoomCmd.JOIN_ROOM.value(), params, new ECKWebSocketManagerObserver() {
                @Override
                public void onReceiveServerData(Map<String, Object> serverData) {
                    SDKLog.d(TAG, "onReceiveServerData serverData:" + serverData);

                    SDKLog.d(TAG, "joinSpecialRoom serverData:" + serverData);

                    Map<String, String> result = (HashMap) serverData.get("result");
                    // This local channelId shadows the method parameter, so every step below uses
                    // the server's id.
                    String channelId = result.get("channelId");
                    SDKLog.d(TAG, "joinSpecialRoom channelId:" + channelId);

                    ECKChannelInfo channelInfo = new ECKChannelInfo(channelId, channelType);
                    ECKChannelController channelController = new ECKChannelController(channelInfo);
                    ECKChannelManager.getInstance().addChannelController(channelController);

                    // Unlike the global and language joins, this path stores no id in Utils.
                    UnityManager.getInstance().getAPI().notifyRoomJoin(channelId, channelType.value());
                }
            });
        } catch (Exception err) {
            SDKLog.e(TAG, "joinRoom err:", err);
        }
    }

    /**
     * Leaves a channel through room_v2.Quit. The reply handler only forwards the quit to the
     * UnityManager API; it does not remove the controller that was added at join time from
     * ECKChannelManager.
     */
    public static void quitRoom(String channelId, ECKChannelType channelType) {
        try {
            JSONObject params = new JSONObject();
            params.put("channelId", channelId);
            params.put("channelType", channelType.value());

            ECKWebSocketManager.getInstance().send(ChatRoomCmd.QUIT_ROOM.value(), params, new ECKWebSocketManagerObserver() {
                @Override
                public void onReceiveServerData(Map<String, Object> serverData) {
                    SDKLog.d(TAG, "onReceiveServerData serverData:" + serverData);

                    SDKLog.d(TAG, "joinSpecialRoom serverData:" + serverData);

                    Map<String, String> result = (HashMap) serverData.get("result");
                    String channelId = result.get("channelId");
                    SDKLog.d(TAG, "joinSpecialRoom channelId:" + channelId);

                    // Uses the id echoed by the server, with the type captured from the caller.
                    UnityManager.getInstance().getAPI().notifyRoomQuit(channelId, channelType.value());
                }
            });
        } catch (Exception err) {
            SDKLog.e(TAG, "quitRoom err:", err);
        }
    }
}
