/*
 * Adapts the callback-based Translate to the chat UI's TranslateApi, which expects a
 * Single<Boolean>. On subscription, translateImpl blocks the subscribing thread on a latch until
 * the HTTP callback arrives or 5 seconds pass. onTranslateFinish then writes the original
 * language, target language and translated text into the ECKMessageInfo and saves it through the
 * message database. The Boolean is true only when that save was reached.
 */
package com.cyvalia.translate.impl;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.db.ECKDBManager;
import com.cyvalia.constant.Define;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

import io.reactivex.Single;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TranslateApiImpl implements TranslateApi {
    /**
     * Resolved once, when the class loads, so every instance posts to this same URL.
     */
    private static final String URL = Define.ChatUrl.Translate.getUrl();

    private Translate mTranslate;

    public TranslateApiImpl() {
        mTranslate = Translate.Factory.create(URL);
    }

    @Override
    public Single<Boolean> translate(final IMessage message, final String toLang) {
        // translateImpl runs, and may block for up to 5 seconds, when the Single is subscribed to,
        // on the subscriber's scheduler.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return translateImpl(message, toLang);
            }
        });
    }

    private boolean translateImpl(final IMessage message, String toLang) {
        // The empty source language means TranslateV2Impl never takes its shortcut, so each call
        // goes to the network.
        Translate.Entry entry = new Translate.Entry(message.getContent(), "", toLang);
        //use sync mode
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener record the outcome. It stays false if no
        // callback arrives in time.
        final boolean[] translateResult = new boolean[1];
        mTranslate.translate(entry, new Translate.Listener() {
            @Override
            public void onTranslateComplete(Translate.Entry entry, Translate.Result result) {
                translateResult[0] = onTranslateFinish(message, result);
                latch.countDown();
            }

            @Override
            public void onTranslateError(Translate.Entry entry) {
                translateResult[0] = false;
                latch.countDown();
            }
        });
        try {
            // The await result is ignored, so a timeout or interruption simply returns whatever
            // translateResult holds at that moment. The client's read timeout is 20 seconds, so a
            // slow reply can still update and save the message after this method has already
            // returned false.
            latch.await(5, TimeUnit.SECONDS);
        } catch (Exception e) {

        }
        return translateResult[0];
    }

    private boolean onTranslateFinish(IMessage inputMessage, Translate.Result result) {
        // Only ECKMessageInfo payloads can be updated. Any other message type, or a null result,
        // reports false without touching anything.
        if (inputMessage.getMessage() == null
                || result == null) {
            return false;
        }
        if (!(inputMessage.getMessage() instanceof ECKMessageInfo)) {
            return false;
        }
        ECKMessageInfo messageInfo = (ECKMessageInfo)inputMessage.getMessage();
        messageInfo.originalLanguage = result.getOriginalLang();
        messageInfo.translatedLanguage = result.getTargetLang();
        messageInfo.translatedMessage = result.getMessage();
        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(messageInfo.channelId, messageInfo.channelType);
        // The fields on messageInfo are already changed before this check. A missing channel
        // controller or channelInfo therefore leaves the in-memory message translated but unsaved,
        // and the method returns false.
        if (channelController != null && channelController.channelInfo != null) {
            ECKDBManager.getInstance().getMessageDB().updateMessage(channelController.channelInfo, messageInfo);
            return true;
        }
        return false;
    }

}
