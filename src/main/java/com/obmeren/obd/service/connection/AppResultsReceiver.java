package com.obmeren.obd.service.connection;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

/**
 * The ResultReceiver that ConnectToVehicleServiceHelper puts into the connection intent. The
 * connection job sends its progress and result through it; they are handed on to the Receiver set
 * last, which callers may replace or clear at any time.
 */
public class AppResultsReceiver extends ResultReceiver {
    private Receiver receiver;

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public AppResultsReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Read once, so a receiver cleared meanwhile is not called half-way.
        Receiver receiver = this.receiver;
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
