/*
 * Starts, updates, binds to and stops the ObdService on behalf of a caller that hears of bind and
 * unbind through an OnBindingStateListener. One Intent, built once with notification extras, is
 * reused for every start, update and bind; connect and updateNotification also write which
 * activity the notification opens. Binding state is kept as 4 for bound and 5 for unbound, changed
 * only by the ServiceConnection callbacks and doUnbindService. The bound service reference is kept
 * for the close methods.
 */
package com.obmeren.obd.service.conectionobd;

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
import com.obmeren.obd.ui.activity.DashBoardActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.Log;

public class ConnectionToObdHelper {
    private static final String TAG = ConnectionToObdHelper.class.getName();

    private Context mContext;
    private ObdService service;
    private Intent mIntent;
    // binding state: 4 = bound, 5 = unbound
    private int stateBinding;
    private OnBindingStateListener bindingStateListener;

    public ConnectionToObdHelper(OnBindingStateListener listener) {
        Log.d(TAG, "#ConnectionToObdHelper");
        mContext = App.getInstance().getBaseContext();
        mIntent = new Intent(mContext, ObdService.class);
        mIntent.putExtra("contentTitle", mContext.getString(R.string.notification_title));
        mIntent.putExtra("contentText", mContext.getString(R.string.notification_message));
        mIntent.putExtra("icon", R.drawable.ic_launcher_notif);
        mIntent.putExtra("ongoing", true);
        mIntent.putExtra("vibrate", true);
        // Starts unbound so that the first doBindService call really binds.
        stateBinding = 5;
        bindingStateListener = listener;
    }

    /**
     * method start service
     */
    public void connect() throws ForegroundServiceStartNotAllowedException {
        Log.d(TAG, "#connect");
        // The dashboard is chosen only when both settings are on. For example, auto-connection on
        // with show-dashboard off opens MainActivity with a null bundle.
        boolean isAutoConnection = SettingsHelper.isAutoConnection(mContext) && SettingsHelper.isAutoConnectionShowDashboard(mContext);
        String className = (isAutoConnection) ? DashBoardActivity.class.getName() : MainActivity.class.getName();
        Bundle bundle = null;
        if (className.equals(DashBoardActivity.class.getName())) {
            bundle = DashBoardActivity.getStartIntent(mContext, CommandsList.LiveDataScreen.dashboard).getExtras();
        }
        // Because mIntent is shared, these extras stay on it for later bind and update calls until
        // overwritten. updateNotification writes the same keys, but with this flag false.
        mIntent.putExtra("actionGetNotification", true);
        mIntent.putExtra("activityClassName", className);
        mIntent.putExtra("activityBundle", bundle);
        // A ForegroundServiceStartNotAllowedException from here is not caught and reaches the
        // caller.
        ContextCompat.startForegroundService(mContext, mIntent);
    }

    public void updateNotification() {
        Log.d(TAG, "#updateNotification");
        boolean isAutoConnection = SettingsHelper.isAutoConnection(mContext) && SettingsHelper.isAutoConnectionShowDashboard(mContext);
        String className = (isAutoConnection) ? DashBoardActivity.class.getName() : MainActivity.class.getName();
        Bundle bundle = null;
        if (className.equals(DashBoardActivity.class.getName())) {
            bundle = DashBoardActivity.getStartIntent(mContext, CommandsList.LiveDataScreen.dashboard).getExtras();
        }
        mIntent.putExtra("actionGetNotification", false);
        mIntent.putExtra("activityClassName", className);
        mIntent.putExtra("activityBundle", bundle);
        // Uses startService rather than startForegroundService to deliver the refreshed extras.
        mContext.startService(mIntent);
    }

    public void doBindService() {
        Log.d(TAG, "#doBindService");
        // The state becomes 4 only in onServiceConnected, so it is still 5 until that callback
        // arrives.
        if (stateBinding == 5) mContext.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        Log.d(TAG, "#doUnbindService");
        // The state is reset and the listener told here, because Android calls
        // onServiceDisconnected only when a connection is lost, not on a client's own unbind.
        if (stateBinding == 4) {
            mContext.unbindService(serviceConnection);
            stateBinding = 5;
            if (bindingStateListener != null) bindingStateListener.onServiceUnbound();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, className.toString() + " service is bound");
            // The cast requires ObdService to return an ObdServiceBinder from onBind.
            service = ((ObdService.ObdServiceBinder) binder).getService();
            stateBinding = 4;
            if (bindingStateListener != null) bindingStateListener.onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, className.toString() + " service is unbound");
            // The service field keeps its last value here, so the close methods can still reach
            // it.
            stateBinding = 5;
            if (bindingStateListener != null) bindingStateListener.onServiceUnbound();
        }
    };

    public void closeBluetoothConnection() {
        Log.d(TAG, "#closeBluetoothConnection");
        // Acts only once a service has been bound at least once. The Bluetooth link is closed and
        // the client unbinds, but the service is not stopped.
        if (service != null) {
            service.closeBluetoothConnection();
            doUnbindService();
        }
    }

    public void closeConnection() {
        Log.d(TAG, "#closeConnection");
        if (service != null) {
            doUnbindService();
            // Unbinds first, then removes the foreground notification (true) and stops the
            // service.
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    public boolean isServiceRunning() {
        // Reads ObdService's static running flag, which does not depend on this helper's binding.
        return ObdService.isRunning();
    }

    public boolean isServiceBound() {
        return stateBinding == 4;
    }

    public int getStateBinding() {
        return stateBinding;
    }

    public ObdService getService() {
        return service;
    }

    public ObdSocket getSocket() {
        // Returns the process-wide socket shared by all helpers, not one owned by this instance.
        return ObdSocket.getSocket();
    }
}
