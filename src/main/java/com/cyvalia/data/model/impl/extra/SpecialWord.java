package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * One entry of contentInfo's specialWords: a word of the text that gets its own style or click.
 * contentType says how content is read: 1 plain text, 2 language key, 3 game dialog key.
 */
public class SpecialWord {

    private static final String TAG = "SpecialWord";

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
        return "SpecialWord{" +
                "content='" + content + '\'' +
                ", contentType=" + contentType +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", canClick=" + canClick +
                ", clickParam='" + clickParam + '\'' +
                '}';
    }

    /**
     * Same keys and defaults as ReplaceWord.create.
     */
    static SpecialWord create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            SpecialWord result = new SpecialWord();
            result.content = content.optString("content");
            result.contentType = content.optInt("contentType", 1);
            result.textColor = content.optString("color");
            result.backgroundColor = content.optString("backGroundColor");
            result.canClick = content.optInt("canClick", 0);
            result.clickParam = content.optString("clickParam");
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create SpecialWord err:", e);
        }
        return null;
    }
}
