package com.lanvetor.group;

import java.util.List;

/**
 * 普通群聊通信指令封装
 */
public interface ECKGroupCommandInterface {
    /**
     * 创建群组
     */
    void create(String groupName, List<String> userIds, final ECKGroupCommandListener callback);

    /**
     * 改名
     */
    void changeName(String channelId, String groupName, final ECKGroupCommandListener callback);

    /**
     * 邀请成员
     */
    void invite(String channelId, List<String> userIds, final ECKGroupCommandListener callback);

    /**
     * 踢出成员
     */
    void kick(String channelId, List<String> userIds, final ECKGroupCommandListener callback);

    /**
     * 主动退群
     */
    void quit(String channelId, final ECKGroupCommandListener callback);

    /**
     * 解散群聊
     */
    void disband(String channelId, final ECKGroupCommandListener callback);
    /**
     * 获取所有群聊
     */
    void getAllGroup(final ECKGroupCommandListener callback);

}
