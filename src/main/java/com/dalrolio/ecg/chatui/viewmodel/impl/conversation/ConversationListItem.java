/*
 * Turns a conversation list model into the ordered rows for display. Unread figures are read
 * straight from the model. getConversions sorts conversations into three groups in one pass, then
 * emits channel-type conversations first, one aggregated entry for blocked ones, then the rest,
 * keeping source order within each group. Static factories build this or related list views from
 * the same model.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

public class ConversationListItem implements IConversationListView {
    protected IConversationList conversationList;

    public ConversationListItem(IConversationList list) {
        this.conversationList = list;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        // Assumes a non-null list model; the constructor stores null without checking.
        return conversationList.getUnreadCount();
    }

    @Override
    public List<IConversationView> getConversions() {
        if (conversationList.getConversions() == null) {
            return new ArrayList<>();
        }
        int size = conversationList.getConversions().size();
        List<IConversation> dividerList = new ArrayList<>(size);
        List<IConversation> normalList = new ArrayList<>(size);
        List<IConversation> blockList = new ArrayList<>(size);
        // Null entries are skipped. Channel types go to dividerList even when blocked, because the
        // type test runs before isBlock.
        for (IConversation conversation : conversationList.getConversions()) {
            if (conversation != null) {
                if (isDividerType(conversation.getType())) {
                    dividerList.add(conversation);
                } else if (conversation.isBlock()) {
                    blockList.add(conversation);
                } else {
                    normalList.add(conversation);
                }
            }

        }
        // Example: SYSTEM, a blocked SINGLE, ALLIANCE and a normal GROUP give SYSTEM, ALLIANCE
        // with divider, the block entry, then GROUP. The size argument is only a capacity hint.
        List<IConversationView> list = new ArrayList<>(size);
        int dividerCount = dividerList.size();
        for (int i = 0;  i < dividerCount; i ++) {
            // Only the last channel item gets dividerEnable true, so one divider separates the
            // channels from what follows; with no channel items, no divider is set.
            list.add(BaseConversationItem.wrap(dividerList.get(i), i == dividerCount - 1));
        }
        // The block entry appears only when at least one blocked conversation exists.
        if (!blockList.isEmpty()) {
            list.add(BaseConversationItem.wrapBlock(blockList));
        }
        for (IConversation normal : normalList) {
            list.add(BaseConversationItem.wrap(normal));
        }
        return list;
    }



    /**
     * 检查是否需要显示分割线
     * @return
     */
    private boolean isDividerEnable(IConversation conversation, IConversation nextConversation) {
        if (conversation == null) {
            return false;
        }
        if (isDividerType(conversation.getType())) {
            //无下一个显示分割线
            if (nextConversation == null) {
                return true;
            }
            //下一个不是分割类型，显示分割线
            if (!isDividerType(nextConversation.getType())) {
                return true;
            }
        }
        return  false;
    }

    /**
     * 是否是分割类型
     * @param type
     * @return
     */
    private boolean isDividerType(ConversationType type) {
        // LOCAL and GLOBAL count as channel types here, even though wrap builds group items for
        // them.
        return type == ConversationType.SYSTEM
                || type == ConversationType.COUNTRY
                || type == ConversationType.ALLIANCE
                || type == ConversationType.LOCAL
                || type == ConversationType.GLOBAL
                || type == ConversationType.BATTLE;
    }


    public static ConversationListItem wrap(IConversationList list) {
        return new ConversationListItem(list);
    }

    public static IConversationListView wrapBlock(IConversationList list) {
        return new BlockConversationListItem(list);
    }

    public static IConversationListView wrapCustom(IConversationList list) {
        return new CustomListItem(list);
    }

    public static IConversationListView wrapMod(IConversationList list) {
        return new ModConversationListItem(list);
    }
}
