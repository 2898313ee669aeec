package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalrolio.ecg.chatui.lib.R;

/**
 * In landscape the chat screens are a panel at the start edge of the game, not full screen.
 */
public class LandScapeUtil {

    /**
     * Does nothing in portrait. In landscape the window takes the landscape_window_width fraction of
     * the real screen width and the full height, anchored top-start. Example: a fraction of 0.4 on
     * a screen 2400 px wide gives a 960 px panel.
     */
    public static void setScreenIfLandscape(Activity activity) {
        if (!UILibUtils.isActivityLandscape(activity)) {
            return;
        }
        float fraction = activity.getResources().getFraction(R.fraction.landscape_window_width, 1, 1);
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (UILibUtils.getScreenRealWidth(activity) * fraction);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.START;
        window.setAttributes(params);
    }
}
