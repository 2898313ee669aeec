package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IInputContent;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.List;

/**
 * View model for one conversation. It serves both the list row (title, preview, unread count,
 * time) and the chat screen (drafts, @ lists, sending, message list). An implementation need not
 * wrap a single conversation: the blocked-conversations row returns null from getConversation,
 * most of its getters return null or false, and it ignores sends. Callers must not assume
 * getConversation or the list getters are non-null.
 */
public interface IConversationView<T extends IConversation> extends IAvatarView {

    /**
     * 获取会话
     * @return
     */
    T getConversation();

    /*** 以下为列表项显示内容 ***/
    /**
     * 获取标题
     * @return
     */
    Spannable getTitle();


    /**
     * 获取内容显示
     * @return
     */
    Spannable getContent();

    /**
     * 是否有未读消息
     * @return
     */
    boolean hasUnread();

    /**
     * 获取未读消息数
     * @return
     */
    int getUnreadCount();


    /**
     * 获取首条未读消息
     * @return
     */
    IMessage getUnreadMessage();

    /**
     * 标记已读未读
     * @return
     */
    boolean markAsRead();

    /**
     * 是否有更多的历史消息
     * @return
     */
    boolean hasMoreData();

    /**
     * 是否有草稿
     * @return
     */
    boolean hasDraft();

    /**
     * 是否准许删除
     * @return
     */
    boolean deleteEnable();

    /**
     * 删除会话
     * @return
     */
    boolean delete();

    /**
     * 获取草稿
     * @return
     */
    String getDraft();


    /**
     * 获取草稿@列表
     * @return
     */
    List<IInputContent> getDraftAtList();

    /**
     * 保存草稿
     * @param draft
     */
    void saveDraft(String draft, List<IInputContent> atList);

    /**
     * 获取AT好友列表
     * @return
     */
    List<IFriend> getAtList();

    /**
     * 输入框提示
     * @return
     */
    String getSendHint();

    /**
     * 获取时间显示
     * @return
     */
    String getTime();

    /**
     * 是否是alliance聊天
     * @return
     */
    boolean isAlliance();

    /**
     * 是否是country聊天
     * @return
     */
    boolean isCountry();

    /**
     * 是否是系统消息
     * @return
     */
    boolean isSystem();

    /**
     * 是否可以发送消息
     * @return
     */
    boolean isSendEnable();

    /**
     * 是否可以发送大喇叭
     * @return
     */
    boolean isHornEnable();


    /**
     * 发送消息
     * @param content
     */
    void sendMessage(String content);

    /**
     * 发送@消息
     * @param content
     */
    void sendMessage(String content, List<IInputContent> atList);

    /**
     * 发送大喇叭
     * @param content
     */
    void sendHornMessage(String content, boolean isKingdom);

    /**
     * 发送带@的大喇叭
     * @param content
     * @param atList
     * @param isKingdom
     */
    void sendHornMessage(String content, List<IInputContent> atList, boolean isKingdom);

    /**
     * 发送表情
     * @param emoji
     */
    void sendEmoji(IEmoji emoji);


    /*** 消息 ***/
    /**
     * 获取消息列表
     * @return
     */
    List<IMessageView> getMessages();

    /**
     * 是否显示分割线
     * @return
     */
    boolean dividerEnable();
}
