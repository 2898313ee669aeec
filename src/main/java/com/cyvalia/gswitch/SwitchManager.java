package com.cyvalia.gswitch;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Gswitch是和Native相关的配置开关。
 **/
public class SwitchManager {

    private static final String TAG = "SwitchManager";

    private final static String URL = "https://api-config.service.example/api/v1";
    private static final String TRUE_VALUE = "true";
    private static volatile boolean sInit = false;

    private static final HashMap<String, Boolean> sChatV1Switch = new HashMap<>();


    public static boolean hasInit() {
        return sInit;
    }

    /**
     * Takes the switch service's data, each key with "true" or another value, and marks the
     * switches initialised; null (no data) leaves them as they are.
     */
    static void init(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sChatV1Switch.put(key, TRUE_VALUE.equals(data.optString(key)));
        }
        sInit = true;
    }

    /**
     * SDK native层的开关
     */
    public static boolean isEnable(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Only keys present in the map can read true; an empty or unknown key reads as disabled,
        // so isDisable returns true for it.
        if (sChatV1Switch.containsKey(key)) {
            return sChatV1Switch.get(key);
        }

        return false;

    }

    public static boolean isDisable(final String key) {
        return !isEnable(key);
    }
}
