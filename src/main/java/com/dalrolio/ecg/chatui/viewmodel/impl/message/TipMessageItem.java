/*
 * Message view for tip messages; its content comes from ChatUIManager's UI helper, and its row
 * type is always TIP_TYPE whatever the side or RTL setting.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class TipMessageItem extends MessageItem {

    public TipMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.get().getUI().getMessageContent(message);
    }

    @Override
    public int getItemType() {
        return TIP_TYPE;
    }
}
