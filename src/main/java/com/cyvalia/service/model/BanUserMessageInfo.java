/*
 * Request body for muting a user: the app and user ids go to the base class, and the mute length
 * is kept here as a mutable long.
 */
package com.cyvalia.service.model;

public class BanUserMessageInfo extends BaseUserInfo {
    private long duration; // 用户禁言时长

    public BanUserMessageInfo(String appId, String userId, long duration) {
        super(appId, userId);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
