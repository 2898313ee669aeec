package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * One entry of contentInfo's replaceWords: the word put in place of the placeholder "{index}".
 * contentType says how content is read: 1 plain text, 2 language key, 3 game dialog key.
 */
public class ReplaceWord {

    private static final String TAG = "ReplaceWord";

    private String content;
    private int contentType;
    private String textColor;
    private String backgroundColor;
    private int canClick;
    private String clickParam;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Replaces the word and the way it is read, e.g. with the resolved text and type 1.
     */
    public void setContent(String content, int contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * True only for exactly 1.
     */
    public boolean canClick() {
        return canClick == 1;
    }

    public String getClickParam() {
        return clickParam;
    }

    @Override
    public String toString() {
        return "ReplaceWord{" +
                "content='" + content + '\'' +
                ", contentType=" + contentType +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", canClick=" + canClick +
                ", clickParam='" + clickParam + '\'' +
                '}';
    }

    /**
     * Logs and returns null for null input. Keys as in ContentInfo, except that a word's text colour
     * is under "color" (ECKConst.kECKParamKeyMessageExtraColor, as BaseMessage reads it). Missing
     * text fields become "", contentType defaults to 1 and canClick to 0.
     */
    static ReplaceWord create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            ReplaceWord result = new ReplaceWord();
            result.content = content.optString("content");
            result.contentType = content.optInt("contentType", 1);
            result.textColor = content.optString("color");
            result.backgroundColor = content.optString("backGroundColor");
            result.canClick = content.optInt("canClick", 0);
            result.clickParam = content.optString("clickParam");
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create ReplaceWord err:", e);
        }
        return null;
    }
}
