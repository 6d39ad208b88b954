/*
 * Holds one SQLiteHelper with separate writable and readable SQLiteDatabase handles, opened in the
 * constructor, and performs table-level query, raw query, insert, update, delete and batch work.
 * Cursors are registered to watch the caller's URI. Inserts, updates and deletes that change at
 * least one row call notifyChange on a URI derived from it. Caught failures are logged through
 * Log.recordException and reported as null or -1. applyBatch catches only
 * OperationApplicationException, returning null after the transaction is rolled back.
 */
package com.obmeren.obd.database;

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

	private final Context mContext;
	private SQLiteHelper db;
	private SQLiteDatabase db_Writable, db_Readable;

	public DBManager(final Context context) {
		// Keeps the application context; later notification calls and registration all go through
		// its ContentResolver.
		mContext = context.getApplicationContext();
		openConnect(mContext);
	}

	/**
	 * Creates the helper only once and reopens a database handle only when it is missing or
	 * closed, so calling this again is harmless.
	 */
	private void openConnect(final Context context) {
		if (db == null)
			db = new SQLiteHelper(context);
		if (db_Writable == null || !db_Writable.isOpen())
			db_Writable = db.getWritableDatabase();
		if (db_Readable == null || !db_Readable.isOpen())
			db_Readable = db.getReadableDatabase();
	}

	public Cursor query(Uri Uri, final String tableName, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {

		try {
			final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables(tableName);

			// Group-by and having are always null; only selection, arguments and sort order reach
			// SQL.
			final Cursor c = sqLiteQueryBuilder.query(db_Readable, projection,
					selection, selectionArgs, null, null, sortOrder);

			/**
			 * register to watch a content URI for changes
			 */
			c.setNotificationUri(mContext.getContentResolver(), Uri);

			return c;
			
		} catch (Exception ex) {
			final String errMessage = "Not query data. TableName : "
					+ tableName + ", Uri : " + Uri;
			Log.recordException(TAG, errMessage, ex);

			return null;
		}
	}

	public Cursor queryRow(final Uri uri, final String sql, final String[] selectionArgs) {
		try {
			// Runs the caller's SQL text unchanged; selectionArgs bind only its "?" placeholders.
			final Cursor c = db_Readable.rawQuery(sql, selectionArgs);

			/**
			 * register to watch a content URI for changes
			 */
			c.setNotificationUri(mContext.getContentResolver(), uri);

			return c;
		} catch (Exception ex) {
			final String errMessage = "Not queryRow data. SQL:" + sql
					+ ". Uri : " + uri;
			Log.recordException(TAG, errMessage, ex);

			return null;
		}
	}

	public Uri insert(final Uri Uri, final String tableName, final ContentValues values) {
		try {
			final long rowId = db_Writable.insert(tableName, null, values);

			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id produces a
			// URI. For example, row 12 gives the caller's URI with "/12" appended.
			if (rowId > 0) {
				final Uri _uri = ContentUris.withAppendedId(Uri, rowId);
				mContext.getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
		} catch (Exception ex) {
			final String errMessage = "Not insert data. TableName : "
					+ tableName + ", Uri : " + Uri;
			Log.recordException(TAG, errMessage, ex);
		}

		return null;
	}

	/**
	 * Runs an operation in bulk
	 */
	public ContentProviderResult[] applyBatch(final ContentProvider contentProvider,
			final String authority, final ArrayList<ContentProviderOperation> operations) {
		// Java fills the array slot before evaluating the arguments, so operation k is stored in
		// results[k] but receives k+1 as its back-reference count. The first DTC insert (k=1) can
		// therefore read results[0].
		int index = 0;

		final ContentProviderResult[] results = new ContentProviderResult[operations.size()];

		db_Writable.beginTransaction();
		try {
			try {
				for (ContentProviderOperation operation : operations) {
					results[index++] = operation.apply(contentProvider, results,
							index);
				}
				// Reached only after every operation has applied; endTransaction in the finally
				// block then commits. Otherwise it rolls back.
				db_Writable.setTransactionSuccessful();
			} catch (OperationApplicationException ex) {
				final String errMessage = "Not apply batch data. Authority : "
						+ authority + ", index : " + index;
				Log.recordException(TAG, errMessage, ex);
				// Returning here still runs the outer finally block, which ends the transaction
				// without marking it successful.
				return null;
			}
		} finally {
			db_Writable.endTransaction();
		}

		return results;
	}

	public int update(final Uri Uri, final String tableName, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		try {
			final int count = db_Writable.update(tableName, values, whereClause,
					whereArgs);
			if (count > 0) {
				// The appended number is the count of changed rows, not a row id; three updated
				// rows notify on the URI plus "/3".
				final Uri _uri = ContentUris.withAppendedId(Uri, count);
				mContext.getContentResolver().notifyChange(_uri, null);
			}

			return count;
		} catch (Exception ex) {
			final String errMessage = "Not update data. TableName : "
					+ tableName + ", Uri : " + Uri;
			Log.recordException(TAG, errMessage, ex);
			return -1;
		}
	}

	// Delete records from the database.
	public int delete(final Uri Uri, final String tableName, final String whereClause,
			final String[] whereArgs) {
		try {
			final int count = db_Writable.delete(tableName, whereClause, whereArgs);
			if (count > 0) {
				// As in update, the deleted-row count, not a row id, is appended to the
				// notification URI.
				final Uri _uri = ContentUris.withAppendedId(Uri, count);
				mContext.getContentResolver().notifyChange(_uri, null);
			}
			return count;
		} catch (Exception ex) {
			final String errMessage = "Not delete data. TableName : "
					+ tableName + ", Uri : " + Uri;
			Log.recordException(TAG, errMessage, ex);
			return -1;
		}
	}
}
