/*
 * Message view for share messages. It adds content, title and app-extra values, each fetched for
 * this message from ChatUIManager's UI helper.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class ShareMessageItem extends MessageItem {

    public ShareMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.get().getUI().getMessageContent(message);
    }

    public String getTitle() {
        return ChatUIManager.get().getUI().getMessageTitle(message);
    }

    public String getAppExtra() {
        return ChatUIManager.get().getUI().getAppExtra(message);
    }

    @Override
    public int getItemType() {
        // A message typed TIP maps to TIP_TYPE before its side is considered; any other type gets
        // the receive or send share type, following isLeft.
        if(message.getType() == IMessage.Type.TIP) {
            return TIP_TYPE;
        }
        return isLeft() ? SHARE_RECEIVE_TYPE : SHARE_SEND_TYPE;
    }
}
