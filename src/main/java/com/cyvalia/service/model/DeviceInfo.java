/*
 * Snapshot of the device, taken once at construction. It joins the device id from the
 * ChatSDKManager game context with the name, region, language and OS version read through
 * DeviceUtils. The type is not detected but fixed to DEVICE_TYPE. The fields have only getters,
 * and toString prints every field.
 */
package com.cyvalia.service.model;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.utils.DeviceUtils;

public class DeviceInfo {
    /**
     * Copied into each instance's deviceType, so every DeviceInfo reports this same type.
     */
    private static final String DEVICE_TYPE = "android";

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String systemArea;
    private String systemLang;
    private String systemVersion;

    public DeviceInfo() {
        // As in AppInfo, the game context must exist before construction, or this call chain
        // fails.
        deviceId = ChatSDKManager.getInstance().getGameContext().getDeviceId();
        deviceName = DeviceUtils.getDeviceName();
        deviceType = DEVICE_TYPE;
        systemArea = DeviceUtils.getDeviceSystemArea();
        systemLang = DeviceUtils.getDeviceSystemLanguage();
        systemVersion = DeviceUtils.getDeviceSystemVersion();

    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSystemArea() {
        return systemArea;
    }

    public String getSystemLang() {
        return systemLang;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", systemArea='" + systemArea + '\'' +
                ", systemLang='" + systemLang + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
