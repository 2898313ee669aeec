/*
 * Exposes SQLite tables whose names match LIKE 'User%' through a content-provider interface, with
 * each URI path naming one table. The static init must run before any query, insert, update or
 * delete. It stores the context, opens the writable database through DBHelper, and registers every
 * matching table with the shared UriMatcher. addUserTable registers more names the same way. Each
 * data method resolves its table with getType and works on the shared static database; insert,
 * delete and update then notify observers of the URI.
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

import java.util.ArrayList;
import java.util.List;

public class UserContentProvider extends ContentProvider {
    public static final String AUTOHORITY = "UserContentProvider";
    private String TAG = UserContentProvider.class.getSimpleName();

    private static Context mContext;
    private static List<String> tableNames = new ArrayList<>();
    /**
     * Next match code. Each registration adds one name and uses count++, so code n always pairs
     * with tableNames.get(n); getType relies on that pairing.
     */
    private static int count = 0;
    private static final UriMatcher mMatcher;
    private static DBHelper mDbHelper;
    private static SQLiteDatabase db;

    public static void init(Context context) {
        mContext = context;
        mDbHelper = DBHelper.getInstance(mContext);
        db = mDbHelper.getWritableDatabase();

        // The doubled %% in the format becomes one literal %, giving the pattern 'User%'. SQLite
        // LIKE ignores ASCII case by default, so "User", "UserA" and "user_x" all match.
        String sql = String.format("SELECT * FROM %s WHERE type = '%s' AND name LIKE '%s%%'", "sqlite_master", "table", "User");
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor != null && cursor.moveToNext()) {
            String tableName = cursor.getString(cursor.getColumnIndex("name"));
            tableNames.add(tableName);
            // Example: the first two tables found get codes 0 and 1, equal to their positions in
            // tableNames.
            mMatcher.addURI(AUTOHORITY, tableName, count++);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only registers the path. The table named tableName is not created here.
     */
    public static void addUserTable(String tableName) {
        Uri uri = Uri.parse("content://" + AUTOHORITY + "/" + tableName);
        // A name that already matches is skipped, so duplicates never take a second code and the
        // code-to-index pairing holds.
        if (mMatcher.match(uri) != UriMatcher.NO_MATCH) {
            return;
        } else {
            tableNames.add(tableName);
            mMatcher.addURI(AUTOHORITY, tableName, count++);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // An unresolved URI makes query return null, not an empty cursor.
        String tableName = getType(uri);

        if (tableName == null) {
            return null;
        }

        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        if (mMatcher.match(uri) == UriMatcher.NO_MATCH) {
            if (tableNames.contains(uri.getPathSegments().get(0))) {
                return uri.getPathSegments().get(0);
            }
            return null;
        }

        // The match code is the table's index in tableNames.
        return tableNames.get(mMatcher.match(uri));
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the database and matcher come from the static init.
        return false;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.d(TAG, "uri: " + uri.getPath() + ", values:" + values.toString());

        String tableName = getType(uri);
        if (tableName != null) {
            // With CONFLICT_REPLACE, a row that breaks a unique or primary key constraint replaces
            // the existing row. The row id is dropped, and the given uri is returned unchanged.
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mContext.getContentResolver().notifyChange(uri, null);
        }

        return uri;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int numValues = 0;
        // All rows go through insert inside one transaction on the shared database, so a
        // notifyChange is sent for each row. The count is values.length even when no table
        // resolves.
        db.beginTransaction();
        try {
            numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                insert(uri, values[i]);
            }
            // Reached only if every insert returns normally; otherwise endTransaction rolls back
            // all rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return numValues;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.d(TAG, "uri: " + uri.getPath() + "， selection:" + selection + ", selectionArgs:" + String.valueOf(selectionArgs));

        int ret = 0;
        String tableName = getType(uri);
        if (tableName != null) {
            // A null selection deletes every row of the table.
            ret = db.delete(tableName, selection, selectionArgs);
            mContext.getContentResolver().notifyChange(uri, null);
        }

        return ret;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.d(TAG, "uri: " + uri.getPath() + ", values: " + String.valueOf(values) + ", selection:" + selection + ", selectionArgs: " + String.valueOf(selectionArgs));

        int ret = 0;
        String tableName = getType(uri);
        if (tableName != null) {
            ret = db.update(tableName, values, selection, selectionArgs);
            mContext.getContentResolver().notifyChange(uri, null);
        }

        return ret;
    }

    static {
        // NO_MATCH is the root code, so match returns it for any URI that was never registered.
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}
