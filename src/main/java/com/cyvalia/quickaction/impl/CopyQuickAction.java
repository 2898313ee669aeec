/*
 * Menu action that copies a message's content to the clipboard through the chat UI's clipboard
 * helper, using the row view's context. It has no dialog and makes no network call, so it takes
 * effect as soon as it is tapped.
 */
package com.cyvalia.quickaction.impl;

import com.dalrolio.ecg.chatui.common.ClipboardManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

public class CopyQuickAction extends BaseQuickAction {

    public CopyQuickAction(MessageItemView itemView, IMessage message) {
        super(itemView, message);
    }

    @Override
    public QuickActionType getAction() {
        return QuickActionType.COPY;
    }

    @Override
    public String getTitle() {
        return LanguageManager.getLangKey(LanguageKey.KEY_COPY);
    }


    @Override
    public void doAction() {
        ClipboardManager.copy(itemView.getContext(), message.getContent());
    }
}
