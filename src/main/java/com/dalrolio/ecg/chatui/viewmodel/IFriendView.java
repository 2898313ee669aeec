/*
 * Declares what a friend list row offers: the wrapped friend, title and content text, group, new
 * and shielded flags, group creation from chosen friend ids, and a divider flag. It merges the
 * shield, new-friend and chat-setting list contracts, so one object answers for every kind of row.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.List;

public interface IFriendView<T extends IFriend> extends IAvatarView
        , IShieldFriendView, INewFriendView, IChatSettingListView {
    /**
     * 获取好友对象
     * @return
     */
    T getFriend();

    /**
     * 好友类型
     */
    enum Type {
        NEW, GROUP, SHIELD ,ADD, DEFAULT
    }

    boolean hasContent();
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

    String getDescription();

    /**
     * 是否是群聊
     * @return
     */
    boolean isGroupChat();

    boolean isNewFriend();

    boolean isShieldFriend();

    /**
     * 添加群聊
     */
    void createGroup(List<String> friendId);

    /**
     * 是否显示分割线
     * @return
     */
    boolean dividerEnable();

    /**
     * The inherited button accessors are declared again here, and one implementation answers all
     * of them.
     */
    @Override
    boolean hasButton();

    @Override
    String getButtonName();

    @Override
    int getButtonBackground();

}
