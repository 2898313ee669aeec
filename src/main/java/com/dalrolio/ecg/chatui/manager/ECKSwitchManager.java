/*
 * Holds boolean feature switches supplied as a map and answers fixed queries about them.
 * initSwitchInfo replaces the whole switch table and then pushes the debug flag into HttpManager.
 * Each query returns false when the table has not been set or lacks its key. Otherwise it returns
 * the stored value.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class ECKSwitchManager {

    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static final ECKSwitchManager ourInstance = new ECKSwitchManager();

    public static ECKSwitchManager get() {
        return ourInstance;
    }

    /**
     * Stays null until initSwitchInfo runs, which is why every query checks for null first.
     */
    private HashMap<String, Boolean> sChatV1Switch;

    private ECKSwitchManager() {
    }

    /**
     * Every value must be a Boolean or the cast throws ClassCastException. A null value is stored,
     * and the matching query then throws NullPointerException when it unboxes it. A second call
     * discards all earlier switches.
     */
    public void initSwitchInfo(Map<String, Object> switches) {
        sChatV1Switch = new HashMap<>();
        for (Map.Entry<String, Object> entry : switches.entrySet()) {
            sChatV1Switch.put(entry.getKey(), (Boolean) entry.getValue());
        }
        // This runs after the table is filled so isDebugMode reads the new values. Example:
        // {"debug_online_data": true} turns HttpManager debug mode on.
        HttpManager.getInstance().setDebugMode(isDebugMode());
    }

    /**
     * Keys are matched exactly, including case. Example: a table holding only
     * "enable_send_message" gives false here.
     */
    public boolean isDebugMode() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("debug_online_data")) {
            return sChatV1Switch.get("debug_online_data");
        }
        return false;
    }

    public boolean isSendMessageEnable() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("enable_send_message")) {
            return sChatV1Switch.get("enable_send_message");
        }
        return false;
    }

    public boolean isReceiveMessageEnable() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("enable_recieve_message")) {
            return sChatV1Switch.get("enable_recieve_message");
        }
        return false;
    }

    public boolean isShowNewMessageTip() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("isShowNewMessageTip")) {
            return sChatV1Switch.get("isShowNewMessageTip");
        }
        return false;
    }

    public boolean isShowUnreadMessageTip() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("isShowUnreadMessageTip")) {
            return sChatV1Switch.get("isShowUnreadMessageTip");
        }
        return false;
    }

    public boolean isShowNewMessageSeparator() {
        if (sChatV1Switch == null){
            return false;
        }
        if (sChatV1Switch.containsKey("isShowNewMessageSeparator")) {
            return sChatV1Switch.get("isShowNewMessageSeparator");
        }
        return false;
    }
}
