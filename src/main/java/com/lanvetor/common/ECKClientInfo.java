/*
 * Collects details about the host app, the device, the SDK build and the current user into new
 * String-keyed HashMaps, one map for each of getAppInfo, getDeviceInfo, getSdkData and
 * getUserInfo. The small getters read package data through the context held by ChatSDKManager,
 * except getVersionCode, which uses ContextUtil's app context. Before any call, ChatSDKManager
 * must hold a context and a game context, and UserManager must have a current user.
 */
package com.lanvetor.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvetor.chatui.sdk.BuildConfig;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ECKClientInfo {

    /**
     * Looks up the host package named by getAppPackageName; if the package is not found it logs
     * the error and returns an empty string.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            PackageManager manager = ChatSDKManager.getInstance().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Turns the integer versionCode into text, so 5 becomes "5". Any Exception or
     * NoSuchMethodError along the way leaves the result as an empty string.
     */
    public static String getAppBuildVersion() {
        String version = "";
        try {
            PackageManager manager = ChatSDKManager.getInstance().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackageName(), PackageManager.GET_ACTIVITIES);
            version = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 when the package lookup fails, so 0 means the version is unknown.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = ContextUtil.getAppContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ContextUtil.getAppContext().getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getAppPackageName() {
        return ChatSDKManager.getInstance().getContext().getPackageName();
    }

    /**
     * Asks PackageManager for the display label in the app's ApplicationInfo and casts that label
     * to String.
     */
    public static String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ChatSDKManager.getInstance().getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Gives the default locale's country name in the user's language, for example "United States"
     * for en_US, and an empty string when the locale has no country.
     */
    public static String getDeviceSystemArea() {
        Locale systemLocale = Locale.getDefault();
        return systemLocale.getDisplayCountry();
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gives the default locale's language name, for example "English" for en_US.
     */
    public static String getDeviceSystemLanguage() {
        Locale systemLocale = Locale.getDefault();
        return systemLocale.getDisplayLanguage();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * appId comes from the game context; the other four values come from the package getters
     * above.
     */
    public static Map<String, Object> getAppInfo() {
        Map<String, Object> appMap = new HashMap<>();
        appMap.put("appId", ChatSDKManager.getInstance().getGameContext().getAppId());//厂商id
        appMap.put("appName", getAppName());//app 名字
        appMap.put("appPackageName", getAppPackageName());//app 包名
        appMap.put("appVersion", getAppVersion());//用户版本号
        appMap.put("buildVersion", getAppBuildVersion());//app构建版本号
        return appMap;
    }

    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> deviceMap = new HashMap<>();
        String deviceId = ChatSDKManager.getInstance().getGameContext().getDeviceId();
        // A null device id becomes an empty string, so this entry never holds null.
        deviceMap.put("deviceId", deviceId == null ? "" : deviceId); //设备唯一标识
        deviceMap.put("deviceName", getDeviceName()); //设备名称
        deviceMap.put("deviceType", "android"); //手机系统类型 ios,android,windowsPhone
        deviceMap.put("systemArea", getDeviceSystemArea());
        deviceMap.put("systemLang", getDeviceSystemLanguage());//手机系统语种
        deviceMap.put("systemVersion", getDeviceSystemVersion());//手机系统版本号
        return deviceMap;
    }

    /**
     * iOSVersion is always 0 on this side; androidVersion is this SDK's own
     * BuildConfig.VERSION_CODE, not the host app's version.
     */
    public static Map<String, Object> getSdkData() {
        Map<String, Object> map = new HashMap<>();
        map.put("iOSVersion", 0);
        map.put("androidVersion", BuildConfig.VERSION_CODE);
        return map;
    }

    /**
     * The keys match the kECKParamKeyUser* values in ECKConst. Note that allianceShortName is
     * filled from getAllianceName.
     */
    public static Map<String, Object> getUserInfo() {
        Map<String, Object> userInfo = new HashMap<>();
        UserInfo user = UserManager.getInstance().getCurrentUser();
        userInfo.put("userId", user.getUserId());
        userInfo.put("userName", user.getUserName());
        userInfo.put("headPicUrl", user.getPhotoUrl());
        userInfo.put("lastUpdateTime", user.getLastUpdateTime());
        userInfo.put("serverId", user.getServerId());
        userInfo.put("allianceId", user.getAllianceId());
        userInfo.put("allianceShortName", user.getAllianceName());
        userInfo.put("allianceRank", user.getAllianceRank());
        userInfo.put("cityLevel", user.getCityLevel());
        userInfo.put("userLanguage", user.getUserLanguage());
        userInfo.put("lordLevel", user.getLordLevel());
        userInfo.put("extra", user.getExtra());
        return userInfo;
    }
}
