/*
 * Opens one process-wide SQLite chat database, chooses where its file lives from the
 * external-storage state and the current user id, and creates or migrates its tables. getInstance
 * builds the helper once, and the constructor resolves the file path through getDBDirectoryPath
 * and getDBFileName. SQLiteOpenHelper then calls onCreate for a new file, which adds the User and
 * Channel tables through createBasicTable and registers them with their content providers. For an
 * older file it calls onUpgrade, which runs version-gated steps inside one transaction. The steps
 * that touch the country and alliance chat tables read live channel state from ECKChannelManager
 * and are skipped when those controllers or their channelInfo are null at that moment.
 */
package com.lanvetor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.util.PermissionManager;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.chat.log.SDKLog;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * ClassName:DBHelper
 * <p/>
 * Opens the chat database and upgrades its tables between versions.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper as the schema version, and also written into onCreate's SQL as
     * the default for each table's dataVersion column.
     */
    public static final int CURRENT_DATABASE_VERSION = 23;
    /**
     * Each of the following versions marks one migration step; onUpgrade runs a step when
     * oldVersion is at most the version before it and newVersion reaches it.
     */
    public static final int VERSION_ADD_FRAME = 19;
    public static final int VERSION_ADD_UNREAD = 20;
    public static final int VERSION_ADD_GAME_TYPE = 21;
    public static final int VERSION_UPDATE_GAME_TYPE = 22;
    public static final int VERSION_UPDATE_ALLIANCE_GAME_TYPE = 23;
    private static final String TAG = "DBHelper";
    // database related variables
    private static final String DATABASE_NAME = "chat_service.db";
    /**
     * Static, so the last Context given to the constructor is kept for the whole process.
     */
    private static Context mContext = null;
    private static DBHelper instance = null;

    private DBHelper(Context context) {
        super(context, getDBFilePath(context), null, CURRENT_DATABASE_VERSION);
        // Only this one assignment is shown for mContext, and it happens after the path has
        // already been resolved in the super call.
        mContext = context;
    }

    /**
     * Double-checked creation that locks on DBManager.class. Only the first caller's Context is
     * used; later Contexts are ignored once instance is set.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBHelper(context);

                }
            }
        }
        return instance;
    }

    /**
     * get the database file path
     */
    private static String getDBFilePath(Context context) {
        // Three outcomes are possible. When storage is writable and the per-user folder exists or
        // is created, the path is that folder plus chat_service.db. When storage is writable but
        // the folder cannot be made, the directory part is "" and the result is the bare name
        // chat_service.db. When storage is not writable, the result is the bare name <userid>.db.
        String dbFilePath = getDBDirectoryPath(context, false) + getDBFileName();
        SDKLog.d(TAG, "getDBFilePath:"+ dbFilePath);
        return dbFilePath;
    }

    /**
     * The file name branches on the same check as getDBDirectoryPath, so users are separated
     * either by folder or by file name, never by both.
     */
    private static String getDBFileName() {
        if (isSDCardWritable()) {
            return DATABASE_NAME;
        } else {
            String userid = UserManager.getInstance().getCurrentUserId();
            // An id that fails UserUtils.check falls back to the shared name unknownUser, so every
            // such session opens the same file.
            if (!UserUtils.check(userid)) {
                userid = "unknownUser";
            }
            return userid + ".db";
        }
    }

    /**
     * get the database directory path: a folder per user in the app's own data directory when the
     * sdcard is writable, else "" (the default databases folder)
     */
    public static String getDBDirectoryPath(Context context, boolean bakup) {

        if (isSDCardWritable()) {
            String userid = UserManager.getInstance().getCurrentUserId();
            if (!UserUtils.check(userid)) {
                userid = "unknownUser";
            }
            // Built from the parent of getFilesDir, giving <filesParent>/<userid>/database/ with a
            // trailing separator so getDBFilePath can append the file name directly.
            String result = context.getFilesDir().getParent() + File.separator + userid + "/database/";
            Log.d("directory",result);
            if (prepareDirectory(result)) {


                return result;
            }
        }


        // bakup only matters when the per-user folder was not returned; it then yields the app's
        // databases folder, derived from the cache dir's parent, as an absolute path.
        if (bakup) {
            String result = context.getCacheDir().getParentFile().getAbsolutePath() + "/databases/";

            prepareDirectory(result);
            return result;
        }

        // An empty directory makes the helper receive a bare file name, which SQLiteOpenHelper
        // places in the app's default databases folder.
        return "";
    }

    public static boolean isSDCardWritable() {
        // Both conditions must hold: media mounted and the storage permission granted. A change in
        // either one between launches moves the database to a different path.
        return isSDcardAvaiable() && PermissionManager.isExternalStoragePermissionsAvaiable();
    }

    /**
     * Create filder for database files.
     */
    public static boolean prepareDirectory(String path) {
        boolean flag = false;

        File file = new File(path);

        // A path that exists as a plain file is not a directory, so mkdirs runs and returns false
        // for it.
        if (file.exists() && file.isDirectory()) {
            flag = true;
        } else {
            flag = file.mkdirs();
        }

        return flag;
    }


    /**
     * check sdcard is available
     */
    public static boolean isSDcardAvaiable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /*
     * create the User and Channel tables
     */

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The new-file schema already contains the columns that onUpgrade adds, so a freshly
        // created database needs no migration steps.
        String userTable = "CREATE TABLE IF NOT EXISTS User" +
                "(dataVersion INT4 DEFAULT " + CURRENT_DATABASE_VERSION + ", userId TEXT PRIMARY KEY ," +
                " userName TEXT , allianceId TEXT , allianceShortName TEXT , extra TEXT , " +
                "allianceRank INTEGER DEFAULT -1 , serverId INTEGER DEFAULT -1 , headPicUrl TEXT , " +
                "cityLevel INTEGER DEFAULT -1 , lordLevel INTEGER DEFAULT -1 , " +
                "lastUpdateTime INTEGER DEFAULT 0 , userLanguage TEXT )";
        // User is created first, then Channel; each one is independent, so a failure in one does
        // not stop the other.
        createBasicTable(db, "User", userTable);
        String channelTable = "CREATE TABLE IF NOT EXISTS Channel" +
                "(dataVersion INT4 DEFAULT " + CURRENT_DATABASE_VERSION + ", ChannelType INTEGER CHECK(ChannelType >= 0) , " +
                "ChannelId TEXT , roomId TEXT NOT NULL PRIMARY KEY , memberUids TEXT ," +
                " ChatRoomOwner TEXT , CustomName TEXT , LatestTime INTEGER DEFAULT -1 , " +
                "previousSynMaxCreateTime INTEGER DEFAULT -1 , " +
                "unreadMessageCount INTEGER DEFAULT -1 , " +
                "lastReadMessageTime INTEGER DEFAULT -1 , " +
                "Draft TEXT , DraftTime INTEGER DEFAULT -1 , isDeleted INTEGER DEFAULT 1 ) ";
        createBasicTable(db, "Channel", channelTable);
    }

    private void createBasicTable(SQLiteDatabase db, String basicTableName, String creatTableSql) {
        try {
            // The existence check plus IF NOT EXISTS means that calling this again does not re-run
            // registration for a table that is already there.
            if (!isTableExists(db, basicTableName)) {
                db.execSQL(creatTableSql);
                // Only the names Channel and User are registered with a provider; any other name
                // gets its table but no registration.
                switch (basicTableName) {
                    case "Channel":
                        ChannelContentProvider.addChanneleInfo(basicTableName);
                        break;
                    case "User":
                        UserContentProvider.addUserTable(basicTableName);
                        break;
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * 检查数据库表是否存在
     *
     * @param db            数据库实例
     * @param tableToCheck  要检查的表名
     * @return 如果表存在返回true，否则返回false
     */
    public boolean isTableExists(SQLiteDatabase db, String tableToCheck) {
        // 参数校验
        if (StringUtils.isEmpty(tableToCheck) || db == null || !db.isOpen()) {
            return false;
        }

        Cursor c = null;
        try {
            // 查询sqlite_master系统表来检查表是否存在
            c = db.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableToCheck}
            );

            if (c.moveToFirst()) {
                int count = c.getInt(0);
                return count > 0;
            }
        }catch (Exception e) {
        }finally {
            if (c != null) {
                c.close();
            }
        }

        // Reached only when the query threw, so a query error is reported the same as a missing
        // table.
        return false;
    }

    // this method is to be reminded for upgrade our database when app is upgraded
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SDKLog.d(TAG, "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        // All steps share this transaction. endTransaction without setTransactionSuccessful rolls
        // back every step taken so far.
        db.beginTransaction();
        try {
            // Example: upgrading from 19 to 23 runs all four steps in order; upgrading from 21 to
            // 23 runs only upgradeHistoryGameType and upgradeAllianceGameType.
            if (oldVersion <= VERSION_ADD_FRAME && newVersion >= VERSION_ADD_UNREAD) {
                upgradeChannel(db);
            }
            if (oldVersion <= VERSION_ADD_UNREAD && newVersion >= VERSION_ADD_GAME_TYPE) {
                upgradeGameType(db);
            }
            if (oldVersion <= VERSION_ADD_GAME_TYPE && newVersion >= VERSION_UPDATE_GAME_TYPE) {
                upgradeHistoryGameType(db);
            }
            if (oldVersion <= VERSION_UPDATE_GAME_TYPE && newVersion >= VERSION_UPDATE_ALLIANCE_GAME_TYPE) {
                upgradeAllianceGameType(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Only exceptions that escape a step arrive here. Those are the ALTERs and rethrows in
            // upgradeChannel; the other steps catch their own errors.
            SDKLog.e(TAG, "onUpgrade err:", e);
        } finally {
            db.endTransaction();
        }
    }

    //增加字段
    private void upgradeChannel(SQLiteDatabase db) {
        // These ALTERs run outside the try, so a failure in either one propagates straight to
        // onUpgrade.
        db.execSQL("ALTER TABLE Channel ADD unreadMessageCount INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE Channel ADD lastReadMessageTime INTEGER DEFAULT 0");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Channel", null);
            if (cursor.moveToFirst()) {
                do {
                    String channelId = cursor.getString(cursor.getColumnIndex("ChannelId"));
                    int channelType = cursor.getInt(cursor.getColumnIndex("ChannelType"));
                    String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
                    // Each channel row names one chat table. It is renamed from the getChatName
                    // form to the getChatNameMd5 form, which the later steps use to locate tables.
                    String oldTable = ChatContentProvider.getChatName(roomId, channelId, channelType);
                    String newTable = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                    db.execSQL("ALTER TABLE " + oldTable + " RENAME To " + newTable);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "upgradeChannel", e);
            // Rethrown so that onUpgrade's transaction is not marked successful and the renames
            // are rolled back.
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private void upgradeGameType(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The %% becomes a literal %, so the query is name LIKE 'Chat%', which matches every
            // table whose name starts with Chat. SQLite LIKE ignores ASCII case here.
            String sql = String.format("SELECT * FROM %s WHERE type = '%s' AND name LIKE '%s%%'", "sqlite_master", "table", "Chat");
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                SDKLog.d(TAG, "upgradeGameType tableName:" + tableName);
                db.execSQL("ALTER TABLE " + tableName + " ADD gameExtra TEXT");
            }

            ECKChannelController country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
            if ((country != null) && (country.channelInfo != null)) {
                String roomId = country.channelInfo.getRoomId();
                String channelId = country.channelInfo.getChannelId();
                int channelType = country.channelInfo.getChannelType().value();
                String tableName = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                SDKLog.d(TAG, "upgradeGameType country tableName:" + tableName);
                // ifnull(length(appExtra), 0) is 0 both for NULL and for an empty string, so only
                // rows with non-empty appExtra get gameType 1.
                db.execSQL("UPDATE " + tableName + " SET gameType = 1 WHERE ifnull(length(appExtra), 0) != 0");
            }
            ECKChannelController alliance = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
            if ((alliance != null) && (alliance.channelInfo != null)) {
                String roomId = alliance.channelInfo.getRoomId();
                String channelId = alliance.channelInfo.getChannelId();
                int channelType = alliance.channelInfo.getChannelType().value();
                String tableName = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                SDKLog.d(TAG, "upgradeGameType alliance tableName:" + tableName);
                db.execSQL("UPDATE " + tableName + " SET gameType = 1 WHERE ifnull(length(appExtra), 0) != 0");
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failure here leaves the rest of this step
            // undone while onUpgrade still commits.
            SDKLog.e(TAG, "upgradeGameType", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Repeats the country and alliance update from upgradeGameType. An upgrade from 20 therefore
     * runs it twice; a second run changes no values.
     */
    private void upgradeHistoryGameType(SQLiteDatabase db) {
        try {
            ECKChannelController country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
            if ((country != null) && (country.channelInfo != null)) {
                String roomId = country.channelInfo.getRoomId();
                String channelId = country.channelInfo.getChannelId();
                int channelType = country.channelInfo.getChannelType().value();
                String tableName = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                SDKLog.d(TAG, "upgradeGameType country tableName:" + tableName);
                db.execSQL("UPDATE " + tableName + " SET gameType = 1 WHERE ifnull(length(appExtra), 0) != 0");
            }
            ECKChannelController alliance = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
            if ((alliance != null) && (alliance.channelInfo != null)) {
                String roomId = alliance.channelInfo.getRoomId();
                String channelId = alliance.channelInfo.getChannelId();
                int channelType = alliance.channelInfo.getChannelType().value();
                String tableName = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                SDKLog.d(TAG, "upgradeGameType alliance tableName:" + tableName);
                db.execSQL("UPDATE " + tableName + " SET gameType = 1 WHERE ifnull(length(appExtra), 0) != 0");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "upgradeGameType", e);
        }
    }

    /**
     * Re-applies the gameType update to the alliance table alone, for databases that were already
     * at version 22.
     */
    private void upgradeAllianceGameType(SQLiteDatabase db) {
        try {
            ECKChannelController alliance = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
            if ((alliance != null) && (alliance.channelInfo != null)) {
                String roomId = alliance.channelInfo.getRoomId();
                String channelId = alliance.channelInfo.getChannelId();
                int channelType = alliance.channelInfo.getChannelType().value();
                String tableName = ChatContentProvider.getChatNameMd5(roomId, channelId, channelType);
                SDKLog.d(TAG, "upgradeAllianceGameType alliance tableName:" + tableName);
                db.execSQL("UPDATE " + tableName + " SET gameType = 1 WHERE ifnull(length(appExtra), 0) != 0");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "upgradeAllianceGameType", e);
        }
    }
}
