package com.dalrolio.ecg.chatui.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Text sizes in sp follow the screen density only, never the system font size setting.
 */
public class ScreenDensityUtil {

    /**
     * Sets scaledDensity (the sp scale) to density, so 1sp is 1dp on every device.
     */
    public static void setCustomDensity(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }
}
