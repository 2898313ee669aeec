/*
 * Request for the relations between one user and several targets: the app and user ids go to the
 * base class, and Gson sends the target id list under targetUserIds.
 */
package com.cyvalia.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRelationParams extends BaseUserInfo {
    @SerializedName("targetUserIds")
    private List<String> userRelationIds; // 用户之间关系表获取目标用户 ID列表

    /**
     * Leaves the target list null until setUserRelationIds is called.
     */
    public UserRelationParams(String appId, String userId) {
        this(appId, userId, null);
    }

    public UserRelationParams(String appId, String userId, List<String> userRelationIds) {
        super(appId, userId);
        this.userRelationIds = userRelationIds;
    }

    public List<String> getUserRelationIds() {
        return userRelationIds;
    }

    public void setUserRelationIds(List<String> userRelationIds) {
        this.userRelationIds = userRelationIds;
    }
}
