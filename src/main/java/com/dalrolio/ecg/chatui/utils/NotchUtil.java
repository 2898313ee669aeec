package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class NotchUtil {

    /**
     * From Android 9 on, a full-screen chat window may extend into the display cutout on the short
     * edges, as the game does, instead of leaving a black band. The cutout area reaches the layout
     * as system window insets, which NavigationUtil pads away. Older versions are left as they are.
     */
    public static void notchAdapt(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
