/*
 * Holds expiry display data for a message: the expired text, its text type, an end time and a
 * colour. The package-private create factory fills these from JSON. It logs and returns null on a
 * null object or any exception.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

public class EndTimeInfo {

    private static final String TAG = "EndTimeInfo";


    private String expiredContent;
    private int expiredTextType;
    private long endTime;
    private String textColor;


    public String getExpiredContent() {
        return expiredContent;
    }

    public void setExpiredContent(String expiredContent) {
        this.expiredContent = expiredContent;
    }

    public int getExpiredTextType() {
        return expiredTextType;
    }

    public void setExpiredTextType(int expiredTextType) {
        this.expiredTextType = expiredTextType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    static EndTimeInfo create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            EndTimeInfo result = new EndTimeInfo();
            result.setExpiredContent(content.optString("expiredContent"));
            // Missing or non-numeric expiredTextType falls back to 1.
            result.setExpiredTextType(content.optInt("expiredTextType", 1));
            // endTime also falls back to 1 when absent. It is read as a long, so values beyond int
            // range are kept whole.
            result.setEndTime(content.optLong("endTime", 1));
            result.setTextColor(content.optString("textColor"));

            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create EndTimeInfo err:", e);
        }
        return null;
    }
}
