/*
 * Mutable pair of an app id and a cap on room members. It can be built complete or built empty and
 * then filled field by field through the setters.
 */
package com.cyvalia.service.model;

public class RoomMaxCount {
    private String appId;
    private int maxMembersCount; // 房间内允许的最大成员数

    /**
     * Leaves appId null and maxMembersCount 0 until the setters are called; nothing in this class
     * checks the range of the cap.
     */
    public RoomMaxCount() {
    }

    public RoomMaxCount(String appId, int maxMembersCount) {
        this.appId = appId;
        this.maxMembersCount = maxMembersCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMaxMembersCount() {
        return maxMembersCount;
    }

    public void setMaxMembersCount(int maxMembersCount) {
        this.maxMembersCount = maxMembersCount;
    }

    @Override
    public String toString() {
        return "RoomMaxCount{" +
                "appId='" + appId + '\'' +
                ", maxMembersCount=" + maxMembersCount +
                '}';
    }
}
