/*
 * Runs DTC history inserts, deletes and queries against the content provider on the worker thread
 * of an AsyncQueryHandler-based queue handler. Each event method compares msg.what with one of
 * four fixed tokens and unpacks the WorkerArgs carried in msg.obj. It then does the work, stores
 * the outcome in args.result and returns it with a flag saying whether this handler processed the
 * message. Inserts and deletes expect the cookie to be a list of ContentProviderOperation applied
 * as one batch, while queries expect a Bundle. The public save, remove and list methods pass this
 * handler and their arguments to DBExpressions.
 */
package com.obmeren.obd.data.loader;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import androidx.core.util.Pair;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.database.ObdScannerContentProvider;
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;

public class DtcHistoryAsyncQueryHandler extends BaseAsyncQueueHandler {
    private static final String TAG = DtcHistoryAsyncQueryHandler.class.getSimpleName();
    /**
     * Built once from the constructor's context and reused by every public request method.
     */
    private final DBExpressions dbExpressions;

    public DtcHistoryAsyncQueryHandler(final Context context, CallBackListener listener) {
        super(context, listener);
        dbExpressions = new DBExpressions(context);
    }

    @Override
    public int getInsertToken() {
        // The tokens 50 to 53 are distinct, so each event method recognises only its own kind of
        // message by msg.what.
        return 50;
    }

    @Override
    public int getRemoveToken() {
        return 51;
    }

    @Override
    public int getUpdateToken() {
        return 52;
    }

    @Override
    public int getQueryToken() {
        return 53;
    }

    @Override
    protected Pair<Boolean, AsyncQueryHandler.WorkerArgs> eventDelete(ContentResolver resolver, Message msg) {
        int token = msg.what;
        boolean handled = false;
        AsyncQueryHandler.WorkerArgs args = (AsyncQueryHandler.WorkerArgs) msg.obj;
        if (token == getRemoveToken()) {
            // Unchecked cast: the cookie must be an ArrayList of ContentProviderOperation, and the
            // whole batch goes to the provider named by the URI authority.
            ArrayList<ContentProviderOperation> operations = (ArrayList<ContentProviderOperation>) args.cookie;
            String providerName = args.uri.getAuthority();
            try {
                ContentProviderResult[] result = resolver.applyBatch(providerName, operations);
                // Any non-empty result array is reported as 1 and an empty or null one as 0; when
                // applyBatch throws, handled is still set to true but args.result is left as it
                // was.
                args.result = result != null && result.length != 0 ? 1 : 0;
                handled = true;
            } catch (Exception e) {
                Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
                Log.logCrashlyticsException(e);
                handled = true;
            }
        }
        Pair<Boolean, AsyncQueryHandler.WorkerArgs> pair = new Pair<>(handled, args);
        return pair;
    }

    @Override
    protected Pair<Boolean, AsyncQueryHandler.WorkerArgs> eventInsert(ContentResolver resolver, Message msg) {
        int token = msg.what;
        boolean handled = false;
        AsyncQueryHandler.WorkerArgs args = (AsyncQueryHandler.WorkerArgs) msg.obj;

        if (token == getInsertToken()) {
            ArrayList<ContentProviderOperation> operations = (ArrayList<ContentProviderOperation>) args.cookie;
            String providerName = args.uri.getAuthority();
            try {
                ContentProviderResult[] result = resolver.applyBatch(providerName, operations);
                // The first operation's result URI is reported, for example the URI of the first
                // inserted row; with an empty result the request URI is returned instead.
                if (result != null && result.length > 0) {
                    args.result = result[0].uri;
                } else {
                    args.result = args.uri;
                }
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // handled becomes true even when applyBatch threw, because the exceptions above are
            // only printed.
            handled = true;
        }

        return new Pair<>(handled, args);
    }

    @Override
    public Pair<Boolean, AsyncQueryHandler.WorkerArgs> eventQuery(ContentResolver resolver, Message msg) {
        int token = msg.what;
        AsyncQueryHandler.WorkerArgs args = (AsyncQueryHandler.WorkerArgs) msg.obj;
        boolean handled = false;

        if (token == getQueryToken()) {
            Bundle bundle = (Bundle) args.cookie;
            Cursor cursor = null;
            try {
                // Without a Bundle holding the SQL_ROW key the message is reported as unhandled
                // and args.result is not touched.
                if (bundle == null || !bundle.containsKey("SQL_ROW")) {
                    return new Pair<>(false, args);
                }
                handled = true;
                // From API 26 the resolver accepts a Bundle of query arguments directly; on older
                // releases the Bundle overload is called on the local ObdScannerContentProvider
                // instance, and if the local provider is some other class the cursor stays null.
                if (Build.VERSION.SDK_INT>=26) {
                    cursor = resolver.query(args.uri, args.projection, bundle, null);
                } else {
                    if (resolver.acquireUnstableContentProviderClient(args.uri).getLocalContentProvider() instanceof ObdScannerContentProvider) {
                        cursor = ((ObdScannerContentProvider) resolver.acquireUnstableContentProviderClient(args.uri).getLocalContentProvider()).query(args.uri, args.projection, bundle, null);
                    }
                }
                if (cursor!=null) {
                    // Forces the query to run on this worker thread
                    cursor.getCount();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
                Log.logCrashlyticsException(e);
            }
            // args.result gets the cursor, or null when the query threw or no matching provider
            // was found.
            args.result = cursor;
        }
        return new Pair<>(handled, args);
    }

    public void saveDtcHistory(TroublesHistoryModel troublesHistoryModel) {
        dbExpressions.saveDtcHistoryAsync(this, troublesHistoryModel);
    }

    public void removeDtcHistory(TroublesHistoryModel troublesHistoryModel) {
        dbExpressions.removeDtcHistoryAsync(this, troublesHistoryModel);
    }

    public void getDtcHistoryInformationList(String profileName) {
        // Exceptions thrown while starting the list request are printed and not rethrown to the
        // caller.
        try {
            dbExpressions.getTroubleHistoryListAsync(this, profileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the one-argument form, with startTime also handed to DBExpressions.
     */
    public void getDtcHistoryInformationList(String profileName, long startTime) {
        try {
            dbExpressions.getTroubleHistoryListAsync(this, profileName, startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
