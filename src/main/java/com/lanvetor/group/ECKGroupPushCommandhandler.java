package com.lanvetor.group;

import android.text.TextUtils;

import com.lanvetor.util.ECKSafe;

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
        ECKSafe.mapForMapKey(body, "message");
        Map<String, Object> groupInfo = ECKSafe.mapForMapKey(body, "groupInfo");
        // A missing groupInfo makes this a no-op, but the command still counts as handled.
        ECKGroupManager.getInstance().updateLocalChannelInfoByServerData(groupInfo);
        return true;
    }
}
