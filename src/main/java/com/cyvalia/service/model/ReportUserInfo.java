/*
 * Request body for reporting a user: the reporter's app and user ids go to the base class, and
 * Gson writes the reported user's id under the key targetUserId.
 */
package com.cyvalia.service.model;

import com.google.gson.annotations.SerializedName;

public class ReportUserInfo extends BaseUserInfo {
    @SerializedName("targetUserId")
    private String reportUserId; // 被举报的用户 ID

    public ReportUserInfo(String appId, String userId, String reportUserId) {
        super(appId, userId);
        this.reportUserId = reportUserId;
    }

    public String getReportUserId() {
        return reportUserId;
    }

    public void setReportUserId(String reportUserId) {
        this.reportUserId = reportUserId;
    }
}
