package com.lanvetor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.db.ChatColumns;
import com.cyvalia.service.model.UserInfo;
import com.dalrolio.chat.log.SDKLog;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the chat database through the three content providers: the Channel table
 * through ChannelContentProvider, the User table through UserContentProvider, and each channel's
 * own message table (ChatContentProvider.getChatNameMd5) through ChatContentProvider, which creates
 * that table, and the channel's row, the first time the channel is used. Callers reach this class
 * through the checked APIs of ECKDBManager.
 */
public class DBManager {

    private static final String TAG = "DBManager";

    private static final DBManager instance = new DBManager();

    // content://ChannelContentProvider/Channel
    private static final Uri CHANNEL_URI = Uri.parse(ECKConst.kECKParamKeyDBUriTitle + ChannelContentProvider.AUTOHORITY
            + "/" + DBDefinition.TABEL_CHANNEL);
    // content://UserContentProvider/User
    private static final Uri USER_URI = Uri.parse(ECKConst.kECKParamKeyDBUriTitle + UserContentProvider.AUTOHORITY
            + "/" + DBDefinition.TABEL_USER);
    // content://ChatContentProvider, followed by /channelId/channelType/roomId
    private static final Uri CHAT_URI = Uri.parse(ECKConst.kECKParamKeyDBUriTitle + ChatContentProvider.AUTOHORITY);

    private static final String CHANNEL_SELECTION = "ChannelType = ? AND ChannelId = ? AND roomId = ?";

    private Context mContext;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Keeps the context and creates the DBHelper. The database file is opened by initDatabase.
     */
    public void initDB(Context context) {
        mContext = context;
        DBHelper.getInstance(mContext);
    }

    /**
     * Opens the database (DBHelper creates or upgrades its tables) and loads the existing tables
     * into the three content providers, which every read and write here goes through.
     *
     * @param inBackground true runs this on the io scheduler; false runs it now, on the calling
     *                     thread, so the database is ready when this returns
     * @param createTables true also creates the Channel and User tables (DBDefinition) when the
     *                     database file already exists without them
     */
    public static void initDatabase(boolean inBackground, final boolean createTables) {
        Runnable open = new Runnable() {
            @Override
            public void run() {
                getInstance().openDatabase(createTables);
            }
        };
        if (inBackground) {
            Schedulers.io().scheduleDirect(open);
        } else {
            open.run();
        }
    }

