/*
 * Flags for how one user relates to another, plus an optional alias, mapped to JSON by Gson. Two
 * field names differ from their keys: isShield travels as isShielded and isNotify as
 * isNotification. Renaming a field therefore leaves the JSON format unchanged, while editing a
 * @SerializedName changes it.
 */
package com.cyvalia.service.model;

import com.google.gson.annotations.SerializedName;

public class UserRelation {
    @SerializedName("isFriend")
    private boolean isFriend; // 是否是好友
    @SerializedName("isShielded")
    private boolean isShield; // 是否拉黑
    @SerializedName("isNotification")
    private boolean isNotify; // 是否监控
    @SerializedName("aliasName")
    private String aliasName; // 别名

    /**
     * Leaves aliasName null; with Gson's default settings, a null field is left out of the JSON.
     */
    public UserRelation(boolean isFriend, boolean isShield, boolean isNotify) {
        this(isFriend, isShield, isNotify, null);
    }

    public UserRelation(boolean isFriend, boolean isShield, boolean isNotify, String aliasName) {
        this.isFriend = isFriend;
        this.isShield = isShield;
        this.isNotify = isNotify;
        this.aliasName = aliasName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
