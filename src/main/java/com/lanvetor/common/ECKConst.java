/*
 * Shared constants for the chat protocol and its storage: command names, JSON parameter keys for
 * the request envelope, channels, messages, users and groups, message status and type codes, and
 * database names. Fields declared in an interface are implicitly public static final, so every
 * value is a compile-time constant. Several keys appear more than once under different names with
 * the same string, and they can be used interchangeably.
 */
package com.lanvetor.common;

public interface ECKConst {
    //Command
    String kECKCommandUserLogin = "cmd.login";
    /**
     * Message deletion exists only as a pushed command; there is no matching request command here.
     */
    String kECKCommandDeleteMessage = "push.chat.delete";
    String kECKCommandGroupAll = "group_v2.all";
    String kECKCommandDeviceInfo = "user.setDevice";
    String kECKCommandLoginSuccess = "login.success";
    String kECKCommandLoginFailed = "login.failed";
    String kECKCommandLoginAnother = "another.login";
    String kECKCommandSendMessage = "chat.send";
    String kECKCommandSendSingleMessage = "chat.user";
    String kECKCommandSendRoomMessage = "chat.room";
    String kECKCommandRecieveSingleMessage = "push.chat.user";
    String kECKCommandRecieveMessage = "push.chat.send";
    String kECKCommandRecieveChatRoomMessage = "push.chat.room";
    /**
     * Every group command uses the "group_v2." prefix, and each has a pushed counterpart below.
     */
    String kECKCommandGroupCreate = "group_v2.create";
    String kECKCommandGroupChangeName = "group_v2.modifyname";
    String kECKCommandGroupInvite = "group_v2.invite";
    String kECKCommandGroupKick = "group_v2.kick";
    String kECKCommandGroupDisband = "group_v2.disband";
    String kECKCommandGroupQuit = "group_v2.quit";
    String kECKCommandGroupPushChangeName = "push.group_v2.modifyname";
    String kECKCommandGroupPushCreate = "push.group_v2.create";
    String kECKCommandGroupPushInvite = "push.group_v2.invite";
    String kECKCommandGroupPushKick = "push.group_v2.kick";
    String kECKCommandGroupPushDisband = "push.group_v2.disband";
    String kECKCommandGroupPushQuit = "push.group_v2.quit";
    /**
     * The three history commands cover a single user, a single room and several rooms.
     */
    String kECKCommandHistoryMessageSingle = "history.users";
    String kECKCommandHistoryMessageSingleRoom = "history.roomv2";
    String kECKCommandHistoryMessageRooms = "history.roomsv2";

