/*
 * Stores chat messages in one SQLite table per channel and exposes them through content URIs of
 * the form channelId / channelType / roomId. Each operation resolves its table through getType,
 * which derives the name with getChatNameMd5. query, insert and update create the table, its two
 * indexes and a Channel row when the name is not yet registered, while delete leaves unknown
 * tables alone. The static init must run first to open the shared database and register existing
 * chat tables; onCreate does no setup. tableNames, mMatcher and count are shared statics in which
 * a match code doubles as the index into tableNames.
 */
package com.lanvetor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.common.ECKChannelType;
import com.cyvalia.utils.Utils;
import com.dalrolio.chat.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatContentProvider extends ContentProvider {

	public static final String AUTOHORITY = "ChatContentProvider";

	private String TAG = "ChatContentProvider";

	// 用于放置所有的表
	private static List<String> tableNames = new ArrayList<>();

	// 匹配计数
	private static int count = 0;

	// 用于Uri和内容提供器之间的匹配
	private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// database
	private static SQLiteDatabase db;
	private static DBHelper mDbHelper;

	// context
	private static Context mContext;

	// 加载已有的聊天表
	public static void init(Context context){
		mContext = context;

		mDbHelper = DBHelper.getInstance(mContext);

		db = mDbHelper.getWritableDatabase();

		// The doubled %% becomes a literal %, so LIKE 'Chat%' picks up every table whose name
		// starts with Chat, and type = 'table' leaves indexes out.
		String selection = String.format("SELECT * FROM %s WHERE type = '%s' AND name LIKE '%s%%'", DBDefinition.TABLE_SQLITE_MASTER, "table", DBDefinition.TABEL_CHAT);
		Cursor cursor = db.rawQuery(selection, null);
		String chatTableName;
		while (cursor != null && cursor.moveToNext()) {
			chatTableName = cursor.getString(cursor.getColumnIndex("name"));
			tableNames.add(chatTableName);
			mMatcher.addURI(AUTOHORITY, chatTableName, count++);
		}
		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * Called from createChatTable so getType finds a new table later; skipping names already
	 * registered keeps each code equal to its index.
	 */
	public static void addMessageInfo(final String chatTableName){
		Uri uriChatTable = Uri.parse("content://" + AUTOHORITY + "/" + chatTableName);
		if(mMatcher.match(uriChatTable) == UriMatcher.NO_MATCH){
			tableNames.add(chatTableName);
			mMatcher.addURI(AUTOHORITY, chatTableName, count++);
		}
	}

	@Override
	public boolean onCreate() {

		return false;
	}

	/**
	 * A channelType of -1 gives null; otherwise the name is Chat_ followed by what Utils.getRoomId
	 * returns for the type and channelId.
	 */
	public static String getChatName(String roomId, String channelId, int channelType){
		if(channelType == -1) 
			return null;

		return "Chat_" + Utils.getInstance().getRoomId(channelType, channelId);
	}

	/**
	 * Builds the name under which this provider both creates and looks up chat tables. The room id
	 * passes through DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles
	 * any inside, and then through Md5Utils.md5; if that returns null, the escaped id itself
	 * follows Chat_. A channelType of -1 gives null.
	 */
	public static String getChatNameMd5(String roomId, String channelId, int channelType){
		if(channelType == -1) 
			return null;

		String roomIdTmp = Utils.getInstance().getRoomId(channelType, channelId);
		// 对部分字符进行转义
		roomIdTmp = DatabaseUtils.sqlEscapeString(roomIdTmp);

		String roomIdMd5 = Md5Utils.md5(roomIdTmp);

		return "Chat_" + (roomIdMd5 != null ? roomIdMd5 : roomIdTmp);
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		// An unknown table is created from the path first, so a query on a new channel returns an
		// empty cursor rather than failing on a missing table.
		String tableName = getType(uri);
		String[] paths = getPath(uri);
		if(tableName == null) {
			createChatTable(paths[2], paths[0], Integer.parseInt(paths[1]));
			tableName = getChatNameMd5(paths[2], paths[0], Integer.parseInt(paths[1]));
		}

		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
	}

	/**
	 * A one-segment URI equal to a registered name matches, and its code indexes tableNames. Any
	 * other URI is read as channelId / channelType / roomId, and the derived name is returned only
	 * if already registered; null tells callers to create the table or do nothing.
	 */
	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// content://ChatContentProvider/${channelId}/${channelType}/${roomId}
		if(mMatcher.match(uri) == UriMatcher.NO_MATCH){
			String[] paths = getPath(uri);
			if(tableNames.contains(getChatNameMd5(paths[2], paths[0], Integer.parseInt(paths[1]))))
			// 这里其实就是返回聊天表的表名 
			return getChatNameMd5(paths[2], paths[0], Integer.parseInt(paths[1]));
		}else{
			return tableNames.get(mMatcher.match(uri));
		}
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		// Null values return the URI without touching the database.
		if(values == null) return uri;
		// 获取表名
		String tableName = getType(uri);
		String[] paths = getPath(uri);
		if(tableName == null) {
			createChatTable(paths[2], paths[0], Integer.parseInt(paths[1]));
			tableName = getChatNameMd5(paths[2], paths[0], Integer.parseInt(paths[1]));
		}

		// 将数据插入表中
		db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		return uri;
	}

	@Override
	public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
		int len = values.length;
		// All rows go in one transaction; if any insert throws, endTransaction runs without
		// setTransactionSuccessful and the whole batch is rolled back. The return value is the
		// array length, not a count of rows written.
		db.beginTransaction();
		try {
			for (int i = 0; i < len; i++) {
				this.insert(uri, values[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return len;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		int count = 0;
		String tableName = getType(uri);
		// An unregistered table is not created here, and the result is then 0.
		if(tableName != null){
			count = db.delete(tableName, selection, selectionArgs);
		}
		return count;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		int count = 0;
		String tableName = getType(uri);
		String[] paths = getPath(uri);
		
		// Without a table, one is created and the values are inserted as a new row, leaving count
		// at 0; observers are notified on both branches.
		if(tableName == null) {
			createChatTable(paths[2], paths[0], Integer.parseInt(paths[1]));

			db.insert(getChatNameMd5(paths[2], paths[0], Integer.parseInt(paths[1])), null, values);
		}else{
			count = db.update(tableName, values, selection, selectionArgs);
		}

		mContext.getContentResolver().notifyChange(uri, null);	
		return count;
	}
	
	/**
	 * Runs the table statement and both index statements with the placeholder replaced by the same
	 * derived name, then registers that name so getType resolves it. IF NOT EXISTS lets a repeat
	 * call leave existing objects as they are. A Channel row built from the three ids is added
	 * only when isChatInTable finds none.
	 */
	private void createChatTable(final String roomId, final String channelId, final int channelType){
		String sql = DBDefinition.CREATE_TABLE_CHAT.replace(DBDefinition.CHAT_TABLE_NAME_PLACEHOLDER, getChatNameMd5(roomId, channelId, channelType));
		db.execSQL(sql);
		sql = DBDefinition.CREATE_TABLE_INDEX_CHAT_LOCAL_ID.replace(DBDefinition.CHAT_TABLE_NAME_PLACEHOLDER, getChatNameMd5(roomId, channelId, channelType));
		db.execSQL(sql);
		sql = DBDefinition.CREATE_TABLE_INDEX_CHAT_MESSAGE_ID.replace(DBDefinition.CHAT_TABLE_NAME_PLACEHOLDER, getChatNameMd5(roomId, channelId, channelType));
		db.execSQL(sql);
		
		addMessageInfo(getChatNameMd5(roomId, channelId, channelType));
		
		if(!isChatInTable(roomId, channelId, channelType)){
			ECKChannelInfo channel = getChannel(roomId, channelId, channelType);
			db.insert(DBDefinition.TABEL_CHANNEL, null, channel.getContentValues());
		}		
	}
	
	private boolean isChatInTable(final String roomId, final String channelId, final int channelType){
		// Empty ids or a type of -1 count as absent without any query, so createChatTable then
		// inserts a Channel row.
		if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(roomId) || channelType == -1) 
			return false;
		
		String sql = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d AND %s = ? AND %s = ?", DBDefinition.TABEL_CHANNEL, "ChannelType", channelType, "ChannelId", "roomId");
		ECKChannelInfo channel  = null;
		Cursor cursor = null;
		try{
			// Any exception while querying or reading leaves channel null, so the result is false.
			cursor = db.rawQuery(sql, new String[]{channelId, roomId});
			if(cursor.moveToFirst()){
				channel = new ECKChannelInfo(cursor);
			}
		}catch(Exception e){}
		finally{
			cursor.close();
		}
		
		return channel != null;
	}
	
	private ECKChannelInfo getChannel(final String channelId, final int channelType){
		ECKChannelInfo channel = new ECKChannelInfo();
		channel.setChannelId(channelId);
		channel.setChannelType(ECKChannelType.fromInt(channelType));
		return channel;
	}
	
	/**
	 * Sets only roomId, channelId and the type converted by ECKChannelType.fromInt.
	 */
	private ECKChannelInfo getChannel(final String roomId, final String channelId, final int channelType){
		ECKChannelInfo channel = new ECKChannelInfo();
		channel.setRoomId(roomId);
		channel.setChannelId(channelId);
		channel.setChannelType(ECKChannelType.fromInt(channelType));
		return channel;
	}

	/**
	 * Returns the first three path segments, or null when there are fewer, and callers index the
	 * array directly.
	 */
	private String[] getPath(Uri uri){
		List<String> paths = uri.getPathSegments();
		if(paths != null && paths.size() > 2)
			return new String[]{paths.get(0), paths.get(1), paths.get(2)};
		return null;
	}

}
