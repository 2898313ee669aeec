/*
 * Merges two underlying conversations, one for country and one for alliance, into a single SYSTEM
 * conversation with a fixed id. Unread state, more-data, mark-as-read, delete and the message list
 * are each forwarded to whichever member is non-null, and the results are combined. Drafts,
 * recipients, flags and sending are stubbed to false, null, an empty list or a no-op. Either
 * member may be null and then contributes nothing.
 */
package com.cyvalia.data.model.impl.conversation;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.utils.MessageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemConversation implements IConversation {
    /**
     * Either field may be null; every method that reads them checks for that first.
     */
    private IConversation<ECKChannelController> countrySys;
    private IConversation<ECKChannelController> allianceSys;

    public SystemConversation(IConversation countrySys, IConversation allianceSys) {
        this.countrySys = countrySys;
        this.allianceSys = allianceSys;
    }

    @Override
    public ConversationType getType() {
        return ConversationType.SYSTEM;
    }

    @Override
    public String getId() {
        return "system_conversation_id";
    }

    @Override
    public Object getConversation() {
        return null;
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public boolean hasUnread() {
        // True when either member reports unread. The short-circuit means alliance is not queried
        // once country already reports unread.
        return (null != countrySys && countrySys.hasUnread()) || (null != allianceSys && allianceSys.hasUnread());
    }

    @Override
    public int getUnreadCount() {
        // Adds the members' system-message unread counts, not their general unread counts; for
        // example, 3 from country and 2 from alliance give 5. hasUnread instead reads the members'
        // general unread flag.
        int result = 0;
        if (null != countrySys) {
            result += countrySys.getSystemMessageUnreadCount();
        }
        if (null != allianceSys) {
            result += allianceSys.getSystemMessageUnreadCount();
        }
        return result;
    }

    @Override
    public int getSystemMessageUnreadCount() {
        // Zero here; this aggregate exposes its count through getUnreadCount.
        return 0;
    }

    @Override
    public boolean hasMoreData() {
        // True if either present member still has data to load.
        return (null != countrySys && countrySys.hasMoreData()) || (null != allianceSys && allianceSys.hasMoreData());
    }

    @Override
    public boolean hasDraft() {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public List<IInputContent> getDraftAtList() {
        return null;
    }

    @Override
    public void saveDraft(String text, List contentList) {

    }

    @Override
    public List<IFriend> getAtList() {
        return null;
    }

    @Override
    public List<IMessage> getMessages() {
        // A null member contributes an empty list. Only the members' system messages are taken,
        // not their regular messages.
        List<IMessage> countryMessages = countrySys != null ? countrySys.getSystemMessages() : new ArrayList<>();
        List<IMessage> allianceMessages = allianceSys != null ? allianceSys.getSystemMessages() : new ArrayList<>();
        // Presized to the combined length so that adding both lists does not grow the array.
        List<IMessage> result = new ArrayList<>(countryMessages.size() + allianceMessages.size());
        result.addAll(countryMessages);
        result.addAll(allianceMessages);
        // Sorting after concatenation interleaves country and alliance messages by
        // MessageComparator's order instead of keeping one block after the other.
        Collections.sort(result, new MessageComparator());
        return result;
    }

    @Override
    public List<IMessage> getSystemMessages() {
        // Returns a fresh empty list, so anything merging system messages from this aggregate
        // receives none.
        return new ArrayList<>();
    }

    @Override
    public IMessage getLastMessage() {
        return null;
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public boolean hasUnreadAtMessage() {
        return false;
    }

    @Override
    public boolean markAsRead() {
        // Starts true and ANDs in each present member's result. The non-short-circuit &= still
        // marks alliance even when country returns false. With both members null the result stays
        // true.
        boolean result = true;
        if (null != countrySys) {
            result &= countrySys.markAsRead();
        }
        if (null != allianceSys) {
            result &= allianceSys.markAsRead();
        }
        return result;
    }

    @Override
    public boolean delete() {
        // Same combination as markAsRead: both present members are deleted even if the first
        // fails, and with no members it returns true.
        boolean result = true;
        if (null != countrySys) {
            result &= countrySys.delete();
        }
        if (null != allianceSys) {
            result &= allianceSys.delete();
        }
        return result;
    }

    @Override
    public boolean deleteEnable() {
        // Returns false regardless of the members, while delete() still forwards to them when
        // called.
        return false;
    }

    @Override
    public boolean isCountry() {
        return false;
    }

    @Override
    public boolean isAlliance() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }

    @Override
    public boolean isHornEnable() {
        return false;
    }

    @Override
    public String getSendHint() {
        return null;
    }

    @Override
    public void sendMessage(String content) {

    }

    @Override
    public void sendMessage(String content, List contentList) {

    }

    @Override
    public void sendHornMessage(String content, boolean isCountry) {

    }

    @Override
    public void sendHornMessage(String content, List contentList, boolean isCountry) {

    }

    @Override
    public void sendEmoji(IEmoji emoji) {

    }
}
