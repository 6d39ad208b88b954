/*
 * Exposes the app's SQLite data to other components through the ContentProvider interface by
 * forwarding every call to one DBManager created when the provider starts. Insert, update, delete
 * and plain queries take the target table from the URI's last path segment. A query can instead
 * carry raw SQL in its argument bundle, and batches are handed to DBManager together with this
 * provider.
 */
package com.obmeren.obd.data.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import java.util.ArrayList;

public class ObdScannerContentProvider extends ContentProvider {

    private DBManager dbManager;

    @Override
    public boolean onCreate() {
        // The framework calls onCreate before any other method here, so dbManager is set before
        // the first query, insert, update, delete or batch; returning true reports that the
        // provider loaded.
        dbManager = new DBManager(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbManager.query(uri, getTableName(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // A bundle holding the "SQL_ROW" key skips table lookup from the URI and runs that SQL
        // through queryRow; any other bundle, or null, goes to the framework's default, which
        // unpacks the standard selection and sort keys and calls the five-argument query above.
        if (queryArgs != null && queryArgs.containsKey("SQL_ROW")) {
            String sqlQuery = queryArgs.getString("SQL_ROW");
            return dbManager.queryRow(uri, sqlQuery, projection);
        } else {
            return super.query(uri, projection, queryArgs, cancellationSignal);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return dbManager.insert(uri, getTableName(uri), contentValues);
    }

    @Override
    public ContentProviderResult[] applyBatch(String authority, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return dbManager.applyBatch(this, authority, operations);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbManager.delete(uri, getTableName(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbManager.update(uri, getTableName(uri), values, selection, selectionArgs);
    }

    /**
     * Extracting the name of table from uri last segment
     * @param uri content uri whose last path segment is the table name
     * @return the table name
     */
    private String getTableName(Uri uri) {
        // For a URI ending in "/Trip" this yields "Trip"; a URI with no path segments gives null.
        return uri.getLastPathSegment();
    }


}
