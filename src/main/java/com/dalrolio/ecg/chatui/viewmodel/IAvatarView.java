package com.dalrolio.ecg.chatui.viewmodel;

import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * A view model that draws its own avatar and can show the player behind it.
 */
public interface IAvatarView {

    /**
     * 设置头像
     * @param avatarView
     */
    void setAvatar(AvatarView avatarView);

    /**
     * 显示玩家信息
     */
    void showPlayer();
}
