/*
 * Holds one user's profile and moves it between three forms: Gson JSON, where photoUrl and
 * allianceName travel as headPicUrl and allianceShortName; a database row read by the Cursor
 * constructor; and ContentValues for writing. update merges a newer copy of the same user into
 * this object and then starts an asynchronous database write through ECKDBManager. The column
 * names for reading and writing match, so a written row reads back into the same fields.
 */
package com.cyvalia.service.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.db.DBHelper;
import com.lanvetor.db.ECKDBManager;
import com.dalrolio.chat.log.SDKLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {
    private static final String TAG = "UserInfo";

    @Expose(deserialize = false, serialize = false)
    private int tableVersion;
    private String userId;
    private String userName;
    @SerializedName("headPicUrl")
    private String photoUrl;
    private long lastUpdateTime;
    /**
     * Starts at -1 for objects built from an id alone. The other constructors overwrite it; the
     * Cursor constructor does so only if reading gets that far.
     */
    private int serverId = -1;
    private String allianceId;
    @SerializedName("allianceShortName")
    private String allianceName;
    private int allianceRank;
    private int cityLevel;
    private String userLanguage;
    private int lordLevel;
    private String extra;

    /**
     * Only the id is set: strings stay null, ints 0, serverId -1 and lastUpdateTime 0, so a later
     * update stamped with any positive time is accepted.
     */
    public UserInfo(String id) {
        this.userId = id;
    }

    /**
     * The cursor must already sit on the row to read. Columns are read in order until the first
     * exception, which is logged rather than thrown. Fields read before it keep their values, and
     * the rest stay at their defaults; for example, if reading allianceId throws, userId through
     * serverId are filled but the alliance, level, language and extra fields are not.
     */
    public UserInfo(Cursor cursor) {
        try {
            tableVersion = cursor.getInt(cursor.getColumnIndex("dataVersion"));
            userId = cursor.getString(cursor
                    .getColumnIndex("userId"));
            userName = cursor.getString(cursor
                    .getColumnIndex("userName"));
            photoUrl = cursor.getString(cursor
                    .getColumnIndex("headPicUrl"));
            lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("lastUpdateTime"));
            serverId = cursor.getInt(cursor
                    .getColumnIndex("serverId"));
            allianceId = cursor.getString(cursor
                    .getColumnIndex("allianceId"));
            allianceName = cursor.getString(cursor
                    .getColumnIndex("allianceShortName"));
            allianceRank = cursor.getInt(cursor
                    .getColumnIndex("allianceRank"));
            cityLevel = cursor.getInt(cursor
                    .getColumnIndex("cityLevel"));
            userLanguage = cursor.getString(cursor
                    .getColumnIndex("userLanguage"));
            lordLevel = cursor.getInt(cursor
                    .getColumnIndex("lordLevel"));
            extra = cursor.getString(cursor
                    .getColumnIndex("extra"));
        } catch (Exception e) {
            SDKLog.d(TAG, "UserInfo from cursor err:", e);
        }
    }

    public UserInfo(String id, String name, String photoUrl, long lastUpdateTime,
                    int serverId, int cityLevel, String userLanguage, int lordLevel,
                    String allianceId, String allianceName, int allianceRank, String extra) {
        this.userId = id;
        this.userName = name;
        this.photoUrl = photoUrl;
        this.lastUpdateTime = lastUpdateTime;
        this.serverId = serverId;
        this.cityLevel = cityLevel;
        this.userLanguage = userLanguage;
        this.lordLevel = lordLevel;
        this.allianceId = allianceId;
        this.allianceName = allianceName;
        this.allianceRank = allianceRank;
        this.extra = extra;
    }

    /**
     * Merges a newer copy of the same user into this object. It ignores input that is null, has an
     * empty id or a different id, or is not strictly newer. With a stored lastUpdateTime of 100,
     * input stamped 100 is dropped, while input stamped 150 is applied and leaves 150 stored.
     */
    public void update(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        if (!userInfo.getUserId().equals(userId)) {
            return;
        }
        if (userInfo.getLastUpdateTime() <= lastUpdateTime) {
            return;
        }

        // String fields are copied only when the input has them, so a partial copy keeps the known
        // name, photo, language, alliance and extra.
        if (null != userInfo.userName) {
            this.userName = userInfo.userName;
        }
        if (null != userInfo.photoUrl) {
            this.photoUrl = userInfo.photoUrl;
        }
        // Int fields have no "absent" marker and are always overwritten, so input with serverId -1
        // or levels of 0 replaces the stored values.
        this.serverId = userInfo.serverId;
        this.cityLevel = userInfo.cityLevel;
        this.lordLevel = userInfo.lordLevel;
        if (null != userInfo.userLanguage) {
            this.userLanguage = userInfo.userLanguage;
        }
        if (null != userInfo.allianceId) {
            this.allianceId = userInfo.allianceId;
        }
        if (null != userInfo.allianceName) {
            this.allianceName = userInfo.allianceName;
        }
        this.allianceRank = userInfo.allianceRank;
        if (null != userInfo.extra) {
            this.extra = userInfo.extra;
        }
        // The timestamp is advanced after all fields, so the next call's newer-than check compares
        // against this input.
        this.lastUpdateTime = userInfo.lastUpdateTime;
        // subscribe() starts the asynchronous write of the merged state; this method returns
        // without waiting for it.
        ECKDBManager.getInstance().getUserDB().asyncUpdateUser(this).subscribe();
    }

    /**
     * Builds a database row using the column names the Cursor constructor reads, so a stored row
     * reads back into equal fields. dataVersion is stamped with DBHelper.CURRENT_DATABASE_VERSION
     * rather than tableVersion, so each write marks the row as current.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("cityLevel", cityLevel);
        values.put("lordLevel", lordLevel);
        values.put("extra", extra);
        values.put("dataVersion", DBHelper.CURRENT_DATABASE_VERSION);
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("allianceId", allianceId);
        values.put("allianceShortName", allianceName);
        values.put("allianceRank", allianceRank);
        values.put("serverId", serverId);
        values.put("headPicUrl", photoUrl);
        values.put("lastUpdateTime", lastUpdateTime);
        values.put("userLanguage", userLanguage);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(String allianceId) {
        this.allianceId = allianceId;
    }

    public String getAllianceName() {
        return allianceName;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public int getAllianceRank() {
        return allianceRank;
    }

    public void setAllianceRank(int allianceRank) {
        this.allianceRank = allianceRank;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public int getLordLevel() {
        return lordLevel;
    }

    public void setLordLevel(int lordLevel) {
        this.lordLevel = lordLevel;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Both null and an empty string count as having no alliance.
     */
    public boolean hasAlliance() {
        return !TextUtils.isEmpty(getAllianceId());
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", serverId=" + serverId +
                ", allianceId='" + allianceId + '\'' +
                ", allianceName='" + allianceName + '\'' +
                ", allianceRank=" + allianceRank +
                ", cityLevel=" + cityLevel +
                ", userLanguage='" + userLanguage + '\'' +
                ", lordLevel=" + lordLevel +
                ", extra='" + extra + '\'' +
                '}';
    }
}
