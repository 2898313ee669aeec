/*
 * Describes how a piece of message content is shown and whether it can be clicked, built from JSON
 * by the package-private create factory. The factory reads the scalar fields with org.json
 * fallbacks. It then builds the special-word and replace-word lists by calling each type's create
 * on every array element, dropping null results. Any exception makes create log and return null.
 * The setters are package-private, so instances are filled only inside this package.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentInfo {

    private final static String TAG = "ContentInfo";

    private int contentType;
    private String textColor;
    private String backgroundColor;
    private String clickParam;
    /**
     * Kept as the raw int; canClick() treats only 1 as true, so 0, 2 or -1 all read as not
     * clickable.
     */
    private int canClick;
    /**
     * Null when the JSON has no such array. It is an empty list when the array is empty or every
     * element failed to build.
     */
    private List<SpecialWord> specialWords;
    private List<ReplaceWord> replaceWords;

    public int getContentType() {
        return contentType;
    }

    void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTextColor() {
        return textColor;
    }

    void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getClickParam() {
        return clickParam;
    }

    void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public boolean canClick() {
        return canClick == 1;
    }

    void setCanClick(int canClick) {
        this.canClick = canClick;
    }

    public List<SpecialWord> getSpecialWords() {
        return specialWords;
    }

    void setSpecialWords(List<SpecialWord> specialWords) {
        this.specialWords = specialWords;
    }

    public List<ReplaceWord> getReplaceWords() {
        return replaceWords;
    }

    void setReplaceWords(List<ReplaceWord> replaceWords) {
        this.replaceWords = replaceWords;
    }

    static ContentInfo create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }

            ContentInfo result = new ContentInfo();
            // Defaults to 0, so content without the key is not clickable.
            result.setCanClick(content.optInt("canClick", 0));
            result.setClickParam(content.optString("clickParam"));
            // Missing or non-numeric contentType falls back to 1.
            result.setContentType(content.optInt("contentType", 1));
            result.setTextColor(content.optString("textColor"));
            // The JSON key is spelled backGroundColor with a capital G. A payload using
            // backgroundColor leaves this field at the optString fallback.
            result.setBackgroundColor(content.optString("backGroundColor"));

            JSONArray specialArray = content.optJSONArray("specialWords");
            if (null != specialArray) {
                List<SpecialWord> wordList = new ArrayList<>(specialArray.length());
                SpecialWord word;
                for (int j = 0, size = specialArray.length(); j < size; j++) {
                    // The cast throws ClassCastException if an element is not a JSON object. That
                    // aborts the whole create call, so it returns null instead of skipping that
                    // one element.
                    word = SpecialWord.create((JSONObject) specialArray.get(j));
                    if (null != word) {
                        wordList.add(word);
                    }
                }
                result.setSpecialWords(wordList);
            }

            JSONArray replaceArray = content.optJSONArray("replaceWords");
            if (null != replaceArray) {
                List<ReplaceWord> wordList = new ArrayList<>(replaceArray.length());
                ReplaceWord word;
                for (int j = 0, size = replaceArray.length(); j <size; j++) {
                    // Same cast rule as the special words: one non-object element makes the whole
                    // ContentInfo null.
                    word = ReplaceWord.create((JSONObject) replaceArray.get(j));
                    if (null != word) {
                        wordList.add(word);
                    }
                }
                result.setReplaceWords(wordList);
            }

            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create replaceWord err:", e);
        }
        return null;
    }
}
