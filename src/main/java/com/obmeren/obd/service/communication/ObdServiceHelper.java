/*
 * Wraps starting, binding, unbinding and stopping ObdService behind one object that keeps a
 * reusable service Intent and a bound/unbound flag. The constructor puts notification extras on
 * the Intent. connect() or updateNotification() add the activity the notification should open and
 * start the service. doBindService() binds, and the ServiceConnection callback stores the
 * ObdService instance and sets the flag. The listener hears of each bind and unbind, whether it
 * comes from the system callback or from doUnbindService().
 */
package com.obmeren.obd.service.communication;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.service.OnBindingStateListener;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.ui.activity.DashBoardActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.Log;

public class ObdServiceHelper {

    private static final String TAG = ObdServiceHelper.class.getName();

    // Binding states reported by getStateBinding()
    private static final int BINDING_BOUND = 4;
    private static final int BINDING_UNBOUND = 5;

    /**
     * Optional: every call on it is null-checked, so passing null only turns off the bound/unbound
     * callbacks.
     */
    private OnBindingStateListener bindingStateListener;

    /**
     * Set only in onServiceConnected, so it stays null until the first bind completes, and the
     * close methods do nothing before then.
     */
    private ObdService service;
    private Context mContext;
    /**
     * One Intent is reused for both start and bind, so extras put on it by connect() or
     * updateNotification() stay there until the next such call overwrites them.
     */
    private Intent mIntent;
    private int stateBinding;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, className.toString() + " service is bound");
            ObdServiceHelper.this.service = ((ObdService.ObdServiceBinder) service).getService();
            stateBinding = BINDING_BOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, className.toString() + " service is unbound");
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, which is why doUnbindService() reports the unbound state itself.
            stateBinding = BINDING_UNBOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    };

    public ObdServiceHelper(OnBindingStateListener bindingStateListener) {
        Log.d(TAG, "#ConnectionToObdHelper");
        this.mContext = App.getInstance().getBaseContext();
        this.mIntent = new Intent(mContext, ObdService.class);
        this.mIntent.putExtra("contentTitle", mContext.getString(R.string.notification_title));
        this.mIntent.putExtra("contentText", mContext.getString(R.string.notification_message));
        this.mIntent.putExtra("icon", R.drawable.ic_launcher_notification);
        this.mIntent.putExtra("ongoing", true);
        this.mIntent.putExtra("vibrate", true);

        stateBinding = BINDING_UNBOUND;

        this.bindingStateListener = bindingStateListener;
    }

    public void closeBluetoothConnection() {
        Log.d(TAG, "#closeBluetoothConnection");
        // Without a received service there is nothing to close and no binding to drop, so the call
        // does nothing.
        if (service != null) {
            this.service.closeBluetoothConnection();
            doUnbindService();
        }
    }

    public void closeConnection() {
        Log.d(TAG, "#closeConnection");
        if (service != null) {
            // Unbinds first, then uses the instance kept from binding to remove the foreground
            // notification (true) and ask the service to stop itself.
            doUnbindService();
            this.service.stopForeground(true);
            this.service.stopSelf();
        }
    }

    public void connect() throws ForegroundServiceStartNotAllowedException {
        Log.d(TAG, "#connect");
        String activityClassName;
        // Dashboard is chosen only when both auto-connection and showing the dashboard on
        // auto-connection are enabled; for example, auto-connection on with the dashboard setting
        // off gives MainActivity.
        if (!SettingsHelper.isAutoConnection(mContext) || !SettingsHelper.isAutoConnectionShowDashboard(mContext)) {
            activityClassName = MainActivity.class.getName();
        } else {
            activityClassName = DashBoardActivity.class.getName();
        }
        // Stays null for MainActivity, so in that case the service receives a null activityBundle
        // extra.
        Bundle activityBundle = null;
        if (activityClassName.equals(DashBoardActivity.class.getName())) {
            Intent activityIntent = DashBoardActivity.getStartIntent(mContext, CommandsList.LiveDataScreen.dashboard);
            activityBundle = activityIntent.getExtras();
        }
        // Here the extra is true, marking a start that asks for the notification;
        // updateNotification() sends false with the same activity extras.
        mIntent.putExtra("actionGetNotification", true);
        mIntent.putExtra("activityClassName", activityClassName);
        mIntent.putExtra("activityBundle", activityBundle);

        // Starts the service as a foreground service; recent Android versions may refuse this
        // while the app is in the background, hence the declared exception.
        ContextCompat.startForegroundService(mContext, mIntent);
    }

    public void doBindService() {
        Log.d(TAG, "#doBindService");
        if (stateBinding == BINDING_UNBOUND) {
            mContext.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void doUnbindService() {
        Log.d(TAG, "#doUnbindService");
        // Android throws IllegalArgumentException when unbinding a connection that is not bound,
        // so this flag check turns repeated calls into no-ops.
        if (stateBinding == BINDING_BOUND) {
            mContext.unbindService(serviceConnection);
            stateBinding = BINDING_UNBOUND;
            if (bindingStateListener != null) {
                bindingStateListener.onServiceUnbound();
            }
        }
    }

    public ObdService getService() {
        return service;
    }

    public ObdSocket getSocket() {
        return ObdSocket.getSocket();
    }

    /**
     * Returns 4 while bound and 5 while unbound.
     */
    public int getStateBinding() {
        return stateBinding;
    }

    public boolean isServiceBound() {
        return stateBinding == BINDING_BOUND;
    }

    public boolean isServiceRunning() {
        // Asks ObdService directly, so the answer holds even when this helper has not bound.
        return ObdService.isRunning();
    }

    /**
     * Makes the same activity choice as connect() but delivers it with plain startService, so a
     * running service gets new notification extras without a foreground-start request.
     */
    public void updateNotification() {
        Log.d(TAG, "#updateNotification");
        String activityClassName;
        if (!SettingsHelper.isAutoConnection(mContext) || !SettingsHelper.isAutoConnectionShowDashboard(mContext)) {
            activityClassName = MainActivity.class.getName();
        } else {
            activityClassName = DashBoardActivity.class.getName();
        }
        Bundle activityBundle = null;
        if (activityClassName.equals(DashBoardActivity.class.getName())) {
            Intent activityIntent = DashBoardActivity.getStartIntent(mContext, CommandsList.LiveDataScreen.dashboard);
            activityBundle = activityIntent.getExtras();
        }
        mIntent.putExtra("actionGetNotification", false);
        mIntent.putExtra("activityClassName", activityClassName);
        mIntent.putExtra("activityBundle", activityBundle);

        mContext.startService(mIntent);
    }
}
