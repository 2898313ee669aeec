package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class TextMessageItem extends MessageItem {

    public TextMessageItem(IMessage message) {
        super(message);
    }

    /**
     * The original text as the UI manager renders it; special messages keep their spans.
     */
    public Spannable getContent() {
        return ChatUIManager.get().getUI().getMessageContent(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? TEXT_RECEIVE_TYPE : TEXT_SEND_TYPE;
    }
}
