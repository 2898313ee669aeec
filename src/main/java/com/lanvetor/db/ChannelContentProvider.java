/*
 * Exposes SQLite tables through content URIs whose first path segment is a table name, mainly the
 * Channel table, and keeps each channel's chat table in step with its row. The static init must
 * run before any query, insert, delete or update, because it opens the shared database handle and
 * registers known table names; onCreate does no setup. tableNames, mMatcher and count are shared
 * statics, and each registered name gets a matcher code equal to its index in tableNames. insert
 * and update create the channel's chat table, and delete drops the chat tables of the rows it is
 * about to remove.
 */
package com.lanvetor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanvetor.channel.ECKChannelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelContentProvider extends ContentProvider {

	private String TAG = "ChannelContentProvider";

	public static final String AUTOHORITY = "ChannelContentProvider";

	// 用于放置所有的表
	private static List<String> tableNames = new ArrayList<>();
	
	/**
	 * Next UriMatcher code to hand out; it advances together with tableNames.add, so a match code
	 * is also the index of its name in tableNames.
	 */
	private static int count = 0;
	
    // 用于Uri和内容提供器之间的匹配
    private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// database
	private static SQLiteDatabase db;
	private static DBHelper mDbHelper;

	// context
	private static Context mContext;

	public static void init(Context context){
		mContext = context;
		
		mDbHelper = DBHelper.getInstance(mContext);

		db = mDbHelper.getWritableDatabase();
		
		// Asks sqlite_master for a table named exactly Channel, so at most one name is registered
		// here.
		String selection = String.format("SELECT * FROM %s WHERE type = '%s' AND name = '%s'", DBDefinition.TABLE_SQLITE_MASTER, "table", DBDefinition.TABEL_CHANNEL);
		Cursor cursor = db.rawQuery(selection, null);
		String channelTableName;
		while(cursor != null && cursor.moveToNext()){
			channelTableName = cursor.getString(cursor.getColumnIndex("name"));
			tableNames.add(channelTableName);
			// The first name registered gets code 0, which getType later turns back into
			// tableNames.get(0).
			mMatcher.addURI(AUTOHORITY, channelTableName, count++);
		}
		if(cursor != null)
			cursor.close();
	}
	
	public static void addChanneleInfo(final String channelTableName){
		Uri uriChannelTable = Uri.parse("content://" + AUTOHORITY + "/" + channelTableName);
		// A name is registered only once; calling again with the same name finds a match and
		// changes nothing.
		if(mMatcher.match(uriChannelTable) == UriMatcher.NO_MATCH){
			tableNames.add(channelTableName);
			mMatcher.addURI(AUTOHORITY, channelTableName, count++);
		}
	}
	
	@Override
	public boolean onCreate() {

		return false;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		String tableName = getType(uri);
		if(tableName == null){
			return null;
		}
		
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// content://ChannelContentProvider/${tableName}
		if(mMatcher.match(uri) == UriMatcher.NO_MATCH){
			String tableName = uri.getPathSegments().get(0);
			if(tableNames.contains(tableName))
				return uri.getPathSegments().get(0);
		}else{
			return tableNames.get(mMatcher.match(uri));
		}
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		Log.d(TAG, "uri: " + uri.getPath() + ", values:" + values.toString());
		String tableName = getType(uri);
		if(tableName != null){
			// roomId is the Channel primary key, so inserting a known roomId replaces that
			// channel's row.
			db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			String roomId = values.getAsString("roomId");
			String channelId = values.getAsString("ChannelId");
			int channelType = values.getAsInteger("ChannelType");

			// The chat table name comes from getChatName and is quoted, and IF NOT EXISTS leaves
			// an existing chat table untouched.
			String createTableSqlChat = DBDefinition.CREATE_TABLE_CHAT.replace(DBDefinition.CHAT_TABLE_NAME_PLACEHOLDER, quoteIdentifier(ChatContentProvider.getChatName(roomId, channelId, channelType)));
			db.execSQL(createTableSqlChat);

			mContext.getContentResolver().notifyChange(uri, null);
		}
		
		return uri;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		Log.d(TAG, "uri: " + uri.getPath() + "\uff0c selection:" + selection + ", selectionArgs:" + selectionArgs);
		String tableName = getType(uri);
		int count = 0;
		if(tableName != null){
			// The ids of every row to be deleted are read first, because once the rows are gone
			// their chat table names can no longer be derived.
			Cursor cursor = db.query(tableName, new String[]{"roomId", "ChannelId", "ChannelType"}, selection, selectionArgs, null, null, null);
			if(cursor != null){
				String tableNameChat = null;
				while(cursor.moveToNext()){
					// ChannelType is read as text and parsed; IF EXISTS keeps a chat table that
					// was never created from failing the drop.
					tableNameChat = ChatContentProvider.getChatName(cursor.getString(0), cursor.getString(1), Integer.parseInt(cursor.getString(2)));
					db.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(tableNameChat));
				}
				cursor.close();
				
				// Runs only when the cursor was obtained; otherwise count stays 0, though
				// observers are still notified.
				count = db.delete(tableName, selection, selectionArgs);
			}
			
			mContext.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		Log.d(TAG, "uri: " + uri.getPath() + ", values: " + values + ", selection:" + selection + ", selectionArgs: " + selectionArgs);
		int count = 0;
		String tableName = getType(uri);
		if(tableName != null){
			// Segments are table / ChannelId / ChannelType / roomId; when no such channel is
			// found, the values are first inserted and the chat table created, and the update
			// below still runs with the given selection.
			if(!isChannelExists(uri.getPathSegments())){
				db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				
				String roomId = values.getAsString("roomId");
				String channelId = values.getAsString("ChannelId");
				int channelType = values.getAsInteger("ChannelType");

				String createTableSqlChat = DBDefinition.CREATE_TABLE_CHAT.replace(DBDefinition.CHAT_TABLE_NAME_PLACEHOLDER, quoteIdentifier(ChatContentProvider.getChatName(roomId, channelId, channelType)));
				db.execSQL(createTableSqlChat);
			}
			
			count = db.update(tableName, values, selection, selectionArgs);

			mContext.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	
	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * stays one SQL identifier.
	 */
	private static String quoteIdentifier(String name){
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// 路径段: 表名 / ChannelId / ChannelType / roomId
	private boolean isChannelExists(List<String> pathSegments){
		boolean result = false;
		// At least four segments are needed; with fewer, or with a negative ChannelType, the
		// channel counts as missing.
		if(pathSegments != null && pathSegments.size() > 3){
			if(Integer.parseInt(pathSegments.get(2)) >= 0){
				// ChannelType is formatted with Locale.US so %d gives ASCII digits, while
				// ChannelId and roomId are bound as arguments.
				String selection = String.format(Locale.US, "%s = %d AND %s = ? AND %s = ?", "ChannelType", Integer.parseInt(pathSegments.get(2)), 
						"ChannelId", 
						"roomId");
				Cursor cursor = db.query(pathSegments.get(0), ECKChannelInfo.getSelectArrays(), selection, new String[]{pathSegments.get(1), pathSegments.get(3)}, null, null, null);
				
				int count = 0;
				// The channel exists when the first column of the first row, read as an int, is
				// above zero; no row leaves count at 0.
				if(cursor.moveToNext()){
					count = cursor.getInt(0);
				}
				cursor.close();
				
				if(count > 0)
					result = true;
			}
		}
		
		return result;
	}
}
