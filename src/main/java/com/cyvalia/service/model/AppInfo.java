/*
 * Snapshot of the host app's identity, taken once at construction. The app id comes from the
 * ChatSDKManager game context, and the name, package, version and build version come from
 * DeviceUtils. The fields have only getters, so each value stays as it was captured, and a new
 * instance must be built to see a change.
 */
package com.cyvalia.service.model;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.utils.DeviceUtils;

public class AppInfo {
    private String appId;
    private String appName;
    private String packageName;
    private String appVersion;
    private String buildVersion;

    public AppInfo() {
        // The game context is dereferenced directly, so it must exist before any AppInfo is built,
        // or this call chain fails.
        appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        appName = DeviceUtils.getAppName();
        packageName = DeviceUtils.getAppPackageName();
        appVersion = DeviceUtils.getAppVersion();
        buildVersion = DeviceUtils.getAppBuildVersion();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                '}';
    }
}
