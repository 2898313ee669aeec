package com.dalrolio.ecg.chatui.data.model.impl;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRecipient;

/**
 * 说明 会话对象
 */
public abstract class BaseRecipient<T> implements IRecipient<T> {

    protected T recipient;

    public BaseRecipient(T recipient) {
        this.recipient = recipient;
    }

    @Override
    public T getRecipient() {
        return recipient;
    }

    /**
     * A recipient known only by its name (channels and groups); the name is the recipient itself.
     */
    public static class Recipient extends BaseRecipient<String> {

        public Recipient(String name) {
            super(name);
        }

        @Override
        public String getName() {
            return recipient;
        }
    }

    /**
     * The other user of a single chat. The name is the friend's, or null without a friend.
     */
    public static class SingleRecipient extends BaseRecipient<IFriend> {

        public SingleRecipient(IFriend friend) {
            super(friend);
        }

        @Override
        public String getName() {
            return recipient == null ? null : recipient.getName();
        }
    }
}
