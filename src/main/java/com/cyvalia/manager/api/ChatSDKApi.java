package com.cyvalia.manager.api;

import android.app.Activity;

import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKMessageShowType;

/**
 * ChatSDKApi定义
 */

public interface ChatSDKApi {

    /**
     * 初始化SDK
     *
     * @param userID      用户ID
     * @param userName    用户名
     * @param photoUrl       头像的url
     * @param lastUpdateTime 更新时间
     * @param serverId       服号
     * @param cityLevel      城堡等级
     * @param userLanguage   语言类型
     * @param userLordLevel  领主信息
     * @param allianceId     联盟ID
     * @param allianceName   联盟名
     * @param allianceRank   联盟内的等级
     * @param extra       扩展信息
     */
    void initSDK(String userID, String userName, String photoUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage,
                 int userLordLevel, String allianceId, String allianceName, int allianceRank, String extra);

    /**
    * @param userID                    用户ID
     * @param userName                  用户名
     * @param photoUrl                  头像的url
     * @param lastUpdateTime            更新时间
     * @param serverId                  服号
     * @param cityLevel                 城堡等级
     * @param userLanguage              语言类型
     * @param userLordLevel             领主信息
     * @param allianceId                联盟ID
     * @param allianceName              联盟名
     * @param allianceRank              联盟内的等级
     * @param extra                     扩展信息
     */
    void updateUser(String userID, String userName, String photoUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage,
                    int userLordLevel, String allianceId, String allianceName, int allianceRank, String extra);

    /**
     * 显示聊天Activity
     *
     * @param activity    上下文 Activity
     * @param channelType 频道类型, int类型, 取值范围为{@link com.lanvetor.common.ECKChannelType} value
     * @param channelId   频道id
     */
    void showChatActivity(Activity activity, int channelType, String channelId);

    /**
     * 更新缓存中的最后一条消息, 此处不会保存到数据库
     *
     * @param channelMessage 消息
     */
    void updateLastMessage(ECKMessageInfo channelMessage);

    /**
     * 查询返回对应频道的最后一条消息
     *
     * @param channelType 频道类型
     * @param channelId   频道id
     * @return 该分频道的最后一条信息
     */
    String queryLastMessage(int channelType, String channelId);

    /**
     * 查询返回对应Tab的最后一条消息
     *
     * @param tab Tab Id
     * @return 该分Tab的最后一条信息
     */
    String queryLastMessage(int tab);

    /**
     * 查询历史消息
     *
     * @param channelType 频道类型
     * @param channelId   频道id
     * @param startTime   开始时间
     * @param size        消息条数
     * @param reverse     是否倒序排列
     * @return 历史消息列表
     */
    String queryHistoryMessage(int channelType, String channelId, long startTime, int size, boolean reverse);

    /**
     * 发送消息接口
     *
     * @param channelType        消息频道类型
     * @param channelId          频道ID
     * @param message            消息
     * @param showType           消息展示类型 {@link com.lanvetor.common.ECKMessageShowType}
     * @param targetId           目标ID
     * @param sendFlag           发送标识
     * @param extra              其他信息
     */
    void sendMessage(int channelType, String channelId, String message, ECKMessageShowType showType, String targetId,
                     int sendFlag, String extra);

    /**
     * 发送分享消息接口
     *
     * @param channelType        消息频道类型
     * @param channelId          频道ID
     * @param message            消息
     * @param showType           消息展示类型 {@link com.lanvetor.common.ECKMessageShowType}
     * @param targetId           目标ID
     * @param sendFlag           发送标识
     * @param extra              其他信息
     */
    void sendShareMessage(int channelType, String channelId, String message, ECKMessageShowType showType, String targetId,
                          int sendFlag, String extra);
}
