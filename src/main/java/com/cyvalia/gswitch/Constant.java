/*
 * Holds two static, initially empty maps from switch names to boolean defaults.
 */
package com.cyvalia.gswitch;

import java.util.HashMap;

public class Constant {
    static final HashMap<String, Boolean> NATIVE_DEFAULT = new HashMap<>();

    static final HashMap<String, Boolean> CHAT_DEFAULT = new HashMap<>();
}
