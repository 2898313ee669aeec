package com.dalrolio.ecg.chatui.language;

import android.text.TextUtils;

/**
 * Recognises the spellings of simplified and traditional Chinese that users and the server send.
 */
public class LanguageHelper {

    /**
     * Case-insensitive; null, empty and plain "zh" give false.
     */
    public static boolean isZhCN(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        return "zh-CN".equalsIgnoreCase(lang)
                || "zh_CN".equalsIgnoreCase(lang)
                || "zh-Hans".equalsIgnoreCase(lang)
                || "zh-CHS".equalsIgnoreCase(lang);
    }

    public static boolean isZhTW(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        return "zh-TW".equalsIgnoreCase(lang)
                || "zh_TW".equalsIgnoreCase(lang)
                || "zh-Hant".equalsIgnoreCase(lang)
                || "zh-CHT".equalsIgnoreCase(lang);
    }
}
