/*
 * Game-facing copy of a chat message. The constructor copies each field from an ECKMessageInfo one
 * by one. It then looks up the sender through UserManager to fill in the display name and head
 * picture URL. The field initialisers are always overwritten by the copy, so a null in the source
 * becomes null here.
 */
package com.cyvalia.game.model;

import android.text.TextUtils;

import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;

/**
 * 聊天消息信息
 */
public class GameMessage {

    /** 版本号 */
    public int dataVersion;

    /** 房间号 */
    public String roomId = "";

    /** channel的ID,跟ChannelType要一起用 */
    public String channelId = "";

    /**
     * Has no default. It is always taken from the source message.
     */
    public ECKChannelType channelType;

    /** 这里是本地生成的消息唯一标识 */
    public String localMessageUuid;

    /** 这里是服务器生成的消息唯一标识 */
    public String messageUuid = "";

    /** 服务器时间 */
    public long serverTime = 0L;

    /** 发送者 */
    public String sendUserId = "";

    /** 接收者 */
    public String recieverUserId = "";

    /** 本地的发送时间戳 */
    public long sendLocalTime = 0L;

    /** 消息的展示类型 */
    public ECKMessageShowType showType = ECKMessageShowType.DEFAULT;

    /** 游戏内部自定义的消息类型，DragonMate消息为1 */
    public int gameType = 0;

    /** 消息的发送状态 */
    public ECKMessageStatu messageStatu = ECKMessageStatu.Default;

    /** 消息的内容 */
    public String messageContent = "";

    /** 附带的字段，用于满足各项需求 */
    public String sdkExtra = "";

    /** 发送错误的错误ID */
    public int sendErrorCode = 0;

    /** 发送错误的说明 */
    public String errorDescription = "";

    /** 特殊显示的时候，需要的字段内容 */
    public String specialShowDetail = "";

    /** 扩展字段 */
    public String appExtra = "";

    /** 翻译后的内容 */
    public String translatedMessage = "";

    /** 原语言 */
    public String originalLanguage = "";

    /** 翻译后的语言 */
    public String translatedLanguage = "";

    /** @的用户ID列表 */
    public String atUids  = "";

    /** 禁言到某个时间点 */
    public long bannedTimeStemp = 0;

    //以下为额外增加的字段
    public String sendUserName;
    /**
     * Both stay null when the sender id is empty or UserManager has no matching user.
     */
    public String sendUserHeadUrl;


    /**
     * messageInfo must be non-null.
     */
    public GameMessage(ECKMessageInfo messageInfo){
        this.dataVersion = messageInfo.dataVersion;
        this.roomId = messageInfo.roomId;
        this.channelId = messageInfo.channelId;
        this.channelType = messageInfo.channelType;
        this.localMessageUuid = messageInfo.localMessageUuid;
        this.messageUuid = messageInfo.messageUuid;
        this.serverTime = messageInfo.serverTime;
        this.sendUserId = messageInfo.sendUserId;
        this.recieverUserId = messageInfo.recieverUserId;
        this.sendLocalTime = messageInfo.sendLocalTime;
        this.showType = messageInfo.showType;
        this.gameType = messageInfo.gameType;
        this.messageStatu = messageInfo.messageStatu;
        this.messageContent = messageInfo.messageContent;
        this.sdkExtra = messageInfo.sdkExtra;
        this.sendErrorCode = messageInfo.sendErrorCode;
        this.errorDescription = messageInfo.errorDescription;
        this.specialShowDetail = messageInfo.specialShowDetail;
        this.appExtra = messageInfo.appExtra;
        this.translatedMessage = messageInfo.translatedMessage;
        this.originalLanguage = messageInfo.originalLanguage;
        this.translatedLanguage = messageInfo.translatedLanguage;
        this.atUids = messageInfo.atUids;
        this.bannedTimeStemp = messageInfo.bannedTimeStemp;
        // Runs last because it depends on sendUserId having been copied.
        initUser();
    }

    private void initUser(){
        UserInfo user = getUser(sendUserId);
        if (user!=null) {
            this.sendUserName = user.getUserName();
            this.sendUserHeadUrl = user.getPhotoUrl();
        }
    }
    /**
     * Skips the lookup for a null or empty id and returns null.
     */
    private UserInfo getUser(String userId){
        if (TextUtils.isEmpty(userId)){
            return null;
        }
        return UserManager.getInstance().getUser(userId);
    }
}
