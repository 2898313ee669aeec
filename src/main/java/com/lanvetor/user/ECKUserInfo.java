/*
 * Holds one chat user's profile fields and moves them between memory and a database table. The
 * Cursor constructor reads the thirteen columns named by getMsgTableArrays, and getContentValues
 * writes the same thirteen keys back, but it stamps dataVersion with
 * DBHelper.CURRENT_DATABASE_VERSION instead of tableVer. updateWithUserInfo merges a newer copy of
 * the same user, and check only logs the first required field it finds empty.
 */
package com.lanvetor.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.db.DBHelper;
import com.lanvetor.util.ECKSafe;
import com.dalrolio.chat.log.SDKLog;

@Deprecated
public class ECKUserInfo {
    private static final String TAG = "ECKUserInfo";
    /**
     * The id, name and picture strings start as empty strings, but userLanguage and extra start as
     * null; TextUtils.isEmpty in check treats both alike.
     */
    public String userId = "";
    public String userName = "";
    public String headPicUrl = "";
    public long lastUpdateTime = 0L;
    /**
     * -1 marks an unset server id, and allianceRank uses -1 the same way; the manager's
     * getCurrentUserServerId also returns -1 when there is no current user.
     */
    public int serverId = -1;
    public String allianceId = "";
    public String allianceShortName = "";
    public int allianceRank = -1;
    /**
     * Set only from the dataVersion column by the Cursor constructor; updateWithUserInfo never
     * copies it.
     */
    public int tableVer = 0;
    public int lordLevel;
    public int cityLevel;
    public String userLanguage;
    public String extra;

    public ECKUserInfo() {
    }

    public ECKUserInfo(String userId) {
        this.userId = userId;
    }

    public ECKUserInfo(String userId, String allianceId, int serverId) {
        this.userId = userId;
        this.allianceId = allianceId;
        this.serverId = serverId;
    }

    public ECKUserInfo(String userId, String userName, String headPicUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage, int lordLevel, String allianceId, String allianceShortName, int allianceRank, String extra) {
        this.userId = userId;
        this.userName = userName;
        this.headPicUrl = headPicUrl;
        this.lastUpdateTime = ECKSafe.longForObject(lastUpdateTime);
        this.serverId = ECKSafe.intForObject(serverId);
        this.cityLevel = ECKSafe.intForObject(cityLevel);
        this.userLanguage = userLanguage;
        this.lordLevel = ECKSafe.intForObject(lordLevel);
        this.allianceId = allianceId;
        this.allianceShortName = allianceShortName;
        this.allianceRank = ECKSafe.intForObject(allianceRank);
        this.extra = extra;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move onto a row first. If
     * a read throws, the exception is swallowed and that field and every later one keep their
     * initial values, e.g. a failure on allianceRank leaves it and serverId at -1.
     */
    public ECKUserInfo(Cursor cursor) {
        try {
            this.tableVer = cursor.getInt(cursor.getColumnIndex("dataVersion"));
            this.userId = cursor.getString(cursor.getColumnIndex("userId"));
            this.userName = cursor.getString(cursor.getColumnIndex("userName"));
            this.allianceId = cursor.getString(cursor.getColumnIndex("allianceId"));
            this.allianceShortName = cursor.getString(cursor.getColumnIndex("allianceShortName"));
            this.extra = cursor.getString(cursor.getColumnIndex("extra"));
            this.allianceRank = cursor.getInt(cursor.getColumnIndex("allianceRank"));
            this.serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
            this.headPicUrl = cursor.getString(cursor.getColumnIndex("headPicUrl"));
            this.cityLevel = cursor.getInt(cursor.getColumnIndex("cityLevel"));
            this.lordLevel = cursor.getInt(cursor.getColumnIndex("lordLevel"));
            this.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
            this.userLanguage = cursor.getString(cursor.getColumnIndex("userLanguage"));
        } catch (Exception e) {
        }
    }

    /**
     * Same columns in the same order the Cursor constructor reads, so passing this as the query
     * projection supplies every column it looks up.
     */
    public static String[] getMsgTableArrays() {
        return new String[]{"dataVersion", "userId", "userName", "allianceId", "allianceShortName", "extra", "allianceRank", "serverId", "headPicUrl", "cityLevel", "lordLevel", "lastUpdateTime", "userLanguage"};
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("cityLevel", this.cityLevel);
        values.put("lordLevel", this.lordLevel);
        values.put("extra", this.extra);
        // The current schema version is written rather than tableVer, so a row read under an older
        // version is re-stamped when saved.
        values.put("dataVersion", DBHelper.CURRENT_DATABASE_VERSION);
        values.put("userId", this.userId);
        values.put("userName", this.userName);
        values.put("allianceId", this.allianceId);
        values.put("allianceShortName", this.allianceShortName);
        values.put("allianceRank", this.allianceRank);
        values.put("serverId", this.serverId);
        values.put("headPicUrl", this.headPicUrl);
        values.put("lastUpdateTime", this.lastUpdateTime);
        values.put("userLanguage", this.userLanguage);
        return values;
    }

    /**
     * Copies only when the ids match and the incoming lastUpdateTime is strictly newer, and then
     * overwrites every field except userId and tableVer, nulls included. Example: stored 100,
     * incoming 100 changes nothing; incoming 101 copies all.
     */
    public void updateWithUserInfo(ECKUserInfo userInfo) {
        if (this.userId.equals(userInfo.userId)) {
            long lastUpdateTime = userInfo.lastUpdateTime;
            if (lastUpdateTime > this.lastUpdateTime) {
                this.userName = userInfo.userName;
                this.headPicUrl = userInfo.headPicUrl;
                this.lastUpdateTime = lastUpdateTime;
                this.serverId = userInfo.serverId;
                this.allianceId = userInfo.allianceId;
                this.allianceShortName = userInfo.allianceShortName;
                this.allianceRank = userInfo.allianceRank;
                this.cityLevel = userInfo.cityLevel;
                this.userLanguage = userInfo.userLanguage;
                this.lordLevel = userInfo.lordLevel;
                this.extra = userInfo.extra;
            }
        }
    }

    /**
     * Checks userId, userName, headPicUrl, then userLanguage; the first empty one raises an
     * IllegalArgumentException that is caught and logged here, so at most one problem is reported
     * per call and the caller gets no exception.
     */
    public void check() {
        try {
            if (TextUtils.isEmpty(this.userId)) {
                throw new IllegalArgumentException("User id is null!");
            } else if (TextUtils.isEmpty(this.userName)) {
                throw new IllegalArgumentException("User name is null!");
            } else if (TextUtils.isEmpty(this.headPicUrl)) {
                throw new IllegalArgumentException("User headPicUrl is null!");
            } else if (TextUtils.isEmpty(this.userLanguage)) {
                throw new IllegalArgumentException("User language is null!");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "check user err:", e);
        }
    }
}
