/*
 * A conversation of type LOCAL that wraps a channel controller and hands almost everything to
 * BaseConversation. Each overridden accessor and action first calls the private refresh hook, so
 * any per-call refresh runs before base state is read or changed. The recipient does not come from
 * the channel. It is built on each call from a localized label, chosen by the configured game
 * language. The two system-message members skip the hook: the unread count is fixed at zero, and
 * the list comes straight from the base class.
 */
package com.cyvalia.data.model.impl.conversation;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;

import java.util.List;

public class LocalConversation extends BaseConversation {
    /**
     * Uses read = true and cleanCache = false by chaining through the two-argument constructor
     * into the three-argument one.
     */
    public LocalConversation(ECKChannelController conversation) {
        this(conversation, true);
    }

    /**
     * Chains with cleanCache = false.
     */
    public LocalConversation(ECKChannelController conversation, boolean read) {
        this(conversation, read, false);
    }

    /**
     * Both flags go to BaseConversation unchanged; this class keeps no state of its own.
     */
    public LocalConversation(ECKChannelController conversation, boolean read, boolean cleanCache) {
        super(conversation, read, cleanCache);
    }

    @Override
    public ConversationType getType() {
        //  会话刷新
        refreshConversation();
        return ConversationType.LOCAL;
    }

    @Override
    public ECKChannelController getConversation() {
        //  会话刷新
        refreshConversation();
        return super.getConversation();
    }

    @Override
    public IRecipient getRecipient() {
        //  会话刷新
        refreshConversation();
        // The name is resolved again on every call. The game language from ConfigManager goes
        // through getOriginalLangByKey, and that result picks the language the local-chat key is
        // read in. A language change therefore shows on the next call without rebuilding the
        // conversation.
        String name = LanguageManager.getLangKey(LanguageKey.KEY_LOCAL_CHAT, LanguageManager.getOriginalLangByKey(ConfigManager.getGameLang()));
        // A new Recipient object is built per call, so two calls never return the same instance.
        return new BaseRecipient.Recipient(name);
    }

    @Override
    public boolean hasUnread() {
        //  会话刷新
        refreshConversation();
        return super.hasUnread();
    }

    @Override
    public int getUnreadCount() {
        //  会话刷新
        refreshConversation();
        return super.getUnreadCount();
    }

    @Override
    public boolean hasMoreData() {
        //  会话刷新
        refreshConversation();
        return super.hasMoreData();
    }

    @Override
    public boolean hasDraft() {
        //  会话刷新
        refreshConversation();
        return super.hasDraft();
    }

    @Override
    public String getDraft() {
        //  会话刷新
        refreshConversation();
        return super.getDraft();
    }

    @Override
    public List<IInputContent> getDraftAtList() {
        //  会话刷新
        refreshConversation();
        return super.getDraftAtList();
    }

    @Override
    public void saveDraft(String text, List<IInputContent> contentList) {
        //  会话刷新
        refreshConversation();
        // The hook runs before the draft is stored, so any refresh cannot overwrite the text just
        // saved.
        super.saveDraft(text, contentList);
    }

    @Override
    public List<IFriend> getAtList() {
        //  会话刷新
        refreshConversation();
        return super.getAtList();
    }

    @Override
    public IMessage getLastMessage() {
        //  会话刷新
        refreshConversation();
        return super.getLastMessage();
    }

    @Override
    public IMessage getUnreadMessage() {
        //  会话刷新
        refreshConversation();
        return super.getUnreadMessage();
    }

    @Override
    public List<IMessage> getMessages() {
        //  会话刷新
        refreshConversation();
        return super.getMessages();
    }

    /**
     * Returns zero without calling the hook, so callers that add up system unread counts get
     * nothing from this conversation.
     */
    @Override
    public int getSystemMessageUnreadCount() {
        return 0;
    }

    @Override
    public List<IMessage> getSystemMessages() {
        // Delegates without the refresh hook, unlike the other overridden methods.
        return super.getSystemMessages();
    }

    @Override
    public boolean markAsRead() {
        //  会话刷新
        refreshConversation();
        return super.markAsRead();
    }

    @Override
    public boolean delete() {
        //  会话刷新
        refreshConversation();
        return super.delete();
    }

    @Override
    public boolean isSendEnable() {
        //  会话刷新
        refreshConversation();
        return super.isSendEnable();
    }

    @Override
    public String getSendHint() {
        //  会话刷新
        refreshConversation();
        return super.getSendHint();
    }

    @Override
    public void sendMessage(String content) {
        //  会话刷新
        refreshConversation();
        super.sendMessage(content);
    }

    @Override
    public void sendMessage(String content, List<IInputContent> contentList) {
        //  会话刷新
        refreshConversation();
        super.sendMessage(content, contentList);
    }

    @Override
    public void sendHornMessage(String content, boolean isCountry) {
        //  会话刷新
        refreshConversation();
        super.sendHornMessage(content, isCountry);
    }

    @Override
    public void sendHornMessage(String content, List<IInputContent> contentList, boolean isCountry) {
        //  会话刷新
        refreshConversation();
        super.sendHornMessage(content, contentList, isCountry);
    }

    @Override
    public void sendEmoji(IEmoji emoji) {
        //  会话刷新
        refreshConversation();
        super.sendEmoji(emoji);
    }

    /**
     * Hook called first by every override in this class except the two system-message methods.
     * Logic added here runs before each base-class read, draft save, delete and send.
     */
    private void refreshConversation() {
        //  根据业务需要刷新会话
    }
}
