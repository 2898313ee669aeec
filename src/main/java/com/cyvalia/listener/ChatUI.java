package com.cyvalia.listener;

import android.app.Activity;

/**
 * 记录ChatUI模块对外部提供的接口
 **/
public interface ChatUI {

    /**
     * 聊天
     *
     * @param activity    Native Activity
     * @param id          频道Id
     * @param channelType 频道类型
     */
    void showChatActivity(final Activity activity, final String id, final int channelType);

    /**
     * 聊天，或者切换页面
     *
     * @param activity    Native Activity
     * @param id          频道Id
     * @param channelType 频道类型
     */
    void showChatActivityReorderToFont(final Activity activity, final String id, final int channelType);

    /**
     * 频道列表
     *
     * @param activity Native Activity
     */
    void showConversationActivity(final Activity activity);

    /**
     * ChatUI Disable
     */
    void chatUIDisable();


    /**
     * ChatUI Enable
     */
    void chatUIEnable();

}
