/*
 * Wraps one message as a red-package row: the title text is rendered by the active UI manager, and
 * getItemType picks the receive or send layout from isLeft.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class RedPackageMessageItem extends MessageItem {

    public RedPackageMessageItem(IMessage message) {
        super(message);
    }

    /**
     * Shown as the red package's title.
     */
    public Spannable getContent() {
        return ChatUIManager.get().getUI().getMessageContent(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? RED_PACKAGE_RECEIVE_TYPE : RED_PACKAGE_SEND_TYPE;
    }
}
