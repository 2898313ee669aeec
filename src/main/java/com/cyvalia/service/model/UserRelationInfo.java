/*
 * One user's relation to a target user. The base class holds the app and user ids, and Gson writes
 * the target id, the UserRelation flags and the tag list under targetUserId, relation and tags.
 * The shorter constructors chain into the five-argument one and fill null for any relation or tags
 * not given. The tag list is kept as the reference passed in, so later changes the caller makes to
 * it show through.
 */
package com.cyvalia.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRelationInfo extends BaseUserInfo {
    @SerializedName("targetUserId")
    private String userRelationId; // 用户之间关系表获取目标用户 ID
    @SerializedName("relation")
    private UserRelation userRelation; // 用户关系
    @SerializedName("tags")
    private List<String> userTags; // 用户关系的标签

    public UserRelationInfo(String appId, String userId, String userRelationId) {
        this(appId, userId, userRelationId, null, null);
    }

    public UserRelationInfo(String appId, String userId, String userRelationId, UserRelation userRelation) {
        this(appId, userId, userRelationId, userRelation, null);
    }

    public UserRelationInfo(String appId, String userId, String userRelationId, UserRelation userRelation,
                            List<String> userTags) {
        super(appId, userId);
        this.userRelationId = userRelationId;
        this.userRelation = userRelation;
        this.userTags = userTags;
    }

    public String getUserRelationId() {
        return userRelationId;
    }

    public void setUserRelationId(String userRelationId) {
        this.userRelationId = userRelationId;
    }

    public UserRelation getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(UserRelation userRelation) {
        this.userRelation = userRelation;
    }

    public List<String> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<String> userTags) {
        this.userTags = userTags;
    }
}
