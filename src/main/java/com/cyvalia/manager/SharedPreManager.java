/*
 * Reads and writes long and boolean values in one private SharedPreferences file used by the chat
 * SDK. With a null Context, reads return the default (-1 for longs, false for booleans) and writes
 * do nothing. Writes use commit, which writes to disk synchronously on the calling thread.
 */
package com.cyvalia.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreManager {

    private static final String CHAT_SDK_SP_FILE = "chat_sdk_sp";

    public static long getLong(Context context, String key) {
        // -1 is the default when the key is missing, so a stored value of -1 cannot be told apart
        // from an absent one.
        return getLong(context, key, -1);
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null)
            return;
        // commit blocks until the value is on disk; its success result is not passed back to the
        // caller.
        context.getSharedPreferences(CHAT_SDK_SP_FILE, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = context.getSharedPreferences(CHAT_SDK_SP_FILE, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null)
            return;

        context.getSharedPreferences(CHAT_SDK_SP_FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = context.getSharedPreferences(CHAT_SDK_SP_FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
}
