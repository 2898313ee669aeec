package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.dalrolio.ecg.chatui.lib.BuildConfig;

/**
 * Build-flavor (game channel) checks and the activity helpers the chat screens share.
 */
public class UILibUtils {

    private static final String CHANNEL_PX6 = "px6";
    private static final String CHANNEL_WALKING_DEAD = "walkingdead";
    private static final String CHANNEL_CRIME_CITY = "crimecity";

    public static boolean isPx6Channel() {
        return CHANNEL_PX6.equals(BuildConfig.FLAVOR);
    }

    public static boolean isWalkingDeadChannel() {
        return CHANNEL_WALKING_DEAD.equals(BuildConfig.FLAVOR);
    }

    public static boolean isCrimeCityChannel() {
        return CHANNEL_CRIME_CITY.equals(BuildConfig.FLAVOR);
    }

    /**
     * Any flavor that is none of the named game channels.
     */
    public static boolean isNormalChannel() {
        return !isPx6Channel() && !isWalkingDeadChannel() && !isCrimeCityChannel();
    }

    public static boolean isActivityLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape screens open with no animation, as BaseActivity.finish closes them.
     */
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        if (isActivityLandscape(activity)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        if (isActivityLandscape(activity)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Width of the whole display in pixels, system bars included.
     */
    public static int getScreenRealWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
