/*
 * Group chat operations offered by ECKGroupManager. Each call sends one server command.
 * ECKGroupManagerListener gets the channel id after local channel data has been updated, or
 * deleted for quit and disband. getAllGroup reports completion through ECKFinishListener with no
 * value.
 */
package com.lanvetor.group;

import com.lanvetor.common.ECKFinishListener;

import java.util.List;

public interface ECKGroupManagerInterface {
    /**
     * 创建群组
     */
    void create(String groupName, List<String> userIds, final ECKGroupManagerListener callback);

    /**
     * 改名
     */
    void changeName(String channelId, String groupName, final ECKGroupManagerListener callback);

    /**
     * 邀请成员
     */
    void invite(String channelId, List<String> userIds, final ECKGroupManagerListener callback);

    /**
     * 踢出成员
     */
    void kick(String channelId, List<String> userIds, final ECKGroupManagerListener callback);

    /**
     * 主动退群
     */
    void quit(String channelId, final ECKGroupManagerListener callback);

    /**
     * 解散群聊
     */
    void disband(String channelId, final ECKGroupManagerListener callback);

    /**
     * 获取所有群聊
     */
    void getAllGroup(final ECKFinishListener callback);
}
