package com.cyvalia.service.model;

/**
 * The app and the acting user, sent as "appId" and "userId" in every ChatCommonService body.
 */
public class BaseUserInfo {
    private String appId;
    private String userId;

    public BaseUserInfo(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }
}
