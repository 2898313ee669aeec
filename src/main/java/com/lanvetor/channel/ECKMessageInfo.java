package com.lanvetor.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.Utils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息. The Cursor constructor reads the Chat table's columns and getContentValues writes them
 * back; parseServerMessage reads the server's message map; the static create methods build a
 * message the current user is about to send.
 */
public class ECKMessageInfo {

    private static final String TAG = "ECKMessageInfo";

    /**
     * Keys of the share data that create and createShare keep in appExtra, named after their
     * parameters.
     */
    private static final String EXTRA_KEY_SHARE_URL = "shareUrl";
    private static final String EXTRA_KEY_SHARE_SOURCE = "shareSource";
    private static final String EXTRA_KEY_SHARE_EXTRA = "shareExtra";
    private static final String EXTRA_KEY_SHARE_EVENT_TYPE = "shareEventType";
    /**
     * The title section of appExtra, the same section MessageExtra reads as its TitleInfo.
     */
    private static final String EXTRA_KEY_TITLE_INFO = "titleInfo";

    /** 版本号 */
    public int dataVersion;

    /** 房间号 */
    public String roomId = "";

    /** channel的ID,跟ChannelType要一起用; 私聊时为对方的用户ID */
    public String channelId = "";

    public ECKChannelType channelType;

    /** 这里是本地生成的消息唯一标识 */
    public String localMessageUuid;

    /** 这里是服务器生成的消息唯一标识 */
    public String messageUuid = "";

    /** 服务器时间, 0 until the server has stamped the message */
    public long serverTime = 0L;

    /** 发送者 */
    public String sendUserId = "";

    /** 接收者, set for single chats only */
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

    /** 附带的字段，用于满足各项需求; holds the game's cocosChatData of a text message */
    public String sdkExtra = "";

    /** 发送错误的错误ID */
    public int sendErrorCode = 0;

    /** 发送错误的说明 */
    public String errorDescription = "";

    /** 特殊显示的时候，需要的字段内容 */
    public String specialShowDetail = "";

    /** 扩展字段, the JSON text of the message's "extra" map */
    public String appExtra = "";

    /** 游戏扩展字段, the JSON text of the message's "gameExtra" map */
    public String gameExtra = "";

    /** 翻译后的内容 */
    public String translatedMessage = "";

    /** 原语言 */
    public String originalLanguage = "";

    /** 翻译后的语言 */
    public String translatedLanguage = "";

    /** @的用户ID列表 */
    public String atUids = "";

    /** 禁言到某个时间点 */
    public long bannedTimeStemp = 0;

    /**
     * The JSON text of appExtra's titleInfo section, "" when it has none. Not stored: it is taken
     * from appExtra wherever appExtra is set.
     */
    public String titleInfo = "";

    private ECKMessageInfo() {
    }

