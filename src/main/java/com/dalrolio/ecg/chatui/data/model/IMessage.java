/*
 * Declares a chat message wrapping a backing object T, adding translation and quick-action
 * behaviour from its two parent interfaces. It also exposes the message's id, sender and receiver,
 * timestamp and content variants, a Type for the kind of payload and a State of PENDING, SENDING
 * or FAILED.
 */
package com.dalrolio.ecg.chatui.data.model;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.quickaction.IQuickActionOperation;
import com.dalrolio.ecg.chatui.translate.ITranslate;

public interface IMessage<T> extends ITranslate, IQuickActionOperation {

    public enum Type {
        TEXT,
        IMAGE,
        AUDIO,
        EMOJ,
        TIP,
        RED_PACKAGE,
        MEMBER_ATTRIBUTE,
        DRAGON_MATE,
        DRAFT,
        SHARE
    }

    public enum State {
        PENDING,
        SENDING,
        FAILED
    }

    T getMessage();

    String getMessageId();

    ConversationType getConversationType();

    String getAppExtra();

    boolean isReceive();

    long getBanTime();

    State getState();

    IRecipient getRecipient();

    Type getType();

    IConversation getReceiver();

    IFriend getSender();

    /**
     * ConversationHelper sorts conversations by this value, newest last message first.
     */
    long getTime();

    boolean isSpecialMessage();

    Spannable getSpecialContent();

    int getErrorCode();

    String getErrorDesc();

    String getContent();

    String getTitle();

    String getConversationId();


    boolean isEqualsMessage(IMessage message);

    String getTipContent();
}
