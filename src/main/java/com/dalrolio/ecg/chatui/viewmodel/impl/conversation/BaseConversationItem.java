/*
 * Adapts one conversation model to the list and chat screens. Most methods forward to the wrapped
 * conversation behind a null check that yields a neutral value (0, false, null, an empty list or
 * an empty string), while titles, previews, times, time tips and avatars are formatted by the chat
 * UI manager. Channel subclasses override only flags, title and avatar. The static wrap methods
 * pick the subclass from the conversation type, and getMessages turns stored messages into message
 * view models, deciding time separators in order.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConversationItem implements IConversationView {
    private IConversation conversation;
    /**
     * Fixed at construction; ConversationListItem passes true for the last of its leading channel
     * items.
     */
    private boolean dividerEnable;

    public BaseConversationItem(IConversation conversation) {
        this(conversation, false);
    }

    public BaseConversationItem(IConversation conversation, boolean dividerEnable) {
        this.conversation = conversation;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IConversation getConversation() {
        return conversation;
    }

    @Override
    public Spannable getTitle() {
        return ChatUIManager.get().getUI().getConversationTitle(conversation);
    }

    @Override
    public Spannable getContent() {
        // Without a last message there is nothing to preview, so null is returned and the UI
        // manager is not asked.
        if (conversation != null && conversation.getLastMessage() != null) {
            return ChatUIManager.get().getUI().getConversationContent(conversation);
        }
        return null;
    }



    @Override
    public boolean hasUnread() {
        // Derived from getUnreadCount, so a subclass that overrides the count changes this result
        // too.
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        if (conversation == null) {
            return 0;
        }
        return conversation.getUnreadCount();
    }

    @Override
    public IMessage getUnreadMessage() {
        return conversation != null ? conversation.getUnreadMessage() : null;
    }

    @Override
    public boolean hasMoreData() {
        if (conversation == null) {
            return false;
        }
        return conversation.hasMoreData();
    }


    @Override
    public boolean hasDraft() {
        if (conversation == null) {
            return false;
        }
        return conversation.hasDraft();
    }

    @Override
    public String getDraft() {
        if (conversation == null) {
            return null;
        }
        return conversation.getDraft();
    }

    @Override
    public List<IInputContent> getDraftAtList() {
        if (conversation == null) {
            return null;
        }
        return conversation.getDraftAtList();
    }

    @Override
    public void saveDraft(String draft, List atList) {
        if (conversation == null) {
            return;
        }
        conversation.saveDraft(draft, atList);
    }

    @Override
    public List<IFriend> getAtList() {
        if (conversation == null) {
            return new ArrayList<>();
        }
        return conversation.getAtList();
    }

    @Override
    public String getTime() {
        // A missing conversation or last message formats time 0; how 0 is shown is left to the UI
        // manager's getTime.
        long time = 0;
        if (conversation != null && conversation.getLastMessage() != null) {
            time = conversation.getLastMessage().getTime();
        }
        return ChatUIManager.get().getUI().getTime(time);
    }


    @Override
    public List<IMessageView> getMessages() {
        // A new list on each call; it is empty rather than null when there is no conversation.
        List<IMessageView> views = new ArrayList<>();
        if (conversation == null) {
            return views;
        }
        List<IMessage> messages = conversation.getMessages();
        // Holds the latest message that received a time separator; each message is judged against
        // it, not against its direct predecessor. Example: if A shows a tip and B does not, C is
        // compared with A.
        IMessage lastTipMessage = null;
        boolean showTime;
        for (IMessage message : messages) {
            IMessageView view = MessageItem.wrap(message);
            showTime = ChatUIManager.get().getUI().isShowTimeTip(message, lastTipMessage);
            view.setShowTimeTip(showTime);
            views.add(view);
            // The anchor moves only when a tip is shown, so each decision depends on the earlier
            // ones and the loop must run in message order.
            if (showTime) {
                lastTipMessage = message;
            }
        }
        return views;
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        // The default avatar comes from the avatar manager for this conversation; channel
        // subclasses replace it with fixed icons.
        ChatUIManager.get().getAvatar().setAvatar(avatar, conversation);
    }

    /**
     * Defaults for ordinary conversations: not a channel, and sending allowed; the channel
     * subclasses override these flags.
     */
    @Override
    public boolean isAlliance() {
        return false;
    }

    @Override
    public boolean isCountry() {
        return false;
    }

    @Override
    public boolean isSystem() {
        return false;
    }

    @Override
    public boolean isSendEnable() {
        return true;
    }

    @Override
    public boolean markAsRead() {
        if (conversation != null) {
            return conversation.markAsRead();
        }
        return false;
    }

    @Override
    public boolean deleteEnable() {
        return conversation == null ? false : conversation.deleteEnable();
    }

    @Override
    public boolean delete() {
        return conversation == null ? false : conversation.delete();
    }

    @Override
    public String getSendHint() {
        return conversation != null ? conversation.getSendHint() : "";
    }

    @Override
    public boolean isHornEnable() {
        return conversation != null ? conversation.isHornEnable() : false;
    }

    @Override
    public void sendMessage(String content) {
        if (conversation != null) {
            conversation.sendMessage(content);
        }
    }

    @Override
    public void sendMessage(String content, List atList) {
        if (conversation != null) {
            conversation.sendMessage(content, atList);
        }
    }

    @Override
    public void sendHornMessage(String content, boolean isKingdom) {
        if (conversation != null) {
            conversation.sendHornMessage(content, isKingdom);
        }
    }

    @Override
    public void sendHornMessage(String content, List atList, boolean isKingdom) {
        if (conversation != null) {
            conversation.sendHornMessage(content, atList, isKingdom);
        }
    }

    @Override
    public void sendEmoji(IEmoji emoji) {
        if (conversation != null) {
            conversation.sendEmoji(emoji);
        }
    }

    @Override
    public void showPlayer() {

    }

    public static IConversationView wrap(IConversation conversation) {
        return wrap(conversation, false);
    }

    /**
     * Returns null when the conversation or its type is null. GROUP, LOCAL and GLOBAL share the
     * group item, while SINGLE and any unlisted type fall back to the plain ConversationItem.
     */
    public static IConversationView wrap(IConversation conversation, boolean dividerEnable) {
        if (conversation != null && conversation.getType() != null) {
            switch (conversation.getType()) {
                case SYSTEM:
                    return new SystemItem(conversation, dividerEnable);
                case ALLIANCE:
                    return new AllianceItem(conversation, dividerEnable);
                case COUNTRY:
                    return new CountryItem(conversation, dividerEnable);
                case BATTLE:
                    return new BattleItem(conversation, dividerEnable);
                case SINGLE:
                    return new ConversationItem(conversation, dividerEnable);
                case GROUP:
                case LOCAL:
                case GLOBAL:
                    return new GroupConversationItem(conversation, dividerEnable);
                default:
                    return new ConversationItem(conversation, dividerEnable);
            }
        }
        return null;
    }

    public static IConversationView wrapBlock(List<IConversation> list) {
        // Gathers blocked conversations into one aggregated entry, whose divider flag stays false.
        return new BlockConversationItem(list);
    }


}
