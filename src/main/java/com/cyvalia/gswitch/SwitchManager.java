package com.cyvalia.gswitch;

import android.text.TextUtils;

import java.util.HashMap;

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
