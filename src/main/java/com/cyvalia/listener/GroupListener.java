package com.cyvalia.listener;

/**
 * 记录群组相关
 **/
public interface GroupListener {

    /**
     * 创建群
     *
     * @param channelId   群ID
     * @param channelType 群类型
     * @param channelName 群名称
     */
    void onGroupCreate(String channelId, int channelType, String channelName);

    /**
     * 邀请
     *
     * @param channelId 群ID
     * @param toUserId  邀请人id
     */
    void onGroupInvite(String channelId, String toUserId);

    /**
     * 踢出群
     *
     * @param channelId 群ID
     */
    void onGroupKick(String channelId, String toUserId);

    /**
     * 退群
     *
     * @param channelId 群ID
     */
    void onGroupQuit(String channelId);


    /**
     * 重命名
     *
     * @param channelId   群ID
     * @param channelName 群名称
     */
    void onGroupRename(String channelId, String channelName);
}
