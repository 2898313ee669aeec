package com.dalrolio.ecg.chatui.viewmodel;

/**
 * A shield-list row: its button shields or unshields the friend. The button members serve every
 * friend row through IFriendView.
 */
public interface IShieldFriendView {

    /**
     * 是否已屏蔽
     * @return
     */
    boolean isShield();

    /**
     * 屏蔽
     */
    void shieldFriend();

    /**
     * 取消屏蔽
     */
    void unShieldFriend();

    /**
     * 是否显示按钮
     * @return
     */
    boolean hasButton();

    /**
     * 按钮文字
     * @return
     */
    String getButtonName();

    /**
     * 按钮背景资源id，0为无
     * @return
     */
    int getButtonBackground();
}
