/*
 * Base for AsyncQueryHandler subclasses that passes each completion result to an optional
 * CallBackListener. It also installs a worker handler in which a subclass can take over query,
 * insert and delete events on the worker thread. An eventX method that returns a Pair whose first
 * value is true means the subclass handled the event, and its reply goes back with the returned
 * WorkerArgs. A null result, or a Pair whose first value is false, falls back to the standard
 * worker. Update events are never offered to a subclass.
 */
package com.obmeren.obd.data.loader;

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
     * These are compared with Message.arg1 in the worker to tell which operation a message
     * carries.
     */
    protected static final int EVENT_ARG_QUERY = 1;
    protected static final int EVENT_ARG_INSERT = 2;
    protected static final int EVENT_ARG_UPDATE = 3;
    protected static final int EVENT_ARG_DELETE = 4;


    /**
     * May be null, and each completion callback checks for that before calling it.
     */
    private CallBackListener listener;
    private final Context context;


    BaseAsyncQueueHandler(Context ctx, CallBackListener listener) {
        super(ctx.getContentResolver());

        context = ctx;
        this.listener = listener;
    }


    public abstract int getQueryToken();

    public abstract int getRemoveToken();

    public abstract int getInsertToken();

    public abstract int getUpdateToken();


    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {

        if (listener != null) {
            // The id is the last path segment of the returned Uri, or null when the insert
            // returned no Uri.
            String id = uri == null ? null : uri.getLastPathSegment();
            listener.resultAsyncInsert(id);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (listener != null)
            listener.resultAsyncRemove(result);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if (listener != null)
            listener.resultAsyncUpdate(result);
    }


    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (listener != null)
            listener.resultAsyncQuery(cursor);
    }


    @Override
    protected Handler createHandler(Looper looper) {
        // AsyncQueryHandler calls this to build its worker, which puts MultiQueryWorkerHandler in
        // place of the default one.
        return new MultiQueryWorkerHandler(looper);
    }




    public Context getContext() {
        return this.context;
    }


    public void startQuery(int token, Uri uri, String[] projection, Bundle args) {
        // The Bundle is passed on as the cookie, and selection, selection arguments and sort order
        // are all left null.
        super.startQuery(token, args, uri, projection, null, null, null);
    }


    @Override
    public void startQuery(
            int token,
            Object cookie,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }




    protected class MultiQueryWorkerHandler extends WorkerHandler {

        public MultiQueryWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Uses the resolver from the stored context rather than the one given to the
            // superclass constructor.
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null)
                return;

            Pair<Boolean, WorkerArgs> result = null;

            WorkerArgs args = (WorkerArgs) msg.obj;
            int token = msg.what;
            int event = msg.arg1;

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
                    break;
            }

            // unhandled events fall back to the default worker
            if (result == null || !result.first) {
                super.handleMessage(msg);

            } else {
                // If the subclass returned no WorkerArgs, the reply reuses the original message's
                // args.
                if (result.first && result.second != null)
                    args = result.second;

                // Copying arg1 into the reply lets the handler that started the operation route it
                // to the matching onXComplete callback.
                Message reply = args.handler.obtainMessage(token);
                reply.obj = args;
                reply.arg1 = msg.arg1;
                reply.sendToTarget();
            }
        }
    }


    /**
     * Returning null means the event was not handled, so the standard worker runs it.
     */
    protected Pair<Boolean, WorkerArgs> eventQuery(ContentResolver resolver, Message msg) {
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventInsert(ContentResolver resolver, Message msg) {
        return null;
    }

    protected Pair<Boolean, WorkerArgs> eventDelete(ContentResolver resolver, Message msg) {
        return null;
    }



    /**
     * Receives each asynchronous result on the handler's thread. The Cursor passed to
     * resultAsyncQuery comes straight from the query, and this class does not close it.
     */
    public interface CallBackListener {

        void resultAsyncQuery(Cursor cursor);

        void resultAsyncInsert(String id);

        void resultAsyncUpdate(int count);

        void resultAsyncRemove(int count);

    }


}
