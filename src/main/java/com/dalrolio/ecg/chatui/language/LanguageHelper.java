package com.dalrolio.ecg.chatui.language;

import com.cyvalia.translate.TranslateHelper;

/**
 * Recognises the spellings of simplified and traditional Chinese that users and the server send,
 * as TranslateHelper does.
 */
public class LanguageHelper {

    /**
     * Case-insensitive; null, empty and plain "zh" give false.
     */
    public static boolean isZhCN(String lang) {
        return TranslateHelper.isZhCN(lang);
    }

    public static boolean isZhTW(String lang) {
        return TranslateHelper.isZhTW(lang);
    }
}
