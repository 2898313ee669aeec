package com.dalrolio.ecg.chatui.ninepatch;

import android.content.Context;

/**
 * Nine-patch images read from files (see StreamByteArrayDecoder). init is called once when the
 * SDK's UI starts and keeps the application context, whose resources give the density the
 * images are built for.
 */
public class NinePatchUtils {

    private static Context sContext;

    /**
     * Keeps the application context, never an activity, so no screen is leaked. A null context is
     * ignored.
     */
    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
