/*
 * Holds the SQL schema and names for the channel, chat and user tables, plus suffixes and a prefix
 * for channel ids. The three chat statements contain CHAT_TABLE_NAME_PLACEHOLDER, which callers
 * replace with a per-channel table name before running them.
 */
package com.lanvetor.db;

/**
 * @desc : ECK数据库结构
 */
public class DBDefinition {
	
	public static final String TABLE_SQLITE_MASTER = "sqlite_master";
	
	public static final String TABEL_CHANNEL = "Channel";
	
	public static final String TABEL_CHAT = "Chat";
	
	public static final String TABEL_USER = "User";
	
	/**
	 * roomId is the primary key, so a CONFLICT_REPLACE insert with a known roomId replaces that
	 * row, and the CHECK rejects a negative ChannelType.
	 */
	public static final String CREATE_TABEL_CHANNEL = "CREATE TABLE IF NOT EXISTS " + TABEL_CHANNEL + "(dataVersion INT4 DEFAULT 23, ChannelType INTEGER CHECK(ChannelType >= 0"
			+ ") , ChannelId TEXT , roomId TEXT NOT NULL PRIMARY KEY , memberUids TEXT , ChatRoomOwner TEXT , CustomName TEXT , LatestTime INTEGER"
			+ " DEFAULT -1 , previousSynMaxCreateTime INTEGER DEFAULT -1 , unreadMessageCount INTEGER DEFAULT -1 , lastReadMessageTime INTEGER DEFAULT -1 , Draft TEXT , DraftTime INTEGER DEFAULT -1 ,"
			+ " isDeleted INTEGER DEFAULT 1 ) ";
	
	/**
	 * Token that String.replace swaps for the real table name, so it must appear unchanged in each
	 * chat statement that uses it.
	 */
	public static final String CHAT_TABLE_NAME_PLACEHOLDER = "Chat_%chat_id%";
	/**
	 * No PRIMARY KEY or UNIQUE column is declared, so rows differ only by the implicit rowid and a
	 * CONFLICT_REPLACE insert adds a new row rather than replacing one by key.
	 */
	public static final String CREATE_TABLE_CHAT = "CREATE TABLE IF NOT EXISTS " + CHAT_TABLE_NAME_PLACEHOLDER + "(dataVersion INT4 DEFAULT 23, localMessageUuid TEXT, sendUserId TEXT"
			+ " , recieverUserId TEXT , ChannelType INTEGER CHECK(ChannelType >= 0 ) , CreateTime INTEGER DEFAULT 0 , sendLocalTime INTEGER DEFAULT 0 , roomId TEXT , msg TEXT"
			+ " , Translation TEXT , OriginalLanguage TEXT , TranslatedLanguage TEXT , Status INTEGER DEFAULT -1 , ChannelId TEXT , showType INTEGER CHECK(showType >= 0 )"
			+ " , AtUids TEXT , gameType INTEGER CHECK(gameType >= 0 ) , sdkExtra TEXT , sendErrorCode INTEGER CHECK(sendErrorCode >= 0 ) , errorDescription TEXT"
			+ " , specialShowDetail TEXT , appExtra TEXT , gameExtra TEXT , serverUUid TEXT , bannedTimeStemp INTEGER DEFAULT 0 )";
	/**
	 * Non-unique index on localMessageUuid, and the next one on serverUUid, for lookups of a
	 * message by either id.
	 */
	public static final String CREATE_TABLE_INDEX_CHAT_LOCAL_ID = "CREATE INDEX IF NOT EXISTS localMessageUuid ON " + CHAT_TABLE_NAME_PLACEHOLDER + " ( localMessageUuid ) ";
	public static final String CREATE_TABLE_INDEX_CHAT_MESSAGE_ID = "CREATE INDEX IF NOT EXISTS serverUUid ON " + CHAT_TABLE_NAME_PLACEHOLDER + " ( serverUUid ) ";
	
	
	/**
	 * userId is the primary key, so the table holds at most one row per user.
	 */
	public static final String CREATE_TABEL_USER = "CREATE TABLE IF NOT EXISTS " + TABEL_USER + "(dataVersion INT4 DEFAULT 23, userId TEXT PRIMARY KEY"
			+ " , userName TEXT , allianceId TEXT , allianceShortName TEXT , extra TEXT , allianceRank INTEGER DEFAULT -1 , serverId INTEGER DEFAULT -1"
			+ " , headPicUrl TEXT , cityLevel INTEGER DEFAULT -1 , lordLevel INTEGER DEFAULT -1 , lastUpdateTime INTEGER DEFAULT 0 , userLanguage TEXT )";
	
	/**
	 * Of these channel id suffixes, getPostfixForType returns only the country, alliance and user
	 * ones.
	 */
	public static final String CHANNEL_ID_POSTFIX_ALLIANCE = "@alliance";
	
	public static final String CHANNEL_ID_POSTFIX_MOD = "@mod";
	
	public static final String CHANNEL_ID_POSTFIX_CHATROOM = "@chatroom";
	
	public static final String CHANNEL_ID_POSTFIX_COUNTRY = "@country";
	
	public static final String CHANNEL_ID_POSTFIX_COUNTRY_SYS = "@country_sys";
	public static final String CHANNEL_ID_POSTFIX_ALLIANCE_SYS = "@alliance_sys";
	
	public static final String CHANNEL_ID_POSTFIX_DRIFTING_BOTTLE = "@driftingbottle";
	
	public static final String CHANNEL_ID_POSTFIX_OFFICIAL = "@official";
	
	public static final String CHANNEL_ID_POSTFIX_USER = "";
	
	public static final String CHANNEL_ID_POSTFIX_RANDOM_CHATROOM = "@randomchatroom";

	public static final String CHANNEL_ID_POSTFIX_BATTLE = "@battle";

	public static final String CHANNEL_ID_PREFIX_STANDALONG = "standalone@";

	public static final String CHANNEL_ID_POSTFIX_NEARBY = "@nearby";

	public static final String CHANNEL_ID_POSTFIX_CROSS_SERVICE_CHAT = "@crossservicechat";
	
	// 频道类型数值: 1 国家, 2 联盟, 1000 私聊
	public static String getPostfixForType(int channelType) {
		// Only types 1, 2 and 1000 are mapped: getPostfixForType(2) returns "@alliance", while any
		// other type, including 0 or -1, returns null, which callers must handle.
		switch (channelType) {
		case 1:
			return CHANNEL_ID_POSTFIX_COUNTRY;
		case 2:
			return CHANNEL_ID_POSTFIX_ALLIANCE;
		case 1000:
			return CHANNEL_ID_POSTFIX_USER;
		default:
			return null;
		}
	}
}
