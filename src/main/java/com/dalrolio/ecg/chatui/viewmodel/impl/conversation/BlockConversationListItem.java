package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.data.model.helper.ConversationHelper;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked-conversations screen: where the main list folds every blocked conversation into one
 * row, this list shows each of them as its own row, newest last message first, without dividers.
 * The unread count is the whole list's, as in ConversationListItem.
 */
public class BlockConversationListItem extends ConversationListItem {

    public BlockConversationListItem(IConversationList list) {
        super(list);
    }

    /**
     * Null entries, and conversations that have no row (null type), are dropped. The source list
     * is not reordered.
     */
    @Override
    public List<IConversationView> getConversions() {
        List<IConversation> source = conversationList.getConversions();
        if (source == null) {
            return new ArrayList<>();
        }
        List<IConversation> conversations = new ArrayList<>(source.size());
        for (IConversation conversation : source) {
            if (conversation != null) {
                conversations.add(conversation);
            }
        }
        ConversationHelper.sort(conversations);
        List<IConversationView> views = new ArrayList<>(conversations.size());
        for (IConversation conversation : conversations) {
            IConversationView view = BaseConversationItem.wrap(conversation);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
