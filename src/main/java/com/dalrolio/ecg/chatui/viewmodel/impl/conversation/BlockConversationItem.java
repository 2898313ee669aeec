/*
 * Represents all blocked conversations as a single list entry. It holds the blocked conversations,
 * sums their unread counts for the badge and shows a fixed block icon, but has no conversation,
 * messages, draft or time of its own. Every send, draft, read and delete operation is inert:
 * queries return false or null and actions do nothing, so the entry offers nothing to open, send
 * to or delete.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class BlockConversationItem implements IConversationView{
    private final String TAG = "BlockConversationItem";
    /**
     * Kept by reference, so changes the caller makes to the list later appear in the unread total.
     */
    private List<IConversation> conversations;
    private boolean dividerEnable;
    /**
     * This constructor leaves dividerEnable false; it is the one BaseConversationItem.wrapBlock
     * uses.
     */
    public BlockConversationItem(List<IConversation> conversations) {
        this.conversations = conversations;
    }

    public BlockConversationItem(List<IConversation> conversations, boolean dividerEnable) {
        this.conversations = conversations;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IConversation getConversation() {
        // No single conversation backs this entry, so callers always get null here.
        return null;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(LanguageManager.getLangKey(""));
    }

    @Override
    public Spannable getContent() {
        return null;
    }



    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        // Sums each conversation's unread count. For example, three blocked chats with 2, 0 and 5
        // unread give 7, and a null or empty list gives 0 without logging. Elements are not
        // null-checked, and ConversationListItem adds only non-null conversations to the block
        // list.
        int unreadCount = 0;
        if (conversations != null && !conversations.isEmpty()) {
            for (IConversation conversation : conversations) {
                unreadCount += conversation.getUnreadCount();
            }
            SDKLog.d(TAG, "unreadCount：" + unreadCount);
        }
        return unreadCount;
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public boolean markAsRead() {
        return false;
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }


    @Override
    public boolean hasDraft() {
        return false;
    }


    @Override
    public void saveDraft(String draft, List atList) {

    }

    @Override
    public List<IInputContent> getDraftAtList() {
        return null;
    }

    @Override
    public List<IFriend> getAtList() {
        return null;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public String getTime() {
        return null;
    }


    @Override
    public List<IMessageView> getMessages() {
        return null;
    }

    @Override
    public void showPlayer() {

    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        // A fixed block icon, since no single conversation can supply an avatar.
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgf_icon_block_message_box);
        }
    }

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

    /**
     * Sending and horn messages are off, and the send methods below ignore their arguments.
     */
    @Override
    public boolean isSendEnable() {
        return false;
    }

    @Override
    public boolean deleteEnable() {
        return false;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public String getSendHint() {
        return null;
    }

    @Override
    public boolean isHornEnable() {
        return false;
    }

    @Override
    public void sendMessage(String content) {

    }

    @Override
    public void sendMessage(String content, List atList) {

    }

    @Override
    public void sendHornMessage(String content, boolean isKingdom) {

    }

    @Override
    public void sendHornMessage(String content, List atList, boolean isKingdom) {

    }

    @Override
    public void sendEmoji(IEmoji emoji) {

    }
}
