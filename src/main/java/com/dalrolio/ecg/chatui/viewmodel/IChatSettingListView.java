package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/**
 * A view model that carries a list of chat settings (a friend's or a group's info screen).
 */
public interface IChatSettingListView {

    /**
     * 是否有设置项
     * @return
     */
    boolean hasSetting();

    /**
     * 获取设置项
     * @return
     */
    List<IChatSettingView> getSettings();
}
