/*
 * Runs group chat commands through ECKGroupCommandImplement and turns each server reply into local
 * channel state. Replies to create, changeName, invite and kick carry group info under "result".
 * updateLocalChannelInfoByServerData copies the founder, name and member ids into the GROUP
 * channel controller's channelInfo, each member into UserManager, and the result into the channel
 * DB. quit and disband delete the local group channel instead. getAllGroup applies the same update
 * to every group in its result list. The caller's listener runs after the local change.
 */
package com.lanvetor.group;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKFinishListener;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.chat.log.SDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ECKGroupManager implements ECKGroupManagerInterface {

    private String TAG = "ECKGroupManager";
    private static final ECKGroupManager ourInstance = new ECKGroupManager();

    /**
     * Holds no state, so one instance serves every call.
     */
    private final ECKGroupCommandImplement commandImplement;

    private ECKGroupManager() {
        commandImplement = new ECKGroupCommandImplement();
    }

    public static ECKGroupManager getInstance() {
        return ourInstance;
    }

    @Override
    public void create(String groupName, List<String> userIds, final ECKGroupManagerListener callback) {
        commandImplement.create(groupName, userIds, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                // A reply without result.channelId ends here, so the caller's onFinish is never
                // called for such replies.
                Map<String, Object> resultData = ECKSafe.mapForMapKey(data, "result");
                String channelId = ECKSafe.stringForMapKey(resultData, "channelId");

                if (TextUtils.isEmpty(channelId)) {
                    return;
                }

                int channelType = ECKSafe.intForMapKey(resultData, "channelType");
                // A type mismatch is only logged; the channel is still handled as GROUP.
                if (channelType != ECKChannelType.GROUP.value()) {
                    SDKLog.d(TAG, "create服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
                }

                // The returned controller is ignored here;
                // updateLocalChannelInfoByServerDataContainResult looks it up again and fills it.
                ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP);
                ECKGroupManager.getInstance().updateLocalChannelInfoByServerDataContainResult(data);
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    @Override
    public void changeName(final String channelId, String groupName, final ECKGroupManagerListener callback) {
        commandImplement.changeName(channelId, groupName, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                // The callback runs whether or not the reply held a usable result, and it gets
                // back the channelId the caller passed in.
                ECKGroupManager.getInstance().updateLocalChannelInfoByServerDataContainResult(data);
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }

        });
    }

    @Override
    public void invite(final String channelId, List<String> userIds, final ECKGroupManagerListener callback) {
        commandImplement.invite(channelId, userIds, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                ECKGroupManager.getInstance().updateLocalChannelInfoByServerDataContainResult(data);
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }

        });
    }

    @Override
    public void kick(final String channelId, List<String> userIds, final ECKGroupManagerListener callback) {
        commandImplement.kick(channelId, userIds, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                ECKGroupManager.getInstance().updateLocalChannelInfoByServerDataContainResult(data);
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }

        });
    }

    @Override
    public void quit(final String channelId, final ECKGroupManagerListener callback) {
        commandImplement.quit(channelId, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                //主动退群后删除本地群聊频道数据
                ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId);
                // The reply content is not checked, so the local channel is deleted before the
                // callback on any server reply.
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }

        });
    }

    @Override
    public void disband(final String channelId, final ECKGroupManagerListener callback) {
        commandImplement.disband(channelId, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> data) {
                //解散群后删除本地群聊频道数据
                ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId);
                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }

        });
    }

    @Override
    public void getAllGroup(final ECKFinishListener callback) {

        commandImplement.getAllGroup(new ECKGroupCommandListener() {

            @Override
            public void onResponse(Map<String, Object> data) {

                // Each Map entry with a channelId is registered as a GROUP channel and updated.
                // Other entries are logged and skipped, and onFinish runs once after the loop.
                List<Object> list = ECKSafe.arryListForMapKey(data, "result");
                for (Object obj : list) {
                    if (obj instanceof Map) {
                        Map<String, Object> groupInfo = (Map<String, Object>) obj;
                        String channelId = ECKSafe.stringForMapKey(groupInfo, "channelId");
                        if (TextUtils.isEmpty(channelId)) {
                            SDKLog.d(TAG, "getAllGroup 普通群聊信息里面没有 channelId 字段？");
                            continue;
                        }

                        int channelType = ECKSafe.intForMapKey(groupInfo, "channelType");
                        if (channelType != ECKChannelType.GROUP.value()) {
                            SDKLog.d(TAG, "getAllGroup 服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
                        }
                        ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP);
                        ECKGroupManager.getInstance().updateLocalChannelInfoByServerData(groupInfo);
                    } else {
                        SDKLog.d(TAG, "getAllGroup 服务器返回的群信息数据不是 Map类型？");
                    }
                }

                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Unwraps the reply's "result" map and does nothing when it is absent.
     */
    public void updateLocalChannelInfoByServerDataContainResult(Map<String, Object> data) {
        Map<String, Object> resultData = ECKSafe.mapForMapKey(data, "result");
        if (resultData == null)
            return;

        updateLocalChannelInfoByServerData(resultData);
    }

    /**
     * Needs a non-empty channelId; founder and name are then overwritten from the map on every
     * call, and the updated channelInfo is written to the channel DB.
     */
    public void updateLocalChannelInfoByServerData(Map<String, Object> resultData) {
        if (resultData == null)
            return;

        String channelId = ECKSafe.stringForMapKey(resultData, "channelId");
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        int channelType = ECKSafe.intForMapKey(resultData, "channelType");
        if (channelType != ECKChannelType.GROUP.value()) {
            SDKLog.d(TAG, "changeName服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
        }
        ECKChannelController controller = ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP);

        // With no controller or channelInfo, nothing is updated or saved.
        if (controller != null && controller.channelInfo != null) {
            controller.channelInfo.groupOwner = ECKSafe.stringForMapKey(resultData, "founder");
            controller.channelInfo.groupName = ECKSafe.stringForMapKey(resultData, "name");
            updateGroupMembers(controller, resultData);
            ECKDBManager.getInstance().getChannelDB().updateChannel(controller.channelInfo);
        }

    }

    /**
     * members maps each uid to a user-info map, and each value must be a Map or the cast throws.
     * Every member is parsed and stored in UserManager, then memberUids is replaced with the keys
     * in map iteration order, so {"a":…, "b":…} gives [a, b]. A missing or empty members map
     * leaves memberUids unchanged.
     */
    private void updateGroupMembers(ECKChannelController controller, Map<String, Object> data) {
        if (controller != null && data != null && !data.isEmpty()) {
            Map<String, Object> members = ECKSafe.mapForMapKey(data, "members");
            if (members == null || members.isEmpty()) {
                return;
            } else {
                ArrayList<String> uids = new ArrayList<>(members.size());
                for (Map.Entry<String, Object> entry : members.entrySet()) {
                    Map<String, Object> userInfo = (Map<String, Object>) entry.getValue();
                    UserInfo user = UserUtils.parse(entry.getKey(), userInfo);
                    UserManager.getInstance().updateUser(user);
                    uids.add(entry.getKey());
                }
                controller.channelInfo.memberUids = uids;
            }
        }
    }
}
