/*
 * Reports device and host-app facts. These are the locale's country and language display names,
 * the OS release and model from Build, and the app's version name, version code and label. The app
 * values come from the PackageManager through the context held by ChatSDKManager. Lookup failures
 * are printed, and the version methods then return an empty string.
 */
package com.cyvalia.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyvalia.manager.ChatSDKManager;

import java.util.Locale;

public class DeviceUtils {

        /**
         * Display names are localized to the default locale, so this is a readable country name,
         * not an ISO code.
         */
        public static String getDeviceSystemArea() {
        return Locale.getDefault().getDisplayCountry();
    }

        public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

        public static String getDeviceSystemLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

        public static String getDeviceName() {
        return Build.MODEL;
    }

        /**
         * The package looked up is this app's own. If it is not found, the stack trace is printed
         * and "" is returned.
         */
        public static String getAppVersion() {
        try {
            return ChatSDKManager.getInstance().getContext().getPackageManager().getPackageInfo(getAppPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


        /**
         * Any exception or NoSuchMethodError leaves the result as "". Otherwise the int version
         * code is returned as decimal text.
         */
        public static String getAppBuildVersion() {
        String version = "";
        try {
            PackageManager pm = ChatSDKManager.getInstance().getContext().getPackageManager();
            int versionCode = pm.getPackageInfo(getAppPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            version = String.valueOf(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return version;
    }

        public static String getAppPackageName() {
        return ChatSDKManager.getInstance().getContext().getPackageName();
    }

        public static String getAppName(){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ChatSDKManager.getInstance().getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

}
