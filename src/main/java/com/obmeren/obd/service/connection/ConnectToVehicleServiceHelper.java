/*
 * Process-wide singleton that starts, binds and stops ConnectToVehicleService using the
 * application's context. connect fills one reused intent with the auto flag, the start mode and an
 * AppResultsReceiver, then starts the service in the foreground. doBindService and the
 * ServiceConnection move stateBinding through 5, 6 and 4 and report each change to the current
 * OnBindingStateListener. The bound service reference is what isJobAlive, isJobPause,
 * stopForeground and closeConnection act on, so they return false or do nothing until
 * onServiceConnected has run once.
 */
package com.obmeren.obd.service.connection;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.data.ConnectToVehicleKey;
import com.obmeren.obd.service.OnBindingStateListener;
import com.obmeren.obd.util.Log;

public class ConnectToVehicleServiceHelper {

    private static final String TAG = ConnectToVehicleServiceHelper.class.getName();

    private static ConnectToVehicleServiceHelper instance;
    /**
     * One intent is shared by binding and starting, so extras from the last connect call are still
     * on it when a later bind uses it.
     */
    private final Intent mIntent;
    // 4 = bound, 5 = unbound, 6 = binding in progress
    private int stateBinding;
    private ConnectToVehicleService service;
    private OnBindingStateListener bindingStateListener;
    private AppResultsReceiver mReceiver;
    private Context mContext;

    /**
     * Starts and binds with the App base context rather than a caller's context, and begins in
     * state 5.
     */
    private ConnectToVehicleServiceHelper() {
        Log.d(TAG, "#ConnectionToVehicleHelper");
        this.mContext = App.getInstance().getBaseContext();
        this.mIntent = new Intent(mContext, ConnectToVehicleService.class);
        this.mIntent.setAction(ConnectToVehicleKey.CONNECTION_TO_VEHICLE_ACTION);
        this.stateBinding = 5;
    }

    public static OnBindingStateListener getBindingStateListener() {
        if (instance == null) {
            return null;
        } else {
            return instance.bindingStateListener;
        }
    }

    /**
     * Creates the singleton on first use. Each call replaces the stored listener, even with null,
     * so only the latest caller is notified.
     */
    public static ConnectToVehicleServiceHelper getInstance(OnBindingStateListener bindingStateListener) {
        if (instance == null) {
            instance = new ConnectToVehicleServiceHelper();
        }
        instance.bindingStateListener = bindingStateListener;
        return instance;
    }

    private void removeReceiver() {
        Log.d(TAG, "#removeReceiver");
        if (mReceiver != null) {
            mReceiver.setReceiver(null);
            mReceiver = null;
        }
    }

    /**
     * Does nothing before a service reference exists. The order is: cancel the worker, unbind,
     * force state 5, notify the listener, drop foreground status, stop the service, then detach
     * the results receiver. onServiceUnbound can be delivered twice, because doUnbindService
     * reports it as well.
     */
    public void closeConnection() {
        Log.d(TAG, "#closeConnection");
        if (service != null) {
            serviceStopCommand();
            doUnbindService();
            stateBinding = 5;
            if (bindingStateListener != null)
                bindingStateListener.onServiceUnbound();
            stopForeground();
            service.stopSelf();
            removeReceiver();
        }
    }

    public void connect(AppResultsReceiver.Receiver mResultsReceiver, boolean onCreateScanner)
            throws ForegroundServiceStartNotAllowedException {
        connect(mResultsReceiver, onCreateScanner, ConnectToVehicleService.DEFAULT_START);
    }

    public void connect(AppResultsReceiver.Receiver mResultsReceiver, boolean onCreateScanner, String startState)
            throws ForegroundServiceStartNotAllowedException {
        Log.d(TAG, "#connect");
        // The receiver is created once and reused, so later connect calls keep the first callback
        // until setResultsReceiver swaps it. new Handler() needs a Looper on the calling thread.
        if (mReceiver == null) {
            mReceiver = new AppResultsReceiver(new Handler());
            mReceiver.setReceiver(mResultsReceiver);
        }
        this.mIntent.putExtra(ConnectToVehicleService.KEY_IS_AUTO_RECONNECTION, onCreateScanner);
        this.mIntent.putExtra(ConnectToVehicleService.KEY_STARTING, startState);
        this.mIntent.putExtra(ConnectToVehicleKey.PARAM_RECEIVER, mReceiver);
        // A startForegroundService call obliges the service to call startForeground soon
        // afterwards, which onStartCommand does.
        ContextCompat.startForegroundService(mContext, mIntent);
    }

    public void doBindService() {
        Log.d(TAG, "#doBindService");
        // Runs only from the unbound state; a call while binding (6) or bound (4) is ignored.
        if (stateBinding == 5) {
            stateBinding = 6;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceBindInProgress();
            }
            mContext.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void doUnbindService() {
        Log.d(TAG, "#doUnbindService");
        // Unbinds only when bound; while binding is in progress (6) nothing happens and the state
        // is kept.
        if (stateBinding == 4) {
            mContext.unbindService(serviceConnection);
            stateBinding = 5;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    }

    public ConnectToVehicleService getService() {
        return service;
    }

    public int getStateBinding() {
        return stateBinding;
    }

    public boolean isJobAlive() {
        return service != null && service.isJobAlive();
    }

    public boolean isJobPause() {
        return service != null && service.isJobPaused();
    }

    public boolean isServiceBound() {
        return stateBinding == 4;
    }

    public boolean isServiceRunning() {
        return ConnectToVehicleService.isRunning();
    }

    /**
     * Checks the service's static running flag, not whether this helper holds a reference, so
     * service must already have been set by a bind.
     */
    public void serviceStopCommand() {
        if (isServiceRunning()) {
            service.stopCommand();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, className.toString() + " service is bound");
            // The cast works only for the in-process binder returned by onBind.
            service = ((ConnectToVehicleService.ConnectToVehicleServiceBinder) binder).getService();
            stateBinding = 4;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The system calls this when the service's process dies; the state goes back to 5, but
            // the old service reference is kept.
            Log.d(TAG, className.toString() + " service is unbound");
            stateBinding = 5;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    };

    /**
     * Swaps the callback on the existing receiver; it is ignored before the first connect and
     * after closeConnection removes the receiver.
     */
    public void setResultsReceiver(AppResultsReceiver.Receiver mResultsReceiver) {
        if (mReceiver != null) {
            mReceiver.setReceiver(mResultsReceiver);
        }
    }

    public void stopForeground() {
        if (service != null) {
            // Passing true also removes the notification.
            service.stopForeground(true);
        }
    }

}
