package com.cyvalia.service.model;

/**
 * Body of report_user_message: the reporting user, the reported message and its sender.
 */
public class ReportMessageInfo extends BaseUserInfo {
    private String msgId; // 被举报的消息 ID
    private String chatMessageInfo; // 被举报的消息内容
    private String sendUserId; // 消息发送者 ID
    private int channelType; // 消息所在的频道类型，ECKChannelType 的值

    public ReportMessageInfo(String appId, String userId, String msgId, String chatMessageInfo, String sendUserId,
                             int channelType) {
        super(appId, userId);
        this.msgId = msgId;
        this.chatMessageInfo = chatMessageInfo;
        this.sendUserId = sendUserId;
        this.channelType = channelType;
    }
}
