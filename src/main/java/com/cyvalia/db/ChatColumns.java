/*
 * Column names for the local user table, kept as string constants so that queries and row mapping
 * use the same spelling. The version column sits in a shared base interface, and each column class
 * picks it up by implementing that interface. getColumns gathers every user column, including the
 * inherited version column, into one projection array.
 */
package com.cyvalia.db;

/**
 * Holds only nested constant holders. It has no state of its own.
 */
public final class ChatColumns {
    /** 基础的表字段 */
    public interface BaseColumns{
        /** 版本字段*/
        public static final String TABLE_VERSION = "dataVersion";
    }

    /** 用户表字段 */
    public static final class UserColumns implements BaseColumns{

        /** 用户ID字段 */
        public static final String USER_ID = "userId";

        /** 用户名字 */
        public static final String USER_NAME = "userName";

        /** 用户联盟ID */
        public static final String ALLIANCE_ID = "allianceId";

        /** 联盟名字缩写 */
        public static final String ALLIANCE_NAME = "allianceShortName";

        /** 服务器id */
        public static final String SERVER_ID = "serverId";

        /** 额外扩展字段 */
        public static final String EXTRA = "extra";

        /** 联盟内的等级 */
        public static final String ALLIANCE_RANK = "allianceRank";

        /** 头像的url */
        public static final String PHOTO_URL = "headPicUrl";

        /** 城堡等级 */
        public static final String CITY_LEVEL = "cityLevel";

        /** 君主等级 */
        public static final String LORD_LEVEL = "lordLevel";

        /** 更新时间 */
        public static final String LAST_UPDATE_TIME = "lastUpdateTime";

        /** 语言字段 */
        public static final String USER_LANGUAGE = "userLanguage";

        //<editor-fold desc="获取字段">
        public static String[] getColumns() {
            // Returns a new array on each call. The order differs from the declaration order: the
            // version column comes first and SERVER_ID follows ALLIANCE_RANK. Code that reads a
            // cursor by position must follow this order.
            return new String[]{
                    TABLE_VERSION,
                    USER_ID ,
                    USER_NAME ,
                    ALLIANCE_ID ,
                    ALLIANCE_NAME,
                    EXTRA,
                    ALLIANCE_RANK,
                    SERVER_ID,
                    PHOTO_URL,
                    CITY_LEVEL,
                    LORD_LEVEL,
                    LAST_UPDATE_TIME,
                    USER_LANGUAGE
            };
        }
        //</editor-fold>
    }
}
