/*
 * Runs the SQLite work behind a content provider. It opens the database through SQLiteHelper and
 * offers insert, update, delete, query, raw query and batch methods that take the caller's Uri and
 * table name. Writes use one writable handle and reads use a readable one. Cursors are registered
 * for notifications on the given Uri, and a successful write calls notifyChange on a Uri derived
 * from it. The single-row methods record failures through Log and return -1 or null instead of
 * throwing.
 */
package com.obmeren.obd.data.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.obmeren.obd.util.Log;

import java.util.ArrayList;

public final class DBManager {

	private static final String TAG = DBManager.class.getName();

	/**
	 * Created once by openConnect; both database handles come from this helper.
	 */
	private SQLiteHelper db;
	/**Добываем данные.*/
	private SQLiteDatabase db_Readable;
	/**Записываем данные.*/
	private SQLiteDatabase db_Writable;

    private final Context mContext;

	public DBManager(Context context) {
        // Keeps the application context, which outlives any Activity that might have been passed
        // in.
        mContext = context.getApplicationContext();
        openConnect(mContext);
	}
	
	/**
	 * Creates the helper only once, and reopens a handle only if it is null or closed, so repeated
	 * calls reuse the open handles.
	 */
	private void openConnect(Context context) {
        if (db == null) {
            db = new SQLiteHelper(context);
        }

        if (db_Writable == null || !db_Writable.isOpen()) {
            db_Writable = db.getWritableDatabase();
        }

		if (db_Readable == null || !db_Readable.isOpen()) {
            db_Readable = db.getReadableDatabase();
        }
	}

    /**
     * Applies the operations in order inside one transaction on the writable handle. On
     * OperationApplicationException the loop stops and the position is logged. The transaction is
     * still marked successful, so operations applied before the failure stay committed, and their
     * later slots in results remain null.
     */
    public ContentProviderResult[] applyBatch(ContentProvider provider, String authority, ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];

        db_Writable.beginTransaction();
        try {
            int i = 0;

            try {
                for (ContentProviderOperation operation : operations) {
                    // The index results[i] is evaluated before ++i, so the first operation fills
                    // results[0] and is given 1 as its back-reference count. If the third
                    // operation throws, i is already 3 when it is logged.
                    results[i] = operation.apply(provider, results, ++i);
                }
            } catch (OperationApplicationException e) {
                String message = "Not apply batch data. Authority : " + authority + ", index : " + i;
                Log.recordException(TAG, message, e);
            }

            db_Writable.setTransactionSuccessful();
        } finally {
            db_Writable.endTransaction();
        }

        return results;
    }

    /**
     * Returns the number of deleted rows, or -1 if the delete threw. Observers are notified only
     * when rows were removed, on uri with the count appended, e.g. 3 rows give uri/3.
     */
    public int delete(Uri uri, String tableName, String selection, String[] selectionArgs) {
        int count = -1;

        try {
            count = db_Writable.delete(tableName, selection, selectionArgs);

            if (count > 0) {
                Uri resultUri = ContentUris.withAppendedId(uri, count);
                mContext.getContentResolver().notifyChange(resultUri, null);
            }
        } catch (Exception e) {
            String message = "Not delete data. TableName : " + tableName + ", Uri : " + uri;
            Log.recordException(TAG, message, e);
            count = -1;
        }

        return count;
    }

    public Uri insert(Uri uri, String tableName, ContentValues values) {
        Uri resultUri = null;

        try {
            // SQLiteDatabase.insert returns -1 on failure, which fails the id > 0 test and leaves
            // the result null.
            long id = db_Writable.insert(tableName, null, values);

            if (id > 0L) {
                resultUri = ContentUris.withAppendedId(uri, id);
                mContext.getContentResolver().notifyChange(resultUri, null);
            }
        } catch (Exception e) {
            String message = "Not insert data. TableName : " + tableName + ", Uri : " + uri;
            Log.recordException(TAG, message, e);
            resultUri = null;
        }

        return resultUri;
    }

    /**
     * Builds the query for a single table with no GROUP BY or HAVING, and registers the cursor on
     * uri so that notifyChange on it marks the data as changed.
     */
    public Cursor query(Uri uri, String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);

            cursor = queryBuilder.query(db_Readable
                    , projection
                    , selection
                    , selectionArgs
                    , null
                    , null
                    , sortOrder);

            cursor.setNotificationUri(mContext.getContentResolver(), uri);

        } catch (Exception e) {
            String message = "Not query data. TableName : " + tableName + ", Uri : " + uri;
            Log.recordException(TAG, message, e);
            cursor = null;
        }

        return cursor;
    }

    /**
     * Runs caller-supplied SQL as-is with its arguments. This is the path for joins that the
     * table-based query cannot express.
     */
    public Cursor queryRow(Uri uri, String sql, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            cursor = db_Readable.rawQuery(sql, selectionArgs);

            cursor.setNotificationUri(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            String message = "Not queryRow data. SQL:" + sql + ". Uri : " + uri;
            Log.recordException(TAG, message, e);
            cursor = null;
        }

        return cursor;
    }

    /**
     * Returns the number of updated rows, or -1 on an exception. As with delete, the notification
     * Uri is uri with the count appended.
     */
    public int update(Uri uri, String tableName, ContentValues values, String selection, String[] selectionArgs) {
        int count = -1;

        try {
            count = db_Writable.update(tableName, values, selection, selectionArgs);

            if (count > 0) {
                Uri resultUri = ContentUris.withAppendedId(uri, count);
                mContext.getContentResolver().notifyChange(resultUri, null);
            }
        } catch (Exception e) {
            String message = "Not update data. TableName : " + tableName + ", Uri : " + uri;
            Log.recordException(TAG, message, e);
            count = -1;
        }

        return count;
    }
}
