/*
 * Request body for blocking a user: the app and user ids go to the base class, and Gson writes the
 * blocked user's id under targetUserId, the same key ReportUserInfo and UserRelationInfo use.
 */
package com.cyvalia.service.model;

import com.google.gson.annotations.SerializedName;

// 已经不维护了
@Deprecated
public class ShieldInfo extends BaseUserInfo {
    @SerializedName("targetUserId")
    private String shieldUserId; // 被屏蔽的用户 ID

    public ShieldInfo(String appId, String userId, String shieldUserId) {
        super(appId, userId);
        this.shieldUserId = shieldUserId;
    }

    public String getShieldUserId() {
        return shieldUserId;
    }

    public void setShieldUserId(String shieldUserId) {
        this.shieldUserId = shieldUserId;
    }
}
