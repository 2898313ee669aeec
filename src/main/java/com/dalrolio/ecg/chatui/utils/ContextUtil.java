package com.dalrolio.ecg.chatui.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none passed in. Set once when the SDK is
 * initialised (ChatSDKApiImpl); getAppContext is null before that.
 */
public class ContextUtil {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
