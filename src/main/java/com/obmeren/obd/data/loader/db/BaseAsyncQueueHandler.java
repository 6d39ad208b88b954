/*
 * Base class for asynchronous ContentResolver operations built on AsyncQueryHandler. It swaps in
 * its own worker handler so subclasses can take over query, insert and delete work by overriding
 * the event hooks. A hook that returns null, or a pair whose first value is false, leaves the
 * message to the platform's default handling. Completion callbacks run on the handler's thread and
 * are forwarded to an optional CallBackListener. Subclasses supply four tokens that identify their
 * operations.
 */
package com.obmeren.obd.data.loader.db;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.util.Pair;

public abstract class BaseAsyncQueueHandler extends AsyncQueryHandler {
    /**
     * The worker compares msg.arg1 against these values. Update has no hook, so update messages
     * always take the default path.
     */
    protected static final int EVENT_ARG_INSERT = 2;
    protected static final int EVENT_ARG_UPDATE = 3;
    protected static final int EVENT_ARG_DELETE = 4;
    protected static final int EVENT_ARG_QUERY = 1;

    private final Context context;
    /**
     * May be null; every completion callback then does nothing.
     */
    private CallBackListener listener;

    protected BaseAsyncQueueHandler(Context context, CallBackListener listener) {
        super(context.getContentResolver());

        this.context = context;

        this.listener = listener;
    }

    /**
     * AsyncQueryHandler calls this to build its worker-thread handler. Returning
     * MultiQueryWorkerHandler sends every worker message through the event hooks below.
     */
    @Override
    protected Handler createHandler(Looper looper) {
        return new MultiQueryWorkerHandler(looper);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (listener != null) {
            listener.resultAsyncQuery(cursor);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (listener == null) {
            return;
        }

        // The inserted id is the last path segment of the returned Uri. For example, a Uri ending
        // in "/15" gives "15", and a null Uri gives a null id.
        String id = uri == null ? null : uri.getLastPathSegment();
        listener.resultAsyncInsert(id);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if (listener != null) {
            listener.resultAsyncUpdate(result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (listener != null) {
            listener.resultAsyncRemove(result);
        }
    }

    /**
     * Passes the Bundle as the cookie, with no selection, selection arguments or sort order.
     */
    public void startQuery(int token, Uri uri, String[] projection, Bundle b) {
        super.startQuery(token, b, uri, projection, null, null, null);
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returning null marks the event as unhandled, which leaves it to the default processing. An
     * override returns a pair with true to claim the event, and may put replacement worker
     * arguments in the second value.
     */
    protected Pair<Boolean, WorkerArgs> eventDelete(ContentResolver resolver, Message msg) {
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventInsert(ContentResolver resolver, Message msg) {
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventQuery(ContentResolver resolver, Message msg) {
        return null;
    }

    public abstract int getInsertToken();
    public abstract int getRemoveToken();
    public abstract int getUpdateToken();
    public abstract int getQueryToken();

    protected class MultiQueryWorkerHandler extends AsyncQueryHandler.WorkerHandler {
        public MultiQueryWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If no resolver is available, the message is dropped and no completion callback ever
            // fires.
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return;
            }

            // These original arguments become the reply when a hook claims the event but supplies
            // no replacement.
            WorkerArgs args = (WorkerArgs) msg.obj;
            int token = msg.what;
            int event = msg.arg1;

            Pair<Boolean, WorkerArgs> result = null;
            switch (event) {
                case EVENT_ARG_QUERY:
                    result = eventQuery(resolver, msg);
                    break;
                case EVENT_ARG_INSERT:
                    result = eventInsert(resolver, msg);
                    break;
                case EVENT_ARG_DELETE:
                    result = eventDelete(resolver, msg);
                    break;
                default:
                    // Update and unknown events go straight to default handling.
                    super.handleMessage(msg);
                    return;
            }

            // Fall back to the default handling when the event was not processed here
            if (result == null || !result.first) {
                super.handleMessage(msg);
                return;
            }

            // Here first is always true, so a non-null second value replaces the original
            // arguments. The chosen arguments must carry a handler, because the reply is posted to
            // it. The reply keeps the token and copies arg1, so the matching on...Complete
            // callback is chosen.
            WorkerArgs workerArgs = result.first && result.second != null ? result.second : args;
            Message resultMsg = workerArgs.handler.obtainMessage(token);
            resultMsg.obj = workerArgs;
            resultMsg.arg1 = msg.arg1;

            resultMsg.sendToTarget();
        }
    }

    public interface CallBackListener {
        /**
         * Insert results arrive as the id string from the returned Uri, which may be null. Update
         * and remove results arrive as the count the resolver returned.
         */
        void resultAsyncQuery(Cursor cursor);
        void resultAsyncInsert(String resultCode);
        void resultAsyncUpdate(int result);
        void resultAsyncRemove(int result);
    }
}