    String kECKCommandRoomJoin = "room.join";
    String kECKCommandRoomJoinMulti = "room.joinMulti";
    String kECKCommandUserSetInfo = "user.setInfo";
    String kECKCommandUserSetDetailInfo = "user.init";
    //Param Key
    String kECKParamKeyRequestId = "requestId";
    String kECKParamKeyCmd = "cmd";
    String kECKParamKeyCode = "code";
    String kECKParamKeyTime = "time";
    String kECKParamKeyData = "data";
    String kECKParamKeyMessage = "message";
    String kECKParamKeyType = "type";
    String kECKParamKeyUid = "uid";
    String kECKParamKeyRoomId = "roomId";
    String kECKParamKeyMsg = "msg";
    String kECKParamKeyMsgs = "msgs";
    String kECKParamKeyDataVersion = "dataVersion";
    String kECKParamKeyGzip = "gzip";
    //channel
    String kECKParamKeyChannelId = "ChannelId";
    String kECKParamKeyChannelType = "ChannelType";
    String kECKParamKeyChannelCustomName = "CustomName";
    String kECKParamKeyChannelIsDeleted = "isDeleted";
    String kECKParamKeyChannelDraft = "Draft";
    String kECKParamKeyChannelLastReadMessageTime = "lastReadMessageTime";
    String kECKParamKeyChannelLatestTime = "LatestTime";
    String kECKParamKeyChannelUnreadMessageCount = "unreadMessageCount";
    String kECKParamKeyChannelDraftTime = "DraftTime";
    String kECKParamKeyChannelPreviousMaxTime = "previousSynMaxCreateTime";
    String kECKParamKeyChannelRoomOwner = "ChatRoomOwner";
    String kECKParamKeyChannelMembers = "memberUids";
    //message
    String kECKParamKeyMessageServerUUid = "serverUUid";
    String kECKParamKeyMessageLocalUUid = "localUUid";
    String kECKParamKeyMessageRecieverUserId = "receiverUserId";
    String kECKParamKeyMessageSendUserId = "senderUserId";
    String kECKParamKeyMessageShowType = "showType";
    String kECKParamKeyMessageSendLocalTime = "sendLocalTime";
    String kECKParamKeyMessageServerTime = "serverTime";
    String kECKParamKeyMessageSenderServerId = "senderServerId";
    String kECKParamKeyMessageSenderInfo = "senderInfo";
    String kECKParamKeyMessageChannelType = "channelType";
    String kECKParamKeyMessageChannelId = "channelId";
    String kECKParamKeyMessageGameType = "gameType";
    String kECKParamKeyMessageContent = "content";
    String kECKParamKeyMessageShow = "messageShow";
    String kECKParamKeyMessageExtraCanClick = "canClick";
    String kECKParamKeyMessageExtra = "extra";
    String kECKParamKeyMessageExtraContentType = "contentType";
    String kECKParamKeyMessageExtraColor = "color";
    String kECKParamKeyMessageExtraBackGroundColor = "backGroundColor";
    String kECKParamKeyMessageExtraTextColor = "textColor";

    String kECKParamKeyMessageExtraClickParam = "clickParam";

    String kECKParamKeyMessageExtraContentInfo = "contentInfo";
    String kECKParamKeyMessageExtraSpecialWords = "specialWords";
    String kECKParamKeyMessageExtraReplaceWords = "replaceWords";

    //Value Key
    int kECKValueOK = 1;
    //Other
    String kECKLASTMSGTIME = "lastMsgTime";

    /**
     * These equal ECKChannelType's COUNTRY (1), ALLIANCE (2) and SINGLE (1000) codes; change them
     * together or the two will disagree.
     */
    int kECKChannelTypeCountry = 1;
    int kECKChannelTypeAlliance = 2;
    int kECKChannelTypeSingle = 1000;
    /**
     * Every data version starts at 1.
     */
    int kECKChannelDataVersion = 1;
    int kECKMessageDataVersion = 1;
    int kECKUserDataVersion = 1;
    /**
     * The five status codes 1 to 5 match ECKMessageStatu's values, so
     * ECKMessageStatu.fromInt(kECKMessageStatuSendSuccess) gives SendSuccess.
     */
    int kECKMessageStatuSending = 1;//发送中
    int kECKMessageStatuSendFail = 2;
    int kECKMessageStatuSendSuccess = 3;//这里为发送成功
    int kECKMessageStatuReceived = 4;//接收到
    int kECKMessageStatuReaded = 5;
    /**
     * Matches ECKMessageShowType.TEXT, code 1.
     */
    int kECKMessageShowTypeText = 1;

    /**
     * kECKParamMessage and kECKParamCode have the same strings as kECKParamKeyMessage and
     * kECKParamKeyCode.
     */
    String kECKParamRooms = "rooms";
    String kECKParamMessage = "message";
    String kECKParamLimit = "limit";
    String kECKParamCode = "code";
    String kECKParamFirstMsgTime = "firstMsgTime";


    /**
     * Keys for the end and start of a range.
     */
    String kECKParamKeyEnd = "end";
    String kECKParamKeyStart = "start";

