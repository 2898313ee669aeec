/*
 * Sends group chat commands over the shared websocket connection. Each method builds a parameter
 * map, stamps it with the current millisecond time, and calls ECKWebSocketManager.sendData with a
 * group_v2 command name. The server's reply map goes to the caller's ECKGroupCommandListener
 * unchanged, if one was given. Nothing is parsed here; ECKGroupManager wraps these calls and reads
 * the replies.
 */
package com.lanvetor.group;

import android.text.TextUtils;

import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.dalrolio.ecg.chatui.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECKGroupCommandImplement implements ECKGroupCommandInterface {
    @Override
    public void create(String groupName, List<String> userIds, final ECKGroupCommandListener callback) {
        // With an empty list nothing is sent and the callback is never called. A null list throws
        // here.
        if (userIds.size() < 1)
            return;

        // The send time is the current time in milliseconds; ECKWebSocketManager numbers the
        // request itself.
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("name", groupName);
        params.put("userIds", userIds);
        // The observer holds the caller's callback and forwards the reply map as it arrives; a
        // null callback just drops the reply.
        ECKWebSocketManager.getInstance().sendData("group_v2.create", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void changeName(String channelId, String groupName, final ECKGroupCommandListener callback) {
        // Like an empty name below, an empty channel id ends the call silently, with no request
        // and no callback.
        if (TextUtils.isEmpty(channelId))
            return;

        if (TextUtils.isEmpty(groupName))
            return;

        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("name", groupName);
        ECKWebSocketManager.getInstance().sendData("group_v2.modifyname", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void invite(String channelId, List<String> userIds, final ECKGroupCommandListener callback) {
        // Unlike create and changeName, invite does no input check; channelId and userIds go to
        // the server as given.
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("userIds", userIds);
        ECKWebSocketManager.getInstance().sendData("group_v2.invite", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void kick(String channelId, List<String> userIds, final ECKGroupCommandListener callback) {
        // Same shape as invite: the users named in userIds are sent for removal, with no local
        // check.
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("userIds", userIds);
        ECKWebSocketManager.getInstance().sendData("group_v2.kick", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void quit(String channelId, final ECKGroupCommandListener callback) {

        // Only channelId is sent. The reply is forwarded whatever it says, and ECKGroupManager
        // deletes the local channel on any reply.
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        ECKWebSocketManager.getInstance().sendData("group_v2.quit", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void disband(String channelId, final ECKGroupCommandListener callback) {

        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        ECKWebSocketManager.getInstance().sendData("group_v2.disband", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }

    @Override
    public void getAllGroup(final ECKGroupCommandListener callback) {
        String sendTime = String.valueOf(TimeUtils.getCurrentTimeMS());
        Map<String, Object> params = new HashMap<>();
        // The parameter map is empty; the command name alone selects the request.
        ECKWebSocketManager.getInstance().sendData("group_v2.all", sendTime, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }
}