    private void openDatabase(boolean createTables) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if (createTables) {
                db.execSQL(DBDefinition.CREATE_TABEL_CHANNEL);
                db.execSQL(DBDefinition.CREATE_TABEL_USER);
            }
            ChannelContentProvider.init(mContext);
            UserContentProvider.init(mContext);
            ChatContentProvider.init(mContext);
        } catch (Exception e) {
            SDKLog.e(TAG, "initDatabase err:", e);
        }
    }

    public DBHelper getHelper() {
        return DBHelper.getInstance(mContext);
    }

    private ContentResolver getResolver() {
        return mContext.getContentResolver();
    }

    /***************** channels (table Channel) **************************/

    public ECKChannelInfo getChannel(String channelId, ECKChannelType channelType) {
        Cursor cursor = getResolver().query(CHANNEL_URI, ECKChannelInfo.getSelectArrays(),
                "ChannelType = ? AND ChannelId = ?", new String[]{String.valueOf(channelType.value()), channelId}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new ECKChannelInfo(cursor);
            }
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    public List<ECKChannelInfo> getAllChannel() {
        List<ECKChannelInfo> channels = new ArrayList<>();
        Cursor cursor = getResolver().query(CHANNEL_URI, ECKChannelInfo.getSelectArrays(), null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                channels.add(new ECKChannelInfo(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
        return channels;
    }

    /**
     * Replaces a row with the same roomId.
     */
    public void insertChannel(ECKChannelInfo channel) {
        if (channel.needNotSaveDB()) {
            return;
        }
        getResolver().insert(CHANNEL_URI, channel.getContentValues());
    }

    /**
     * The provider inserts the row first when the channel has none yet.
     */
    public void updateChannel(ECKChannelInfo channel) {
        if (channel.needNotSaveDB()) {
            return;
        }
        Uri uri = CHANNEL_URI.buildUpon()
                .appendPath(channel.getChannelId())
                .appendPath(String.valueOf(channel.getChannelType().value()))
                .appendPath(channel.getRoomId())
                .build();
        getResolver().update(uri, channel.getContentValues(), CHANNEL_SELECTION, getChannelArgs(channel));
    }

    /**
     * Deletes the channel's messages, then its row.
     */
    public void deleteChannel(ECKChannelInfo channel) {
        getResolver().delete(getChatUri(channel), null, null);
        getResolver().delete(CHANNEL_URI, CHANNEL_SELECTION, getChannelArgs(channel));
    }

    private static String[] getChannelArgs(ECKChannelInfo channel) {
        return new String[]{String.valueOf(channel.getChannelType().value()), channel.getChannelId(), channel.getRoomId()};
    }

    /***************** users (table User) **************************/

    public UserInfo getUser(String userId) {
        Cursor cursor = getResolver().query(USER_URI, ChatColumns.UserColumns.getColumns(),
                "userId = ?", new String[]{userId}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new UserInfo(cursor);
            }
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Replaces a row with the same userId.
     */
    public void insertUser(UserInfo user) {
        getResolver().insert(USER_URI, user.getContentValues());
    }

    /**
     * A user that has no row yet is inserted, so users met only in memory are stored on their
     * first update.
     */
    public void updateUser(UserInfo user) {
        ContentValues values = user.getContentValues();
        int count = getResolver().update(USER_URI, values, "userId = ?", new String[]{user.getUserId()});
        if (count == 0) {
            getResolver().insert(USER_URI, values);
        }
    }

    public List<UserInfo> getAllianceMembers(String allianceId) {
        List<UserInfo> users = new ArrayList<>();
        Cursor cursor = getResolver().query(USER_URI, ChatColumns.UserColumns.getColumns(),
                "allianceId = ?", new String[]{allianceId}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                users.add(new UserInfo(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
        return users;
    }

    /***************** messages (the channel's Chat_ table) **************************/

    /**
     * The channel's newest message, or null when it has none.
     */
    public ECKMessageInfo getChatLatestInfo(ECKChannelInfo channel) {
        List<ECKMessageInfo> messages = queryMessages(channel, null, null, "CreateTime DESC LIMIT 1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * All the channel's messages that match filter (a WHERE clause; empty for all), oldest first.
     */
    public List<ECKMessageInfo> getChatMsgs(ECKChannelInfo channel, String filter) {
        return queryMessages(channel, TextUtils.isEmpty(filter) ? null : filter, null, "CreateTime ASC");
    }

    /**
     * Messages older than time that match filter (a WHERE clause; may be empty), newest first, at
     * most number of them. A time of 0 or less sets no time bound and a number of 0 or less no
     * limit.
     */
    public List<ECKMessageInfo> queryMsgByTime(ECKChannelInfo channel, long time, int number, String filter) {
        String selection = null;
        String[] selectionArgs = null;
        if (time > 0) {
            selection = "CreateTime < ?";
            selectionArgs = new String[]{String.valueOf(time)};
        }
        if (!TextUtils.isEmpty(filter)) {
            selection = selection == null ? filter : selection + " AND (" + filter + ")";
        }
        String sortOrder = "CreateTime DESC" + (number > 0 ? " LIMIT " + number : "");
        return queryMessages(channel, selection, selectionArgs, sortOrder);
    }

    /**
     * Messages with startTime <= CreateTime <= endTime, oldest first.
     */
    public List<ECKMessageInfo> getMsgsByTimeRange(ECKChannelInfo channel, long startTime, long endTime) {
        return queryMessages(channel, "CreateTime >= ? AND CreateTime <= ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)}, "CreateTime ASC");
    }

    private List<ECKMessageInfo> queryMessages(ECKChannelInfo channel, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ECKMessageInfo> messages = new ArrayList<>();
        Cursor cursor = getResolver().query(getChatUri(channel), null, selection, selectionArgs, sortOrder);
        try {
            while (cursor != null && cursor.moveToNext()) {
                messages.add(new ECKMessageInfo(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    public void insertMessage(ECKMessageInfo message, ECKChannelInfo channel) {
        insertMessages(new ECKMessageInfo[]{message}, channel);
    }

    /**
     * A message already stored (same server uuid or local uuid) is skipped, so one delivered again
     * (history sync, a repeated push) keeps its row and what was stored with it, such as a
     * translation; the others are inserted together.
     */
    public void insertMessages(ECKMessageInfo[] messages, ECKChannelInfo channel) {
        if (channel.needNotSaveDB()) {
            return;
        }
        Uri uri = getChatUri(channel);
        List<ContentValues> newRows = new ArrayList<>();
        for (ECKMessageInfo message : messages) {
            if (message == null) {
                continue;
            }
            String selection = getMessageSelection(message);
            if (selection != null && countMessages(uri, selection, getMessageSelectionArgs(message)) > 0) {
                continue;
            }
            newRows.add(message.getContentValues());
        }
        if (!newRows.isEmpty()) {
            getResolver().bulkInsert(uri, newRows.toArray(new ContentValues[newRows.size()]));
        }
    }

    /**
     * Finds the stored row by server uuid or local uuid, so a sent message is found again once the
     * server reply has given it its server uuid.
     */
    public void updateMessage(ECKMessageInfo message, ECKChannelInfo channel) {
        if (channel.needNotSaveDB()) {
            return;
        }
        String selection = getMessageSelection(message);
        if (selection == null) {
            SDKLog.d(TAG, "updateMessage: the message has no uuid");
            return;
        }
        getResolver().update(getChatUri(channel), message.getContentValues(), selection,
                getMessageSelectionArgs(message));
    }

    public void deleteMessages(ECKChannelInfo channel, ECKMessageInfo[] messages) {
        Uri uri = getChatUri(channel);
        for (ECKMessageInfo message : messages) {
            if (message == null) {
                continue;
            }
            String selection = getMessageSelection(message);
            if (selection == null) {
                continue;
            }
            getResolver().delete(uri, selection, getMessageSelectionArgs(message));
        }
    }

    /**
     * Counts the messages newer than lastReadMessageTime. With isSystemMessage false these are the
     * messages the channel's own list shows (ECKMessageDBApi.queryMessageList: in country and
     * alliance channels only the configured normal showTypes, and never dragon-mate messages);
     * with true they are the system messages (ECKMessageDBApi.getSystemMessageFromDB: in country
     * and alliance channels every other showType, none while no normal types are configured).
     */
    public int getChannelUnreadMessageCount(ECKChannelInfo channel, long lastReadMessageTime, boolean isSystemMessage) {
        List<Integer> normalTypes = null;
        if (channel.getChannelType() == ECKChannelType.COUNTRY) {
            normalTypes = ECKGlobalConfig.getInstance().getCountryNormalMessageTypes();
        } else if (channel.getChannelType() == ECKChannelType.ALLIANCE) {
            normalTypes = ECKGlobalConfig.getInstance().getAllianceNormalMessageTypes();
        }
        StringBuilder selection = new StringBuilder("CreateTime > ?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(lastReadMessageTime));
        if (normalTypes != null && !normalTypes.isEmpty()) {
            selection.append(isSystemMessage ? " AND showType NOT IN (" : " AND showType IN (");
            for (int i = 0; i < normalTypes.size(); i++) {
                selection.append(i > 0 ? ", ?" : "?");
                selectionArgs.add(String.valueOf(normalTypes.get(i)));
            }
            selection.append(")");
        } else if (isSystemMessage && (channel.getChannelType() == ECKChannelType.COUNTRY
                || channel.getChannelType() == ECKChannelType.ALLIANCE)) {
            return 0;
        }
        if (!isSystemMessage) {
            selection.append(" AND (gameType != ? OR showType != ?)");
            selectionArgs.add("1");
            selectionArgs.add(String.valueOf(ECKMessageShowType.DRAGONMATE.value()));
        }
        return countMessages(getChatUri(channel), selection.toString(),
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    private int countMessages(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = getResolver().query(uri, new String[]{"COUNT(*)"}, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    // content://ChatContentProvider/channelId/channelType/roomId
    private static Uri getChatUri(ECKChannelInfo channel) {
        return CHAT_URI.buildUpon()
                .appendPath(channel.getChannelId())
                .appendPath(String.valueOf(channel.getChannelType().value()))
                .appendPath(channel.getRoomId())
                .build();
    }

    /**
     * Null when the message has neither uuid and so cannot be found again.
     */
    private static String getMessageSelection(ECKMessageInfo message) {
        boolean hasServerUuid = !TextUtils.isEmpty(message.messageUuid);
        boolean hasLocalUuid = !TextUtils.isEmpty(message.localMessageUuid);
        if (hasServerUuid && hasLocalUuid) {
            return "serverUUid = ? OR localMessageUuid = ?";
        } else if (hasServerUuid) {
            return "serverUUid = ?";
        } else if (hasLocalUuid) {
            return "localMessageUuid = ?";
        }
        return null;
    }

    private static String[] getMessageSelectionArgs(ECKMessageInfo message) {
        boolean hasServerUuid = !TextUtils.isEmpty(message.messageUuid);
        boolean hasLocalUuid = !TextUtils.isEmpty(message.localMessageUuid);
        if (hasServerUuid && hasLocalUuid) {
            return new String[]{message.messageUuid, message.localMessageUuid};
        } else if (hasServerUuid) {
            return new String[]{message.messageUuid};
        } else if (hasLocalUuid) {
            return new String[]{message.localMessageUuid};
        }
        return null;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
