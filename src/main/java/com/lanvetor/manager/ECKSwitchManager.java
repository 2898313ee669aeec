/*
 * Holds feature switches received as a map, exposes the debug_online_data flag, and pushes that
 * flag to both HTTP managers each time the switches are initialized. Until initSwitchInfo runs,
 * isDebugMode returns false.
 */
package com.lanvetor.manager;

import com.lanvetor.http.ECKHttpManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class ECKSwitchManager {

    private static final ECKSwitchManager ourInstance = new ECKSwitchManager();

    private HashMap<String, Boolean> sChatV1Switch;

    private ECKSwitchManager() {}

    public static ECKSwitchManager getInstance() {
        return ourInstance;
    }

    public void initSwitchInfo(Map<String, Object> switches) {
        // Each call replaces the whole map, so switches from an earlier call are dropped.
        sChatV1Switch = new HashMap<>();
        for (Map.Entry<String, Object> entry : switches.entrySet()) {
            // Every value is cast to Boolean, so a value of any other type throws
            // ClassCastException.
            sChatV1Switch.put(entry.getKey(), (Boolean) entry.getValue());
        }
        SDKLog.d("ECKSwitchManager", "初始化开关完成:" + sChatV1Switch);
        // The debug flag is pushed only after the map is filled, so both managers receive the new
        // value.
        ECKHttpManager.getInstance().setDebugMode(isDebugMode());
        HttpManager.getInstance().setDebugMode(isDebugMode());
    }

    public boolean isDebugMode() {
        if (sChatV1Switch != null && sChatV1Switch.containsKey("debug_online_data")) {
            return sChatV1Switch.get("debug_online_data");
        }
        return false;
    }
}
