/*
 * Forwards translation requests to a TranslateApi set through setApi and hands back the API's
 * Single<Boolean> unchanged. It throws IllegalArgumentException while the API is unset.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

import io.reactivex.Single;

public class TranslateManager {

    private TranslateApi mApi;

    TranslateManager() {
    }

    public void setApi(TranslateApi api) {
        this.mApi = api;
    }

    /**
     * The message and locale go to the API as given; nothing here checks them.
     */
    public Single<Boolean> translate(IMessage message, String locale) {
        checkApi();
        return mApi.translate(message, locale);
    }

    private void checkApi() {
        if (mApi == null) {
            throw new IllegalArgumentException("Api not init");
        }
    }
}
