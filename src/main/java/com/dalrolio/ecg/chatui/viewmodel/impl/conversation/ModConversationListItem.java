package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversationList;

/**
 * The MOD-messages screen. Its conversations are listed like the blocked ones: one row each,
 * newest first, without dividers.
 */
public class ModConversationListItem extends BlockConversationListItem {

    public ModConversationListItem(IConversationList list) {
        super(list);
    }
}
