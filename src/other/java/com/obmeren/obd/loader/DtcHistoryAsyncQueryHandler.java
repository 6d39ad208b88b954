/*
 * Saves, removes and lists DTC history records asynchronously. Each public method passes this
 * handler to a DBExpressions call. The overridden eventInsert, eventDelete and eventQuery methods
 * then do the work on a ContentResolver when msg.what equals one of this class's tokens. Insert
 * and delete apply a list of ContentProviderOperations taken from the message cookie, while query
 * passes a Bundle of query arguments. Each stores its outcome in WorkerArgs.result and returns it
 * paired with a success flag.
 */
package com.obmeren.obd.loader;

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

import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.database.ObdScannerContentProvider;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;

import java.util.ArrayList;

public class DtcHistoryAsyncQueryHandler extends BaseAsyncQueueHandler {
    private static final String TAG = DtcHistoryAsyncQueryHandler.class.getSimpleName();

    private final DBExpressions dbExpressions;

    public DtcHistoryAsyncQueryHandler(Context context, CallBackListener listener) {
        super(context, listener);

        dbExpressions = new DBExpressions(context);
    }

    public void saveDtcHistory(final TroublesHistoryModel dtcHistoryModel) {
        dbExpressions.saveDtcHistoryAsync(this, dtcHistoryModel);
    }

    public void removeDtcHistory(final TroublesHistoryModel dtcHistoryModel) {
        dbExpressions.removeDtcHistoryAsync(this, dtcHistoryModel);
    }

    public void getDtcHistoryInformationList(String profileId) {
        // Any exception thrown while starting the query is printed and swallowed, so the caller
        // gets no error signal from here.
        try {
            dbExpressions.getTroubleHistoryListAsync(this, profileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDtcHistoryInformationList(String profileId, long tripId) {
        try {
            dbExpressions.getTroubleHistoryListAsync(this, profileId, tripId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch cases in the event methods repeat these literals (50, 51, 53), so changing a
     * token here means changing the matching case as well.
     */
    @Override
    public int getInsertToken() {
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
    protected Pair<Boolean, WorkerArgs> eventInsert(ContentResolver resolver, Message msg) {
        // success only means that the insert token matched. It is set before applyBatch runs and
        // is not reset if the batch throws; in that case ss.result keeps its previous value.
        boolean success = false;
        WorkerArgs ss = (WorkerArgs) msg.obj;
        switch (msg.what) {

            case 50: {
                success = true;
                ArrayList<ContentProviderOperation> mBatch = (ArrayList<ContentProviderOperation>) ss.cookie;
                String auth = ss.uri.getAuthority();
                ContentProviderResult[] result = null;
                try {
                    result = resolver.applyBatch(auth, mBatch);
                    // Reports the first operation's result URI, which for an insert is the new
                    // row's URI. An empty or null result array falls back to the request URI.
                    if (result != null && result.length > 0) {
                        ss.result = result[0].uri;
                    } else {
                        ss.result = ss.uri;
                    }
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        return new Pair<>(success, ss);
    }

    @Override
    public Pair<Boolean, WorkerArgs> eventQuery(ContentResolver resolver, Message msg) {
        boolean success = false;
        WorkerArgs ss = (WorkerArgs) msg.obj;
        switch (msg.what) {

            case 53: {
                Bundle bundle = (Bundle) ss.cookie;
                try {
                    // The query runs only when the Bundle has a SQL_ROW entry; otherwise success
                    // is false and ss.result is left unchanged.
                    if (bundle != null && bundle.containsKey("SQL_ROW")) {
                        success = true;
                        Cursor cursor = null;
                        // ContentResolver.query with a Bundle of query arguments exists from API
                        // 26. Older versions call the local ObdScannerContentProvider directly,
                        // and the cursor stays null if the provider is some other class.
                        if (Build.VERSION.SDK_INT >= 26) {
                            cursor = resolver.query(ss.uri, ss.projection, bundle, null);
                        } else {
                            if (resolver.acquireUnstableContentProviderClient(ss.uri).getLocalContentProvider() instanceof ObdScannerContentProvider) {
                                ObdScannerContentProvider provider = (ObdScannerContentProvider) resolver.acquireUnstableContentProviderClient(ss.uri).getLocalContentProvider();
                                cursor = provider.query(ss.uri, ss.projection, bundle, null);
                            }
                        }
                        if (cursor != null) {
                            // Calling getCount makes the query execute here on the worker thread
                            // rather than when the cursor is first read.
                            cursor.getCount();
                        }
                        ss.result = cursor;
                    } else {
                        success = false;
                    }

                } catch (Exception e) {
                    // On any failure the error is logged and reported and ss.result becomes null,
                    // while success keeps the value set above.
                    com.obmeren.obd.util.Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
                    com.obmeren.obd.util.Log.logCrashlyticsException(e);
                    ss.result = null;
                }
                break;
            }
        }
        return new Pair<>(success, ss);
    }


    @Override
    protected Pair<Boolean, WorkerArgs> eventDelete(ContentResolver resolver, Message msg) {
        boolean success = false;
        WorkerArgs ss = (WorkerArgs) msg.obj;

        switch (msg.what) {

            case 51: {
                success = true;
                ArrayList<ContentProviderOperation> mBatch = (ArrayList<ContentProviderOperation>) ss.cookie;
                String auth = ss.uri.getAuthority();
                try {
                    ContentProviderResult[] result;
                    result = resolver.applyBatch(auth, mBatch);
                    // The delete is reported as 1 when the batch returned any results and as 0
                    // when it returned none. If the batch throws, ss.result is not set here.
                    ss.result = result != null && result.length != 0 ? 1 : 0;
                } catch (Exception e) {
                    com.obmeren.obd.util.Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
                    com.obmeren.obd.util.Log.logCrashlyticsException(e);
                }
                break;
            }
        }
        return new Pair<>(success, ss);
    }
}
