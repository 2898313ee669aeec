package com.dalrolio.ecg.chatui.translate;

import io.reactivex.Single;

/**
 * Translation state of one message as shown in the UI.
 */
public interface ITranslate {
    /**
     * is translate enable
     */
    boolean isTranslateEnable();

    /**
     * get translate message
     */
    String getTranslateMessage();

    /**
     * translate
     */
    Single<Boolean> translate();

    /**
     * is translated
     */
    boolean isTranslated();

    /**
     * get the tip of Message that be translated
     */
    String getTranslateTip();
}
