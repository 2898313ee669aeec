package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/**
 * View model of a group chat list.
 */
public interface IGroupListView {

    /**
     * 是否有新群聊
     * @return
     */
    boolean hasNewGroup();

    /**
     * 获取群聊列表
     * @return
     */
    List<IGroupView> getGroupList();
}
