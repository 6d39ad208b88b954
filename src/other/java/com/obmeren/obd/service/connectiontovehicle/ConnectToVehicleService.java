/*
 * Runs a foreground service that makes connection attempts to a vehicle on a background JobThread
 * and reports progress through a ResultReceiver carried in the start intent. Each start command
 * cancels any previous job, shows the ongoing notification and starts a new JobThread that shares
 * the service's single ConnectToVehicle instance. When the system redelivers an intent after the
 * process was killed, the service reconnects through ConnectionManager instead of starting a job.
 * Clients bind through ConnectToVehicleServiceBinder to query the job state or reach the
 * connection object, and the static running flag can be read without binding.
 */
package com.obmeren.obd.service.connectiontovehicle;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.os.ResultReceiver;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.ConnectionCancelReceiver;
import com.obmeren.obd.service.ConnectionManager;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.Log;

/**
 * Start connection to vehicle
 */

public class ConnectToVehicleService extends Service {

    private static final String TAG = ConnectToVehicleService.class.getName();
    public static final String KEY_STARTING = "KEY_ACTION";
    public static final String DEFAULT_START = "DEFAULT_START";
    public static final String START_WITH_PAUSE = "START_WITH_PAUSE";
    public static final String KEY_IS_AUTO_RECONNECTION = "KEY_IS_AUTO_RECONNECTION";
    private final IBinder binder = new ConnectToVehicleServiceBinder();
    private JobThread jobThread;
    private ConnectToVehicle obdConnection;
    /**
     * Static so that callers can check it without a binding; it is set in onCreate and cleared in
     * onDestroy.
     */
    private static boolean isRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        Log.d(TAG, "#onCreate()");
        obdConnection = new ConnectToVehicle();
    }

    @Override
    public int onStartCommand(Intent intent, int commandflags, int startId) {
        // START_FLAG_REDELIVERY is set only when the system restarts the service and resends the
        // last intent, which the START_REDELIVER_INTENT return value below asks for.
        boolean FOREGROUND_FLAG_RUNNING = (commandflags & START_FLAG_REDELIVERY) == START_FLAG_REDELIVERY;
        try {
            if (FOREGROUND_FLAG_RUNNING) {
                ConnectionManager manager = new ConnectionManager();
                manager.setConnectionToObdListener(null);
                manager.setConnectionToVehicleListener(null);
                // On a redelivered start the job thread is skipped and the connection is rebuilt
                // through ConnectionManager, and START_NOT_STICKY means the service is not
                // restarted again after this attempt.
                manager.connectToVehicleDefault(null, true);
                return START_NOT_STICKY;
            } else {
                // The running job is cancelled before it is replaced, so two JobThreads do not
                // keep working on the shared connection object.
                stopCommand();
                if (SettingsHelper.isAutoConnection(getApplicationContext()) && jobThread == null || intent != null || !intent.getBooleanExtra(KEY_IS_AUTO_RECONNECTION, false)) {
                    startForeground(2,
                            getNotification(getString(R.string.notification_title), getString(R.string.notification_connection_message),
                                    R.drawable.ic_launcher_notif, true, true));
                }

                // Builds a label for this command; for example a hash code of 123 and a startId of
                // 4 give "123(4)", which JobThread extends with its own hash code.
                String id = String.valueOf(this.hashCode()) + "(" + startId + ")";
                jobThread = new JobThread(intent, id, obdConnection);
                jobThread.start();
            }

        } catch (NullPointerException e) {
            String crash = TAG + ": commandflags = " + commandflags + "startId = " + startId + "\n" + e;
            Log.logCrashlyticsException(new NullPointerException(crash));
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.logCrashlyticsException(new ForegroundServiceStartNotAllowedException(e.getMessage()));
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "#onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "#onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "#onDestroy");
        isRunning = false;
        if (obdConnection != null) {
            // Listeners are removed and the socket is closed before the job is cancelled, because
            // cancel only drops the thread's reference and does not close the socket.
            obdConnection.unregisterListeners();
            obdConnection.closeSocket();
        }
        stopCommand();
        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * The tap action brings MainActivity forward as a launcher start, and the action button sends
     * the cancel broadcast to ConnectionCancelReceiver; ongoing notifications cannot be swiped
     * away, while the others dismiss themselves when tapped.
     */
    public Notification getNotification(String title, String text, int icon, boolean onGoing, boolean vibrate) {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        notificationIntent.addFlags(flags);

        final PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent intent = new Intent(this, ConnectionCancelReceiver.class);
        intent.setAction("com.obmeren.obd.connection.service.cancel");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setColor(ContextCompat.getColor(this, R.color.item_green))
                .setContentIntent(notificationPendingIntent)
                .setWhen(System.currentTimeMillis())
                .addAction(R.mipmap.ic_launcher, getResources().getString(R.string.txt_bnt_main_replace_to_disconnect), pendingIntent);

        // Notification channels exist only from Android O, so the channel id is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b.setChannelId("com.obmeren.obd.connection");
        }
        if (onGoing) {
            b.setOngoing(true);
        } else {
            b.setAutoCancel(true);
        }

        if (vibrate) {
            b.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        return b.build();
    }

    public void stopCommand() {
        if (jobThread != null) {
            // The cancelled check prevents a second cancel from running on a job that was already
            // stopped.
            if (!jobThread.isCancel()) {
                jobThread.cancel();
            }
        }
    }

    public ConnectToVehicle getConnectToVehicle() {
        return obdConnection;
    }

    public class ConnectToVehicleServiceBinder extends Binder {
        public ConnectToVehicleService getService() {
            return ConnectToVehicleService.this;
        }
    }

    public boolean isJobAlive() {
        // A thread that is still finishing after cancel counts as not alive.
        return jobThread != null && jobThread.isAlive() && !jobThread.isCancel();
    }

    public boolean isJobPause() {
        return jobThread != null && jobThread.isJobPause;
    }

    /**
     * Runs the connection attempts; with auto reconnection it retries after the configured delay
     * until a connection succeeds or auto connection is switched off in the settings.
     */
    class JobThread extends Thread {

        private boolean isJobPause = false;
        private ResultReceiver resultReceiver;
        private int sleepTime;
        private boolean isCancel = false;
        private String commandId;
        private ConnectToVehicle obdConnection;
        private boolean isConnected;
        private boolean isAuto;

        JobThread(Intent intent, String id, ConnectToVehicle obdConnection) {
            if (intent != null) {
                isAuto = intent.getBooleanExtra(KEY_IS_AUTO_RECONNECTION, false);
                // A DEFAULT_START begins the first attempt at once, and any other start value
                // waits the configured connection delay first.
                sleepTime = intent.getStringExtra(KEY_STARTING).equals(DEFAULT_START) ? 0 : SettingsHelper.getConnectionDelay(getApplicationContext());

                // The receiver is read only when the intent uses the action set by
                // ConnectionToVehicleHelper.
                if (intent.getAction().equals("com.obmeren.obdserviceconnectiontovehicle")) {
                    resultReceiver = intent.getParcelableExtra("PARAM_RECEIVER");
                }
            }
            this.obdConnection = obdConnection;
            commandId = id + "_" + "Th<" + this.hashCode() + ">";
            isConnected = true;
        }

        @Override
        public void run() {
            try {
                startWork();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * The flag is set first so that isJobAlive reports false at once; the receiver and
         * listeners are then detached so the stopped job reports nothing more, and the interrupt
         * wakes the thread from its sleep or ends its loop.
         */
        public void cancel() {
            isCancel = true;
            if (obdConnection != null) {
                obdConnection.setResultReceiver(null);
                obdConnection.unregisterListeners();
                obdConnection = null;
            }
            this.interrupt();
        }

        public boolean isCancel() {
            return isCancel;
        }

        private void startWork() throws InterruptedException {
            while (!Thread.currentThread().isInterrupted()) {
                setPause();
                try {
                    // Result code 100 is sent before each attempt, so the receiver hears of every
                    // retry and not only the first.
                    resultReceiver.send(100, Bundle.EMPTY);
                    obdConnection.setResultReceiver(resultReceiver);
                    obdConnection.setThread(this);
                    isConnected = obdConnection.startConnection(getApplicationContext());

                    if (!isAuto) {
                        break;
                    } else if (isConnected || !SettingsHelper.isAutoConnection(getBaseContext())) {
                        break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        private void setPause() throws InterruptedException {
            // Pause is reported only while a positive delay is being slept.
            isJobPause = sleepTime > 0;
            Thread.sleep(sleepTime);
            isJobPause = false;
            // After the first wait every retry uses the configured delay, even when the job began
            // with DEFAULT_START and a delay of zero.
            sleepTime = SettingsHelper.getConnectionDelay(getApplicationContext());
        }
    }
}