    /**
     * Reads one row of a Chat table. The cursor must hold every column of
     * DBDefinition.CREATE_TABLE_CHAT, as the queries built by SQLHelper and "SELECT *" do.
     */
    public ECKMessageInfo(Cursor cursor) {
        dataVersion = cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyDataVersion));
        localMessageUuid = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatLocalMessageUuid));
        sendUserId = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatSendUid));
        recieverUserId = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatRecieverUid));
        channelType = ECKChannelType.fromInt(cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyChannelType)));
        serverTime = cursor.getLong(cursor.getColumnIndex(ECKConst.kECKParamKeyChatCreateTime));
        sendLocalTime = cursor.getLong(cursor.getColumnIndex(ECKConst.kECKParamKeyMessageSendLocalTime));
        roomId = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyRoomId));
        messageContent = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyMsg));
        translatedMessage = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatTranslation));
        originalLanguage = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatOriginalLanguage));
        translatedLanguage = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatTranslatedLanguage));
        // The column defaults to -1, for which fromInt gives null.
        ECKMessageStatu statu = ECKMessageStatu.fromInt(cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyChatStatus)));
        messageStatu = statu == null ? ECKMessageStatu.Default : statu;
        channelId = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChannelId));
        showType = ECKMessageShowType.fromInt(cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyMessageShowType)));
        atUids = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatAtUids));
        gameType = cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyMessageGameType));
        sdkExtra = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatSDKExtra));
        sendErrorCode = cursor.getInt(cursor.getColumnIndex(ECKConst.kECKParamKeyChatSendErrorCode));
        errorDescription = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatErrorDescription));
        specialShowDetail = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatSpecialShowDetail));
        appExtra = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatAppExtra));
        gameExtra = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyChatGameExtra));
        messageUuid = cursor.getString(cursor.getColumnIndex(ECKConst.kECKParamKeyMessageServerUUid));
        bannedTimeStemp = cursor.getLong(cursor.getColumnIndex(ECKConst.kECKParamKeyChatBannedTimeStemp));
        titleInfo = titleInfoForExtra(appExtra);
    }

    /**
     * The same columns the Cursor constructor reads. channelType, showType and messageStatu must be
     * non-null.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ECKConst.kECKParamKeyDataVersion, dataVersion);
        values.put(ECKConst.kECKParamKeyChatLocalMessageUuid, localMessageUuid);
        values.put(ECKConst.kECKParamKeyChatSendUid, sendUserId);
        values.put(ECKConst.kECKParamKeyChatRecieverUid, recieverUserId);
        values.put(ECKConst.kECKParamKeyChannelType, channelType.value());
        values.put(ECKConst.kECKParamKeyChatCreateTime, serverTime);
        values.put(ECKConst.kECKParamKeyMessageSendLocalTime, sendLocalTime);
        values.put(ECKConst.kECKParamKeyRoomId, roomId);
        values.put(ECKConst.kECKParamKeyMsg, messageContent);
        values.put(ECKConst.kECKParamKeyChatTranslation, translatedMessage);
        values.put(ECKConst.kECKParamKeyChatOriginalLanguage, originalLanguage);
        values.put(ECKConst.kECKParamKeyChatTranslatedLanguage, translatedLanguage);
        values.put(ECKConst.kECKParamKeyChatStatus, messageStatu.value());
        values.put(ECKConst.kECKParamKeyChannelId, channelId);
        values.put(ECKConst.kECKParamKeyMessageShowType, showType.value());
        values.put(ECKConst.kECKParamKeyChatAtUids, atUids);
        values.put(ECKConst.kECKParamKeyMessageGameType, gameType);
        values.put(ECKConst.kECKParamKeyChatSDKExtra, sdkExtra);
        values.put(ECKConst.kECKParamKeyChatSendErrorCode, sendErrorCode);
        values.put(ECKConst.kECKParamKeyChatErrorDescription, errorDescription);
        values.put(ECKConst.kECKParamKeyChatSpecialShowDetail, specialShowDetail);
        values.put(ECKConst.kECKParamKeyChatAppExtra, appExtra);
        values.put(ECKConst.kECKParamKeyChatGameExtra, gameExtra);
        values.put(ECKConst.kECKParamKeyMessageServerUUid, messageUuid);
        values.put(ECKConst.kECKParamKeyChatBannedTimeStemp, bannedTimeStemp);
        return values;
    }

    /**
     * A message from the current user to the given channel: a new local uuid, the local send time
     * and the Sending status. A single chat's receiver is the channel id, the other user's id.
     */
    private static ECKMessageInfo createLocalMessage(String channelId, String roomId, ECKChannelType channelType) {
        ECKMessageInfo messageInfo = new ECKMessageInfo();
        messageInfo.dataVersion = ECKConst.kECKMessageDataVersion;
        messageInfo.channelId = channelId;
        messageInfo.roomId = roomId;
        messageInfo.channelType = channelType;
        messageInfo.sendUserId = UserManager.getInstance().getCurrentUserId();
        if (ECKChannelType.SINGLE == channelType) {
            messageInfo.recieverUserId = channelId;
        }
        messageInfo.localMessageUuid = UUID.randomUUID().toString();
        messageInfo.sendLocalTime = TimeUtils.getCurrentTimeMS();
        messageInfo.messageStatu = ECKMessageStatu.Sending;
        return messageInfo;
    }

    /**
     * A text message. appExtra and gameExtra are kept as JSON text (null or empty maps give "");
     * cocosChatData is kept in sdkExtra.
     */
    public static ECKMessageInfo createMessageInfoWithText(String channelId, String roomId, ECKChannelType channelType,
            String content, String cocosChatData, Map<String, Object> appExtra, Map<String, Object> gameExtra) {
        ECKMessageInfo messageInfo = createLocalMessage(channelId, roomId, channelType);
        messageInfo.showType = ECKMessageShowType.TEXT;
        messageInfo.messageContent = content;
        messageInfo.sdkExtra = cocosChatData;
        messageInfo.appExtra = jsonStringForMap(appExtra);
        messageInfo.gameExtra = jsonStringForMap(gameExtra);
        messageInfo.titleInfo = titleInfoForExtra(messageInfo.appExtra);
        return messageInfo;
    }

    /**
     * A message of the given show type whose share data goes into appExtra (sent as "extra"),
     * each value under its parameter's name; null values are left out. imageUrl carries the game's
     * jsonText (ChatSDKApi passes it on by position): that JSON object is the extra itself, with the
     * sections MessageExtra reads (contentInfo, titleInfo, imageInfo...).
     */
    public static ECKMessageInfo create(ECKChannelInfo channelInfo, String content, ECKMessageShowType showType,
            String shareUrl, String imageUrl, int shareSource, String shareExtra) {
        return createWithExtra(channelInfo, content, showType, imageUrl, shareUrl, shareSource,
                EXTRA_KEY_SHARE_EXTRA, shareExtra);
    }

    /**
     * A share message: desc is its content, and the share data goes into appExtra like create's,
     * with shareIconIndex carrying the game's jsonText.
     */
    public static ECKMessageInfo createShare(ECKChannelInfo channelInfo, String desc, ECKMessageShowType showType,
            String shareUrl, String shareIconIndex, int shareSource, String shareEventType) {
        return createWithExtra(channelInfo, desc, showType, shareIconIndex, shareUrl, shareSource,
                EXTRA_KEY_SHARE_EVENT_TYPE, shareEventType);
    }

    /**
     * A local message whose appExtra is the game's jsonText (or {}) with the share url, the share
     * source and one more share value added.
     */
    private static ECKMessageInfo createWithExtra(ECKChannelInfo channelInfo, String content, ECKMessageShowType showType,
            String jsonText, String shareUrl, int shareSource, String key, String value) {
        ECKMessageInfo messageInfo = createLocalMessage(channelInfo.getChannelId(), channelInfo.getRoomId(),
                channelInfo.getChannelType());
        messageInfo.showType = showType;
        messageInfo.messageContent = content;
        try {
            JSONObject extra = TextUtils.isEmpty(jsonText) ? new JSONObject() : new JSONObject(jsonText);
            extra.put(EXTRA_KEY_SHARE_URL, shareUrl);
            extra.put(EXTRA_KEY_SHARE_SOURCE, shareSource);
            extra.put(key, value);
            messageInfo.appExtra = extra.toString();
        } catch (JSONException e) {
            SDKLog.e(TAG, "create extra err:", e);
        }
        messageInfo.titleInfo = titleInfoForExtra(messageInfo.appExtra);
        return messageInfo;
    }

    /**
     * Reads the server's message map (push.chat.send data, a history entry). Returns null for a
     * null or empty map. A single chat is filed under the other user's id: the receiver when the
     * current user sent it, else the sender. Messages of the current user count as sent, others
     * as received.
     */
    public static ECKMessageInfo parseServerMessage(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        ECKMessageInfo messageInfo = new ECKMessageInfo();
        messageInfo.dataVersion = ECKConst.kECKMessageDataVersion;
        messageInfo.messageUuid = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageServerUUid);
        messageInfo.localMessageUuid = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageLocalUUid);
        messageInfo.sendUserId = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageSendUserId);
        messageInfo.recieverUserId = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageRecieverUserId);
        messageInfo.channelType = ECKChannelType.fromInt(ECKSafe.intForMapKey(map, ECKConst.kECKParamKeyMessageChannelType));
        messageInfo.channelId = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageChannelId);
        messageInfo.showType = ECKMessageShowType.fromInt(ECKSafe.intForMapKey(map, ECKConst.kECKParamKeyMessageShowType));
        messageInfo.gameType = ECKSafe.intForMapKey(map, ECKConst.kECKParamKeyMessageGameType);
        messageInfo.messageContent = ECKSafe.stringForMapKey(map, ECKConst.kECKParamKeyMessageContent);
        messageInfo.sendLocalTime = ECKSafe.longForMapKey(map, ECKConst.kECKParamKeyMessageSendLocalTime);
        messageInfo.serverTime = ECKSafe.longForMapKey(map, ECKConst.kECKParamKeyMessageServerTime);
        messageInfo.appExtra = jsonStringForMap(ECKSafe.mapForMapKey(map, ECKConst.kECKParamKeyMessageExtra));
        messageInfo.gameExtra = jsonStringForMap(ECKSafe.mapForMapKey(map, ECKConst.kECKParamKeyGameExtra));
        messageInfo.titleInfo = titleInfoForExtra(messageInfo.appExtra);

        boolean isSelf = UserManager.getInstance().isCurrentUser(messageInfo.sendUserId);
        if (ECKChannelType.SINGLE == messageInfo.channelType) {
            messageInfo.channelId = isSelf ? messageInfo.recieverUserId : messageInfo.sendUserId;
        }
        messageInfo.roomId = Utils.getRoomId(messageInfo.channelType, messageInfo.channelId);
        messageInfo.messageStatu = isSelf ? ECKMessageStatu.SendSuccess : ECKMessageStatu.Received;
        // The sender's profile comes with the message; the rows read names and avatars from UserManager.
        Map<String, Object> sender = ECKSafe.mapForMapKey(map, ECKConst.kECKParamKeyMessageSenderInfo);
        if (sender != null && !isSelf) {
            UserManager.getInstance().updateUser(new UserInfo(messageInfo.sendUserId,
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserName),
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserHeadPicUrl),
                    ECKSafe.longForMapKey(sender, ECKConst.kECKParamKeyUserLastUpdateTime),
                    ECKSafe.intForMapKey(sender, ECKConst.kECKParamKeyUserServerId),
                    ECKSafe.intForMapKey(sender, ECKConst.kECKParamKeyUserCityLevel),
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserLanguage),
                    ECKSafe.intForMapKey(sender, ECKConst.kECKParamKeyUserLordLevel),
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserAllianceId),
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserAllianceShortName),
                    ECKSafe.intForMapKey(sender, ECKConst.kECKParamKeyUserAllianceRank),
                    ECKSafe.stringForMapKey(sender, ECKConst.kECKParamKeyUserExtra)));
        }
        return messageInfo;
    }

    /**
     * parseServerMessage for each map, in order; maps it rejects are skipped.
     */
    public static List<ECKMessageInfo> parseServerMessages(ArrayList<Map<String, Object>> maps) {
        List<ECKMessageInfo> messageInfos = new ArrayList<>();
        if (maps == null) {
            return messageInfos;
        }
        for (Map<String, Object> map : maps) {
            ECKMessageInfo messageInfo = parseServerMessage(map);
            if (messageInfo != null) {
                messageInfos.add(messageInfo);
            }
        }
        return messageInfos;
    }

    /**
     * Stamps the message from the chat.send reply: its "result" carries the server's uuid and time
     * for the message.
     */
    public void updateAfterSendSuccess(Map<String, Object> reply) {
        Map<String, Object> result = ECKSafe.mapForMapKey(reply, ECKConst.kECKParamKeyResult);
        messageUuid = ECKSafe.stringForMapKey(result, ECKConst.kECKParamKeyMessageServerUUid);
        serverTime = ECKSafe.longForMapKey(result, ECKConst.kECKParamKeyMessageServerTime);
        messageStatu = ECKMessageStatu.SendSuccess;
    }

    /**
     * Same server uuid when both have one; otherwise same local uuid when both have one, which
     * matches a sent message before and after the server stamped it.
     */
    public boolean isSameMessage(ECKMessageInfo other) {
        if (other == null) {
            return false;
        }
        if (!TextUtils.isEmpty(messageUuid) && !TextUtils.isEmpty(other.messageUuid)) {
            return messageUuid.equals(other.messageUuid);
        }
        if (!TextUtils.isEmpty(localMessageUuid) && !TextUtils.isEmpty(other.localMessageUuid)) {
            return localMessageUuid.equals(other.localMessageUuid);
        }
        return false;
    }

    /**
     * JSON text of the map, "" for a null or empty map.
     */
    private static String jsonStringForMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        try {
            return ECKMapJsonUtility.jsonObjectForMap(map).toString();
        } catch (Exception e) {
            SDKLog.e(TAG, "jsonStringForMap err:", e);
        }
        return "";
    }

    /**
     * JSON text of the extra's titleInfo section, "" when the extra is empty, not JSON or has none.
     */
    private static String titleInfoForExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        try {
            JSONObject titleInfo = new JSONObject(extra).optJSONObject(EXTRA_KEY_TITLE_INFO);
            return titleInfo == null ? "" : titleInfo.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
