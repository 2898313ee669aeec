package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * One entry of contentInfo's specialWords: a word of the text that gets its own style or click.
 * contentType says how content is read: 1 plain text, 2 language key, 3 game dialog key.
 */
public class SpecialWord {

    private static final String TAG = "SpecialWord";

    protected String content;
    protected int contentType;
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
        return getClass().getSimpleName() + "{" +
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
    static SpecialWord create(JSONObject content) {
        return new SpecialWord().read(content);
    }

    /**
     * Fills this word from its JSON entry, or returns null for null input.
     */
    <T extends SpecialWord> T read(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            this.content = content.optString("content");
            this.contentType = content.optInt("contentType", 1);
            this.textColor = content.optString("color");
            this.backgroundColor = content.optString("backGroundColor");
            this.canClick = content.optInt("canClick", 0);
            this.clickParam = content.optString("clickParam");
            @SuppressWarnings("unchecked")
            T result = (T) this;
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create " + getClass().getSimpleName() + " err:", e);
        }
        return null;
    }
}
