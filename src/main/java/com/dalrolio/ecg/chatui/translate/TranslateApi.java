/*
 * Translates a message for a given channel, with an async boolean result.
 */
package com.dalrolio.ecg.chatui.translate;

import com.dalrolio.ecg.chatui.data.model.IMessage;

import io.reactivex.Single;

public interface TranslateApi {
    Single<Boolean> translate(IMessage message, String channel);
}
