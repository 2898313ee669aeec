package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * Keeps a virtual navigation bar (or a notch) from covering the chat layout.
 */
public class NavigationUtil {

    /**
     * When the window is laid out under the system bars, the content view is padded by the
     * system window insets, so nothing is drawn below the navigation bar. A window the system
     * already keeps clear of the bars gets zero insets and no padding.
     */
    public static void avoidVirtualNavigationBarCoverLayout(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(content, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                return insets.consumeSystemWindowInsets();
            }
        });
        ViewCompat.requestApplyInsets(content);
    }
}
