package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IGroup;

import java.util.List;

/**
 * View model for a group chat's detail screen: members, renaming, adding members and leaving.
 * Check renameEnable, addMemberEnable and quiteEnable before offering the matching action.
 */
public interface IGroupView <T extends IGroup> extends IAvatarView, IChatSettingListView {

    /**
     * 获取群聊对象
     * @return
     */
    T getGroup();

    /**
     * 是否有成员
     * @return
     */
    boolean hasMember();

    /**
     * 获取成员列表
     * @return
     */
    List<IFriendView> getMembers();

    /**
     * 是否可以修改群名称
     * @return
     */
    boolean renameEnable();

    /**
     * 添加成员
     * @param members
     */
    void addMembers(List<String> members);

    /**
     * 修改群名称
     * @param name
     */
    void renameGroup(String name);

    /**
     * 退出群聊
     */
    void quiteGroup();

    /**
     * 获取标题显示
     * @return
     */
    Spannable getTitle();

    /**
     * 是否可以退出或解散群聊
     * @return
     */
    boolean quiteEnable();

    /**
     * 是否显示分割线
     * @return
     */
    boolean dividerEnable();

    /**
     * 添加按钮是否显示
     * @return
     */
    boolean addMemberEnable();
}
