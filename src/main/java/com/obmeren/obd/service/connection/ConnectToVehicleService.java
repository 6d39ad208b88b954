/*
 * Runs the vehicle connection as an Android service. Each start command cancels any earlier
 * worker, puts the service in the foreground with a connection notification, and launches a new
 * JobThread that drives the shared ConnectToVehicleDelegate. Clients bind through the inner binder
 * to reach the service instance and ask whether the job is alive or paused. The worker thread and
 * the running flag are static, so every service instance shares them. onDestroy clears the flag,
 * releases the delegate's listeners and socket, and cancels the worker. A redelivered start does
 * not launch a thread; it hands the reconnect to a new ConnectionManager instead.
 */
package com.obmeren.obd.service.connection;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.ConnectionCancelReceiver;
import com.obmeren.obd.service.ConnectionManager;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.Log;

public class ConnectToVehicleService extends Service {

    /**
     * Boolean extra written by the helper's connect call and read by JobThread as its auto flag,
     * which permits reconnection retries.
     */
    public static final String KEY_IS_AUTO_RECONNECTION = "KEY_IS_AUTO_RECONNECTION";
    public static final String KEY_STARTING = "KEY_ACTION";
    /**
     * Values for KEY_STARTING. JobThread skips its first delay only for DEFAULT_START, so
     * START_WITH_PAUSE or any other value makes it wait the configured connection delay before the
     * first attempt.
     */
    public static final String DEFAULT_START = "DEFAULT_START";
    public static final String START_WITH_PAUSE = "START_WITH_PAUSE";
    private final static String TAG = ConnectToVehicleService.class.getName();
    /**
     * Static, so a later start command can still cancel the thread launched by an earlier one; it
     * is replaced on each start command.
     */
    private static JobThread jobThread;
    /**
     * Set in onCreate and cleared in onDestroy; the helper reads it through isRunning() before
     * forwarding stopCommand.
     */
    private static boolean isRunning = false;
    private final IBinder binder = new ConnectToVehicleServiceBinder();
    private ConnectToVehicleDelegate connectToVehicleDelegate;

    public static boolean isRunning() {
        return isRunning;
    }

    public ConnectToVehicleDelegate getConnectToVehicleDelegate() {
        return connectToVehicleDelegate;
    }

    /**
     * Tapping the notification reopens MainActivity the way the launcher does, and its action
     * button broadcasts the cancel action to ConnectionCancelReceiver. isStatic makes it ongoing
     * rather than auto-cancelling, and scannerRunning adds the default vibration.
     */
    public Notification getNotification(String title, String text, int icon_id,
                                        boolean isStatic, boolean scannerRunning) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent cancelRequestIntent = new Intent(this, ConnectionCancelReceiver.class);
        cancelRequestIntent.setAction("com.obmeren.obd.connection.service.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelRequestIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon_id)
                .setColor(ContextCompat.getColor(this, R.color.item_green))
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .addAction(R.mipmap.ic_launcher, getResources().getString(R.string.txt_bnt_main_replace_to_disconnect), cancelPendingIntent);

        // A channel id is only set from Android O on, where every notification must belong to a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.obmeren.obd.connection");
        }

        if (isStatic) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        if (scannerRunning) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        return builder.build();
    }

    /**
     * True only while a thread exists, is still running and has not been cancelled; a finished or
     * cancelled thread counts as not alive even though the static field still points to it.
     */
    public boolean isJobAlive() {
        return this.jobThread != null && this.jobThread.isAlive() && !this.jobThread.isCancel();
    }

    public boolean isJobPaused() {
        return this.jobThread != null && this.jobThread.isJobPaused();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "#onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        Log.d(TAG, "#onCreate()");
        // Created once per service instance and handed to every JobThread this instance starts.
        connectToVehicleDelegate = new ConnectToVehicleDelegate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "#onDestroy");
        isRunning = false;
        if (connectToVehicleDelegate != null) {
            connectToVehicleDelegate.unregisterListeners();
            connectToVehicleDelegate.closeSocket();
        }
        stopCommand();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int commandFlags, int startId) {
        // Keeps only START_FLAG_REDELIVERY, which the system sets when it restarts the service and
        // resends the last intent because START_REDELIVER_INTENT was returned.
        int flag = commandFlags & START_FLAG_REDELIVERY;
        try {
            // On redelivery the reconnect goes to a ConnectionManager with no listeners, and
            // START_NOT_STICKY is returned so this intent is not redelivered again.
            if (flag == START_FLAG_REDELIVERY) {
                ConnectionManager manager = new ConnectionManager();
                manager.setConnectionToObdListener(null);
                manager.setConnectionToVehicleListener(null);
                manager.connectToVehicleDefault(null, true);
                return START_NOT_STICKY;
            }
            // The previous worker is interrupted and detached from the delegate before its
            // replacement is created.
            stopCommand();
            if (SettingsHelper.isAutoConnection(getApplicationContext()) && jobThread == null || intent != null
                    || !intent.getBooleanExtra(KEY_IS_AUTO_RECONNECTION, false)) {
                // From Android Q the foreground type is given explicitly as connected device; both
                // branches post the same ongoing, vibrating notification.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    startForeground(2, getNotification(getString(R.string.notification_title), getString(R.string.notification_connection_message), R.drawable.ic_launcher_notification,
                            true, true), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } else {
                    startForeground(2, getNotification(getString(R.string.notification_title), getString(R.string.notification_connection_message), R.drawable.ic_launcher_notification,
                            true, true));
                }
            }
            // Service hash code plus startId, for example 12345(3); JobThread appends its own hash
            // code to it.
            String commandId = hashCode() + "(" + startId + ")";
            this.jobThread = new JobThread(intent, commandId, this.connectToVehicleDelegate);
            this.jobThread.start();
        } catch (NullPointerException e) {
            String message = TAG + ": commandflags = " + commandFlags + "startId = " + startId + "\n" + e;
            Log.logCrashlyticsException(new NullPointerException(message));
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.logCrashlyticsException(e);
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "#onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Cancels only once; a thread already cancelled is left alone. Used by onStartCommand,
     * onDestroy and the helper.
     */
    public void stopCommand() {
        Log.d(TAG, "#stopCommand()");
        if (jobThread != null && !jobThread.isCancel()) {
            jobThread.cancel();
        }
    }

    /**
     * Returned from onBind; clients in the same process cast to it and call getService.
     */
    public class ConnectToVehicleServiceBinder extends Binder {
        public ConnectToVehicleService getService() {
            return ConnectToVehicleService.this;
        }
    }

}
