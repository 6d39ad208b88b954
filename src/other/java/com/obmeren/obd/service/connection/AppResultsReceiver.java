/*
 * Hands each result this ResultReceiver gets to whichever ResultCallback is in the public field at
 * that moment, and drops it when none is set.
 */
package com.obmeren.obd.service.connection;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import callbacks.ResultCallback;

public class AppResultsReceiver extends ResultReceiver {
    /**
     * May be replaced or cleared at any time; while null, results are lost.
     */
    public ResultCallback callback;

    // Forwards received results to the callback, if one is set.
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Read once, so the null check and the call use the same callback even if the field
        // changes in between.
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveResult(resultCode, resultData);
        }
    }

    public AppResultsReceiver(Handler handler) {
        super(handler);
    }
}
