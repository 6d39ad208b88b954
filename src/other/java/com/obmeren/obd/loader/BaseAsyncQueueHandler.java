/*
 * Base for ContentResolver work run off the calling thread. It builds on AsyncQueryHandler,
 * replaces its worker with MultiQueryWorkerHandler, and forwards each completion to an optional
 * CallBackListener. Subclasses can take over query, insert or delete on the worker thread by
 * returning a Pair from the event hooks. When a hook returns null or false, the framework's
 * default worker does the operation. Subclasses also supply the token for each kind of operation.
 */
package com.obmeren.obd.loader;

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
    private final Context context;
    private CallBackListener listener;
    /**
     * Compared with msg.arg1 in the worker to choose which hook runs.
     */
    protected static final int EVENT_ARG_QUERY = 1;
    protected static final int EVENT_ARG_INSERT = 2;
    protected static final int EVENT_ARG_UPDATE = 3;
    protected static final int EVENT_ARG_DELETE = 4;

    BaseAsyncQueueHandler(Context context, CallBackListener listener) {
        super(context.getContentResolver());
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if(listener==null){
            return;
        }
        // The listener gets only the last path segment of the returned uri, for example "7" for a
        // uri ending in /7, or null when no uri came back.
        String id = (uri == null) ? null : uri.getLastPathSegment();
        listener.resultAsyncInsert(id);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if(listener!=null){
            listener.resultAsyncRemove(result);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if(listener!=null){
            listener.resultAsyncUpdate(result);
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if(listener!=null){
            listener.resultAsyncQuery(cursor);
        }
    }

    @Override
    protected Handler createHandler(Looper looper) {
        // The framework calls this to create its worker handler, so every queued operation passes
        // through MultiQueryWorkerHandler.handleMessage.
        return new MultiQueryWorkerHandler(looper);
    }

    public Context getContext() {
        return context;
    }

    public void startQuery(int token, Uri uri, String[] projection, Bundle params) {
        // The Bundle travels as the cookie, with no selection, arguments or sort order.
        super.startQuery(token, params, uri, projection, null, null, null);
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }


    protected class MultiQueryWorkerHandler extends WorkerHandler {
        public MultiQueryWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ContentResolver resolver = context.getContentResolver();
            // Without a resolver the message is dropped and no completion callback is sent.
            if (resolver == null) {
                return;
            }

            Pair<Boolean, WorkerArgs> result = null;

            WorkerArgs args = (WorkerArgs) msg.obj;
            int token = msg.what;
            switch (msg.arg1) {
                case EVENT_ARG_QUERY:
                    result = eventQuery(resolver, msg);
                    break;
                case EVENT_ARG_INSERT:
                    result = eventInsert(resolver, msg);
                    break;
                case EVENT_ARG_UPDATE:
                    // handled by the default worker below
                    break;
                case EVENT_ARG_DELETE:
                    result = eventDelete(resolver, msg);
                    break;
                default:
                    break;
            }

            // A false flag or no result means the hook did not handle the message, so the
            // framework's worker runs it normally.
            if (result == null || !result.first) {
                super.handleMessage(msg);
            } else {
                if (result.first && (result.second != null)) {
                    // A hook may return its own WorkerArgs; otherwise the original args, with
                    // their reply handler, are sent back.
                    args = result.second;
                }
                // The reply keeps the token in what and the event type in arg1, which the calling
                // thread's handler uses to pick the matching completion method.
                Message reply = args.handler.obtainMessage(token);
                reply.obj = args;
                reply.arg1 = msg.arg1;

                reply.sendToTarget();
            }
        }
    }

    protected Pair<Boolean, WorkerArgs> eventQuery(ContentResolver resolver, Message msg) {
        // By default no hook handles its event, so the standard operation runs.
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventInsert(ContentResolver resolver, Message msg) {
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventDelete(ContentResolver resolver, Message msg) {
        return null;
    }

    public abstract int getQueryToken();

    public abstract int getInsertToken();

    public abstract int getUpdateToken();

    public abstract int getRemoveToken();

    public interface CallBackListener {
        void resultAsyncQuery(Cursor cursor);

        void resultAsyncInsert(String uri);

        void resultAsyncUpdate(int count);

        void resultAsyncRemove(int count);
    }

}
