package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * A message's title from appExtra's titleInfo. contentType says how content is read: 1 plain
 * text, 2 language key, 3 game dialog key.
 */
public class TitleInfo {

    private static final String TAG = "TitleInfo";

    private String content;
    private int contentType;
    private String textColor;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Logs and returns null for null input. Keys as in ContentInfo; missing text fields become ""
     * and contentType defaults to 1.
     */
    static TitleInfo create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            TitleInfo result = new TitleInfo();
            result.content = content.optString("content");
            result.contentType = content.optInt("contentType", 1);
            result.textColor = content.optString("textColor");
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create TitleInfo err:", e);
        }
        return null;
    }
}
