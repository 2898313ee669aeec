/*
 * Bundles fresh AppInfo and DeviceInfo snapshots with a UserInfo from the caller and a fixed
 * version string. Construction runs both snapshot constructors, so the game context must already
 * exist. The user is stored as passed, even if it is null.
 */
package com.cyvalia.service.model;

public class SwitchParam {
    /**
     * Every instance carries this same value; no config supplies it.
     */
    private static final String VERSION = "1";

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    private String version;

    public SwitchParam(UserInfo user) {
        appInfo = new AppInfo();
        deviceInfo = new DeviceInfo();
        userInfo = user;
        version = VERSION;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "SwitchParam{" +
                "appInfo=" + appInfo +
                ", deviceInfo=" + deviceInfo +
                ", userInfo=" + userInfo +
                ", version='" + version + '\'' +
                '}';
    }
}
