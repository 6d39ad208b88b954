/*
 * Keeps a single process-wide handle that starts ConnectToVehicleService in the foreground, binds
 * to it and stops it, and tracks the binding as unbound, in progress or bound. connect puts the
 * auto reconnection flag, the start mode and a shared AppResultsReceiver into one reusable intent,
 * and the service's job reads them from it. The same intent is used for binding, so its action
 * matches the one the service checks before reading the receiver. Binding changes are passed on to
 * the listener set by the most recent getInstance call.
 */
package com.obmeren.obd.service.connectiontovehicle;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.service.OnBindingStateListener;
import com.obmeren.obd.util.Log;

/**
 * Helper start/stop service
 */
public class ConnectionToVehicleHelper {

    private static final String TAG = ConnectionToVehicleHelper.class.getName();

    private static final int BINDING_SERVICE_BOUND = 4;
    private static final int BINDING_SERVICE_UNBOUND = 5;
    private static final int BINDING_SERVICE_IN_PROGRESS = 6;

    private ConnectToVehicleService service;
    private int stateBinding;
    private static ConnectionToVehicleHelper instance;
    private Context mContext;
    private final Intent mIntent;
    private AppResultsReceiver mReceiver;
    private OnBindingStateListener bindingStateListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iService) {
            Log.d(TAG, className.toString() + " service is bound");
            // The binder is cast to the service's own binder class, which works only for a service
            // running in the same process.
            service = ((ConnectToVehicleService.ConnectToVehicleServiceBinder) iService).getService();
            stateBinding = BINDING_SERVICE_BOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, className.toString() + " service is unbound");
            // The service reference is kept after an unexpected disconnect; only the state
            // changes.
            stateBinding = BINDING_SERVICE_UNBOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    };

    private ConnectionToVehicleHelper() {
        Log.d(TAG, "#ConnectionToVehicleHelper");
        // The application's base context is used so that the singleton does not hold an activity.
        mContext = App.getInstance().getBaseContext();
        mIntent = new Intent(mContext, ConnectToVehicleService.class);
        mIntent.setAction("com.obmeren.obdserviceconnectiontovehicle");
        stateBinding = BINDING_SERVICE_UNBOUND;
    }

    public static ConnectionToVehicleHelper getInstance(OnBindingStateListener bindingStateListener) {
        if (instance == null) {
            instance = new ConnectionToVehicleHelper();
        }
        // Each call replaces the listener, so only the most recent caller receives binding events.
        instance.bindingStateListener = bindingStateListener;
        return instance;
    }

    public void connect(AppResultsReceiver.Receiver resultsReceiver, boolean isAutoConnection) throws ForegroundServiceStartNotAllowedException {
        connect(resultsReceiver, isAutoConnection, ConnectToVehicleService.DEFAULT_START);
    }

    public void connect(AppResultsReceiver.Receiver resultsReceiver, boolean isAutoConnection, String action) throws ForegroundServiceStartNotAllowedException {
        Log.d(TAG, "#connect");
        // The receiver is created only once, so a later call's resultsReceiver is ignored until
        // removeReceiver clears it; setResultsReceiver swaps the target without creating a new
        // one.
        if (mReceiver == null) {
            mReceiver = new AppResultsReceiver(new Handler());
            mReceiver.setReceiver(resultsReceiver);
        }

        mIntent.putExtra(ConnectToVehicleService.KEY_IS_AUTO_RECONNECTION, isAutoConnection);
        mIntent.putExtra(ConnectToVehicleService.KEY_STARTING, action);
        mIntent.putExtra("PARAM_RECEIVER", mReceiver);
        // Extras are overwritten on the shared intent each time, so the latest call decides the
        // start mode of the next job.
        ContextCompat.startForegroundService(mContext, mIntent);
    }

    public void doBindService() {
        Log.d(TAG, "#doBindService");
        // Calls made while a binding is in progress or already bound do nothing, which avoids
        // binding twice.
        if (stateBinding == BINDING_SERVICE_UNBOUND) {
            stateBinding = BINDING_SERVICE_IN_PROGRESS;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceBindInProgress();
            }
            mContext.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void doUnbindService() {
        Log.d(TAG, "#doUnbindService");
        // Unbinding happens only from the bound state; unbindService is not called while a binding
        // is still in progress.
        if (stateBinding == BINDING_SERVICE_BOUND) {
            mContext.unbindService(serviceConnection);
            stateBinding = BINDING_SERVICE_UNBOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    }

    /**
     * Does nothing unless a service was bound at least once. The order is stop the job, unbind,
     * mark unbound, remove the notification, stop the service, then detach the receiver so late
     * results go nowhere.
     */
    public void closeConnection() {
        Log.d(TAG, "#closeConnection");
        if (service != null) {
            serviceStopCommand();
            doUnbindService();
            stateBinding = BINDING_SERVICE_UNBOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
            stopForeground();
            service.stopSelf();
            removeReceiver();
        }
    }

    public void stopForeground(){
        if(service != null){
            service.stopForeground(true);
        }
    }

    public void serviceStopCommand() {
        // Depends on the service's static running flag, not on the binding state.
        if (isServiceRunning()) {
            service.stopCommand();
        }
    }

    public void setResultsReceiver(AppResultsReceiver.Receiver resultsReceiver) {
        if (mReceiver != null) {
            mReceiver.setReceiver(resultsReceiver);
        }
    }

    public static OnBindingStateListener getBindingStateListener() {
        // Returns null before the singleton has been created.
        return instance == null ? null : instance.bindingStateListener;
    }

    public boolean isServiceRunning() {
        return ConnectToVehicleService.isRunning();
    }

    public boolean isJobAlive() {
        return service != null && service.isJobAlive();
    }

    public boolean isJobPause() {
        return service != null && service.isJobPause();
    }

    public boolean isServiceBound() {
        return stateBinding == BINDING_SERVICE_BOUND;
    }

    public int getStateBinding() {
        return stateBinding;
    }

    public ConnectToVehicleService getService() {
        return service;
    }

    private void removeReceiver() {
        Log.d(TAG, "#removeReceiver");
        if (mReceiver != null) {
            mReceiver.setReceiver(null);
            mReceiver = null;
        }
    }
}
