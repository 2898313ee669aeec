/*
 * Message view for image messages, whose content text is built from the message by ChatUIManager's
 * UI helper. The row type follows the left or right side.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class ImageMessageItem extends MessageItem {

    public ImageMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.get().getUI().getMessageContent(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? IMAGE_RECEIVE_TYPE : IMAGE_SEND_TYPE;
    }
}
