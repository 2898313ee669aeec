/*
 * Supplies the chat UI with its display text and behavior: whether to show a time tip between a
 * message and the one before it, titles and styled content for messages, attributes and
 * conversations, time and error text, filling of dragon-mate and share item views, click
 * listeners, and a skin setup check. Implementations decide the formatting, and callers only use
 * the strings, Spannables and listeners returned.
 */
package com.dalrolio.ecg.chatui.ui.api;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;

public interface UIApi {
    boolean isShowTimeTip(IMessage message, IMessage preMessage);

    String getMessageTitle(IMessage message);

    Spannable getMessageContent(IMessage message);

    Spannable getAttributeTitle(IMessage message);

    Spannable getAttributeContent(IMessage message, boolean showReceived);

    Spannable getConversationTitle(IConversation conversation);

    Spannable getConversationContent(IConversation conversation);

    String getAppExtra(IMessage message);

    String getTime(long time);

    Spannable getErrorTip(IMessage message);

    void setDragonContent(MessageDragonMateItemView dragonItem, DragonMateMessageItem item);

    void setShareContent(MessageShareItemView shareItem, ShareMessageItem item);

    View.OnClickListener getMessageClick(MessageItemView item, IMessage message);
    void checkSkinInit(Context context);
}
