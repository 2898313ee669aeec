package com.lanvetor.group;

import android.text.TextUtils;

import com.lanvetor.util.ECKSafe;
import com.cyvalia.listener.GroupWrapper;

import java.util.Map;

public class ECKGroupPushCommandhandler {

    /**
     * Returns true only for the six push.group_v2 commands, after their groupInfo has been applied
     * locally. Any other or empty cmd returns false and changes nothing.
     */
    public static boolean isGroupPushCommand(Map<String, Object> data) {
        String cmd = ECKSafe.stringForMapKey(data, "cmd");
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }

        if (!cmd.equals("push.group_v2.create") && !cmd.equals("push.group_v2.modifyname") && !cmd.equals("push.group_v2.invite")
                && !cmd.equals("push.group_v2.kick") && !cmd.equals("push.group_v2.quit") && !cmd.equals("push.group_v2.disband")) {
            return false;
        }

        Map<String, Object> body = ECKSafe.mapForMapKey(data, "data");
        Map<String, Object> message = ECKSafe.mapForMapKey(body, "message");
        Map<String, Object> groupInfo = ECKSafe.mapForMapKey(body, "groupInfo");
        // A missing groupInfo makes this a no-op, but the command still counts as handled.
        ECKGroupManager.getInstance().updateLocalChannelInfoByServerData(groupInfo);
        notifyGroupListeners(cmd, groupInfo, message);
        return true;
    }

    /**
     * Hands the pushed event to GroupWrapper's listeners once the channel is up to date. The
     * message content names the users an invite, kick or quit is about (comma-separated); each is
     * told on its own. Another member's quit reaches the listeners as that member leaving
     * (onGroupKick), and a disband ends the group for this user (onGroupQuit). The user's own quit
     * and disband pushes never get here: ECKServerMessageDispatcher drops them.
     */
    private static void notifyGroupListeners(String cmd, Map<String, Object> groupInfo, Map<String, Object> message) {
        String channelId = ECKSafe.stringForMapKey(groupInfo, "channelId");
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        String name = ECKSafe.stringForMapKey(groupInfo, "name");
        String content = ECKSafe.stringForMapKey(message, "content");
        if (cmd.equals("push.group_v2.create")) {
            GroupWrapper.getInstance().onGroupCreate(channelId, ECKSafe.intForMapKey(groupInfo, "channelType"), name);
        } else if (cmd.equals("push.group_v2.modifyname")) {
            GroupWrapper.getInstance().onGroupRename(channelId, name);
        } else if (cmd.equals("push.group_v2.disband")) {
            GroupWrapper.getInstance().onGroupQuit(channelId);
        } else if (!TextUtils.isEmpty(content)) {
            for (String userId : content.split(",")) {
                if (cmd.equals("push.group_v2.invite")) {
                    GroupWrapper.getInstance().onGroupInvite(channelId, userId);
                } else {
                    GroupWrapper.getInstance().onGroupKick(channelId, userId);
                }
            }
        }
    }
}