    /**
     * Keys for settings that turn on logging, set the Android log level and show system messages.
     */
    String kECKParamKeyShowLog = "log";
    String kECKParamKeyShowLogLevel = "androidLogLevel";
    String kECKParamKeyShowSystemMessage = "showSystemMessage";

    /**
     * The same strings that ECKClientInfo.getUserInfo uses as literal keys.
     */
    String kECKParamKeyUserId = "userId";
    String kECKParamKeyUserName = "userName";
    String kECKParamKeyUserHeadPicUrl = "headPicUrl";
    String kECKParamKeyUserLastUpdateTime = "lastUpdateTime";
    String kECKParamKeyUserServerId = "serverId";
    String kECKParamKeyUserAllianceId = "allianceId";
    String kECKParamKeyUserAllianceShortName = "allianceShortName";
    String kECKParamKeyUserAllianceRank = "allianceRank";
    String kECKParamKeyUserCityLevel = "cityLevel";
    String kECKParamKeyUserLordLevel = "lordLevel";
    String kECKParamKeyUserExtra = "extra";
    String kECKParamKeyUserLanguage = "userLanguage";

    /**
     * sendLocalTime and serverTime have the same strings as the message keys
     * kECKParamKeyMessageSendLocalTime and kECKParamKeyMessageServerTime.
     */
    String kECKParamKeySendLocalTime = "sendLocalTime";
    String kECKParamKeySendTime = "sendTime";
    String kECKParamKeyServerTime = "serverTime";
    /**
     * Per-channel message counts and type lists for the country and alliance channels.
     */
    String kECKParamKeyCountrySystemMessageCount = "countrySystemMessageCount";
    String kECKParamKeyCountryNormalMessageTypes = "countryNormalMessageTypes";
    String kECKParamKeyAllianceNormalMessageTypes = "allianceNormalMessageTypes";
    String kECKParamKeyAllianceSystemMessageCount = "allianceSystemMessageCount";

    String kECKParamKeyParams = "params";
    String kECKParamKeyResult = "result";

    String kECKParamKeyGameExtra = "gameExtra";
    String kECKParamKeyExtra = "extra";

    /**
     * The group payload keys; channelId and channelType here are lowercase, like the message keys.
     */
    String kECKParamKeyGroupInfo = "groupInfo";
    String kECKParamKeyGroupUserIds = "userIds";
    String kECKParamKeyGroupName = "name";
    String kECKParamKeyGroupFounder = "founder";
    String kECKParamKeyGroupCreateTime = "createTime";
    String kECKParamKeyGroupMembers = "members";
    String kECKParamKeyGroupChannelId = "channelId";
    String kECKParamKeyGroupChannelType = "channelType";

    //ECK_MESSAGE ECK_CHANNEL
    String kECKParamKeyChatOriginalLanguage = "OriginalLanguage";
    String kECKParamKeyChatStatus = "Status";
    String kECKParamKeyChatBannedTimeStemp = "bannedTimeStemp";
    String kECKParamKeyChatCreateTime = "CreateTime";
    String kECKParamKeyChatLocalMessageUuid = "localMessageUuid";
    String kECKParamKeyChatSendUid = "sendUserId";
    String kECKParamKeyChatRecieverUid = "recieverUserId";
    String kECKParamKeyChatTranslatedLanguage = "TranslatedLanguage";
    String kECKParamKeyChatTranslation = "Translation";
    String kECKParamKeyChatErrorDescription = "errorDescription";
    String kECKParamKeyChatGameExtra = "gameExtra";
    String kECKParamKeyChatAppExtra = "appExtra";
    String kECKParamKeyChatSDKExtra = "sdkExtra";
    String kECKParamKeyChatSendErrorCode = "sendErrorCode";
    String kECKParamKeyChatAtUids = "AtUids";
    String kECKParamKeyChatSpecialShowDetail = "specialShowDetail";

    String kECKParamKeySqliteMaster = "sqlite_master";
    String kECKParamKeyDBUriTitle = "content://";
}
