/*
 * Declares a chat conversation wrapping a backing object T returned by getConversation: its id and
 * type, access to messages including unread and system ones, read state, sending with an optional
 * atList, draft storage, and flags for sending, horn and deletion.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IConversation<T> {

    T getConversation();

    String getId();

    ConversationType getType();

    IMessage getLastMessage();

    List<IMessage> getMessages();

    IMessage getUnreadMessage();

    boolean hasUnreadAtMessage();

    int getUnreadCount();

    int getSystemMessageUnreadCount();

    boolean hasUnread();
    boolean markAsRead();

    boolean hasMoreData();

    boolean isSendEnable();

    boolean isCountry();

    boolean isSingle();

    boolean isAlliance();

    IRecipient getRecipient();

    /**
     * The sendMessage and sendHornMessage overloads differ only by an optional List<IInputContent>
     * atList.
     */
    void sendMessage(String message);

    void sendHornMessage(String message, boolean atCountry);

    void sendHornMessage(String message, List<IInputContent> atList, boolean atCountry);

    void sendMessage(String message, List<IInputContent> atList);

    void sendEmoji(IEmoji iEmoji);

    void saveDraft(String draft, List<IInputContent> contentList);

    String getDraft();

    List<IInputContent> getDraftAtList();

    boolean hasDraft();

    boolean isHornEnable();

    boolean isBlock();

    String getSendHint();

    boolean deleteEnable();

    boolean delete();

    List<IFriend> getAtList();

    List<IMessage> getSystemMessages();
}
