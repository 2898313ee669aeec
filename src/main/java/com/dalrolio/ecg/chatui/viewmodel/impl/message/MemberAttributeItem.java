package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

/**
 * 属性成员信息: a title and a text that the row can expand and collapse.
 */
public class MemberAttributeItem extends MessageItem {

    public MemberAttributeItem(IMessage message) {
        super(message);
    }

    public Spannable getAttributeTitle() {
        return ChatUIManager.get().getUI().getAttributeTitle(message);
    }

    /**
     * @param append true for the expanded text, false for the collapsed one
     */
    public Spannable getAttributeContent(boolean append) {
        return ChatUIManager.get().getUI().getAttributeContent(message, append);
    }

    @Override
    public int getItemType() {
        // One layout, with no split by direction.
        return MEMBER_ATTRIBUTE;
    }
}
