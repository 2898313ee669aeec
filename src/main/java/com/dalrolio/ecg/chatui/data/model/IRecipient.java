package com.dalrolio.ecg.chatui.data.model;

/**
 * Who a conversation is with. T is the type returned by getRecipient(), e.g. an IFriend for a
 * single chat.
 */
public interface IRecipient<T> {

    T getRecipient();

    String getName();
}
