/*
 * Drives a two-stage vehicle link: a vehicle-connection service is started and bound first, and
 * when it reports a finished connection the OBD service is started and bound for command traffic.
 * Both service helpers are created by setConnectionToObdListener and
 * setConnectionToVehicleListener, so those must run before any method that touches
 * obdServiceHelper or connectToVehicleServiceHelper. ReceiverVehicleWrapper sits between the
 * vehicle service and the caller's receiver and reacts to the outcome before forwarding it. A
 * static broadcast receiver listens for connection-check results from the OBD service and either
 * starts a fresh default connection or, in the UI variant, tears down and reconnects through this
 * instance.
 */
package com.obmeren.obd.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.obmeren.obd.App;
import com.obmeren.obd.data.ConnectToVehicleKey;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.communication.ObdServiceHelper;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.AppResultsReceiver;
import com.obmeren.obd.service.connection.ConnectToVehicleServiceHelper;
import com.obmeren.obd.service.connection.bluetooth.BluetoothManager;
import com.obmeren.obd.util.Log;

import java.util.List;

/**
 * Bluetooth connection manager
 */
public class ConnectionManager {

    private static final String TAG = ConnectionManager.class.getCanonicalName();
    private final Context context;
    private ObdServiceHelper obdServiceHelper;
    private ConnectToVehicleServiceHelper connectToVehicleServiceHelper;
    private ProducerCallbackListener producerCallbackListener;
    private ReceiverVehicleWrapper receiverVehicleWrapper;

    /**
     * Static, so one slot is shared by all instances. The UI variant unregisters the receiver held
     * here before it registers its own, so only the latest one stays registered.
     */
    private static BroadcastReceiver broadcastReceiverRecheckConnection;

    /**
     * Uses the application context and registers no broadcast receiver, unlike the Context
     * constructor.
     */
    public ConnectionManager() {
        context = App.getInstance();
    }

    /**
     * Registers the UI recheck receiver right away; the given context is used only for settings
     * lookups, while registration always goes through the App instance.
     */
    public ConnectionManager(Context context) {
        this.context = context;
        setBroadcastReceiverRecheckConnectionForUi();
    }

    /**
     * If connect throws, the bind step is skipped and the exception is only logged, so callers get
     * no signal that the OBD service did not start.
     */
    private void connectToObd() {
        Log.d(TAG, "#connectToObd");
        try {
            obdServiceHelper.connect();
            obdServiceHelper.doBindService();
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.logCrashlyticsException(e);
        }
    }

    /**
     * Lets this manager act on the vehicle service's outcome before the caller sees it;
     * resultsReceiver may be null, in which case results are handled here only.
     */
    private class ReceiverVehicleWrapper implements AppResultsReceiver.Receiver {
        private AppResultsReceiver.Receiver resultsReceiver;

        ReceiverVehicleWrapper(AppResultsReceiver.Receiver resultsReceiver) {
            this.resultsReceiver = resultsReceiver;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Runs on every result code, not only at finish; it binds only when the OBD service is
            // already running.
            doBindServiceConnectToObd();
            // 300: connection status; PARAM_RESULT 0 = connected, 1 = error
            if (resultCode == ConnectToVehicleKey.STATUS_FINISH) {
                // A PARAM_RESULT other than 0 or 1 matches neither case, but the vehicle service
                // is still unbound below.
                switch (resultData.getInt(ConnectToVehicleKey.PARAM_RESULT)) {
                    case 0:
                        // On success the vehicle service leaves the foreground and the OBD service
                        // is started and bound in its place.
                        connectToVehicleServiceHelper.stopForeground();
                        connectToObd();
                        break;
                    case 1:
                        closeBluetoothConnection();
                        break;
                }
                doUnbindServiceConnectToVehicle();
            }
            // The extra stopForeground on error with auto-connection off happens only when a
            // caller receiver is present; with a null receiver the vehicle service stays in the
            // foreground after a failed attempt.
            if (resultsReceiver != null) {
                resultsReceiver.onReceiveResult(resultCode, resultData);
                if (resultCode == ConnectToVehicleKey.STATUS_FINISH) {
                    if (1 == resultData.getInt(ConnectToVehicleKey.PARAM_RESULT)) {
                        if (!SettingsHelper.isAutoConnection(context)) {
                            connectToVehicleServiceHelper.stopForeground();
                        }
                    }
                }
            }
        }
    }


    private ObdService getObdService() {
        Log.d(TAG, "#getObdService");
        return obdServiceHelper.getService();
    }

    private void isProducerProgress(boolean isProgress) {
        // The listener is optional; with none set, progress changes are dropped.
        if (producerCallbackListener == null) return;
        producerCallbackListener.isProgress(isProgress);
    }

    /**
     * Broadcast receiver used to manage connection
     */
    public void setBroadcastReceiverRecheckConnection() {
        broadcastReceiverRecheckConnection = new BroadcastReceiver() {
            /**
             * Receive intent for recheck connection to vehicle
             * @param context context
             * @param intent intent
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to true, so only an explicit false triggers a
                // reconnect.
                boolean isResultSuccess = intent.getBooleanExtra(ObdService.KEY_CHECK_CONNECTION_RESULT, true);
                if (!isResultSuccess) {
                    // Works on a fresh manager rather than the registering one; both setters must
                    // run first because connectToVehicleDefault uses the helpers they create. With
                    // auto-connection on and the vehicle service stopped,
                    // setConnectionToVehicleListener itself already calls connectToVehicle before
                    // the default connect runs.
                    ConnectionManager connectionManager = new ConnectionManager();
                    connectionManager.setConnectionToObdListener(null);
                    connectionManager.setConnectionToVehicleListener(null);
                    connectionManager.connectToVehicleDefault(null, true);
                }
            }
        };
        // From API 33 the exported flag is available; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.getInstance().registerReceiver(broadcastReceiverRecheckConnection, new IntentFilter(ObdService.ACTION_CHECK_CONNECTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            App.getInstance().registerReceiver(broadcastReceiverRecheckConnection, new IntentFilter(ObdService.ACTION_CHECK_CONNECTION));
        }
    }

    /**
     * Broadcast receiver used to manage connection after checking device connection
     */
    public void setBroadcastReceiverRecheckConnectionForUi() {
        // unregisterReceiverRecheckConnection nulls the slot only after a successful unregister,
        // so the catch must clear it itself.
        try {
            unregisterReceiverRecheckConnection();
        } catch (IllegalArgumentException e) {
            // Registered on a context that is gone: there is nothing left to remove.
            broadcastReceiverRecheckConnection = null;
        }
        broadcastReceiverRecheckConnection = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isResultSuccess = intent.getBooleanExtra(ObdService.KEY_CHECK_CONNECTION_RESULT, true);
                // Calls back into the instance that registered it, so that instance's helpers and
                // receiverVehicleWrapper are what get used.
                onRecheckConnection(isResultSuccess);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.getInstance().registerReceiver(broadcastReceiverRecheckConnection, new IntentFilter(ObdService.ACTION_CHECK_CONNECTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            App.getInstance().registerReceiver(broadcastReceiverRecheckConnection, new IntentFilter(ObdService.ACTION_CHECK_CONNECTION));
        }
    }

    private void onRecheckConnection(boolean isResultSuccess) {
        Log.d(TAG, "#onRecheckConnection");

        // The vehicle link is closed first whatever the check result.
        closeConnectToVehicle();

        if (!isResultSuccess) {
            // On a failed check the OBD service leaves the foreground and is unbound only if the
            // helper currently holds a service reference.
            if (obdServiceHelper.getService() != null) {
                obdServiceHelper.getService().stopForeground(true);
                doUnbindServiceConnectToObd();
            }
        }

        // Example: auto-connection on, vehicle service running, job alive gives false and no
        // reconnect; auto-connection off with the job not alive gives true, and connect runs with
        // connectionType false.
        if ((SettingsHelper.isAutoConnection(context)
                && !isServiceVehicleRunning()) || !isJobAlive()) {
            boolean connectionType = SettingsHelper.isAutoConnection(context);
            try {
                // Reuses the existing receiverVehicleWrapper, so results go to whichever caller
                // receiver was last set on this instance.
                connectToVehicleServiceHelper.connect(receiverVehicleWrapper, connectionType);
                connectToVehicleServiceHelper.doBindService();
            } catch (ForegroundServiceStartNotAllowedException e) {
                Log.logCrashlyticsException(e);
            }
        }
    }

    /**
     * Clean interrupt and Close the connection to the service.
     */
    public void closeBluetoothConnection() {
        Log.d(TAG, "#closeBluetoothConnection");
        // No-op when the OBD service is not running.
        if (!isServiceObdRunning()) return;
        obdServiceHelper.closeBluetoothConnection();
    }

    public void closeConnectToVehicle() {
        Log.d(TAG, "#closeConnection");
        // Drops the Bluetooth link through the static BluetoothManager before closing the vehicle
        // service's connection.
        BluetoothManager.disconnect();
        connectToVehicleServiceHelper.closeConnection();
    }

    public void closeObdConnection() {
        if (!isServiceObdRunning()) return;
        obdServiceHelper.closeConnection();
    }

    /**
     * Connect to vehicle
     *
     * @param resultsReceiver         resultsReceiver
     * @param isAutoConnectOnStartApp Is auto connection on start app
     */
    public void connectToVehicle(AppResultsReceiver.Receiver resultsReceiver, boolean isAutoConnectOnStartApp) {
        Log.d(TAG, "#connectToVehicle");
        // The flag is stored first, so the auto-connect setting matches this attempt even if
        // starting the service then fails.
        SettingsHelper.setAutoConnection(context, isAutoConnectOnStartApp);
        // Each call replaces the wrapper, so only the latest caller receiver gets later results.
        receiverVehicleWrapper = new ReceiverVehicleWrapper(resultsReceiver);
        try {
            connectToVehicleServiceHelper.connect(receiverVehicleWrapper, isAutoConnectOnStartApp);
            connectToVehicleServiceHelper.doBindService();
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.logCrashlyticsException(e);
        }
    }

    /**
     * Connect to vehicle with data for default protocol
     *
     * @param resultsReceiver         resultsReceiver
     * @param isAutoConnectOnStartApp Is auto connection on start app
     */
    public void connectToVehicleDefault(AppResultsReceiver.Receiver resultsReceiver, boolean isAutoConnectOnStartApp) {
        Log.d(TAG, "#connectToVehicleDefault");
        SettingsHelper.setAutoConnection(context, isAutoConnectOnStartApp);
        receiverVehicleWrapper = new ReceiverVehicleWrapper(resultsReceiver);
        try {
            // Same as connectToVehicle except that it passes the DEFAULT_START tag and also
            // installs the wrapper with setResultsReceiver before binding.
            connectToVehicleServiceHelper.connect(receiverVehicleWrapper, isAutoConnectOnStartApp,
                    "DEFAULT_START");
            connectToVehicleServiceHelper.setResultsReceiver(receiverVehicleWrapper);
            connectToVehicleServiceHelper.doBindService();
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.logCrashlyticsException(e);
        }
    }

    /**
     * Clean closes connection and turn off auto-connection.
     */
    public void disconnect() {
        Log.d(TAG, "#disconnect");
        // Clearing auto-connection first stops a later setConnectionToVehicleListener call from
        // reconnecting on its own.
        SettingsHelper.setAutoConnection(context, false);
        closeBluetoothConnection();
        closeConnectToVehicle();
    }

    public void doBindServiceConnectToObd() {
        Log.d(TAG, "#doBindServiceConnectToObd");
        if (!isServiceObdRunning()) {
            return;
        }
        obdServiceHelper.doBindService();
    }

    public void doBindServiceConnectToVehicle() {
        Log.d(TAG, "#doBindService");
        // Binds only when the vehicle service is running and its job is alive or paused; otherwise
        // it returns silently.
        if (!connectToVehicleServiceHelper.isServiceRunning()
                || !(isJobAlive() || isJobPause())) {
            return;
        }
        connectToVehicleServiceHelper.doBindService();
    }

    public void doUnbindServiceConnectToObd() {
        Log.d(TAG, "#doUnbindServiceConnectToObd");

        obdServiceHelper.doUnbindService();
    }

    public void doUnbindServiceConnectToVehicle() {
        Log.d(TAG, "#doUnbindService");
        connectToVehicleServiceHelper.doUnbindService();
    }

    /**
     * Is the connection to the service open yet?
     *
     * @return "true" if the service is connected
     */
    public boolean isConnected() {
        Log.d(TAG, "#isConnected");
        // Any state other than UNBOUND, including BIND_IN_PROGRESS, falls through to the socket
        // check.
        if (obdServiceHelper.getStateBinding() == OnBindingStateListener.UNBOUND) return false;
        return isSocketConnected();
    }

    public boolean isJobAlive() {
        return connectToVehicleServiceHelper.isJobAlive();
    }

    public boolean isJobPause() {
        return connectToVehicleServiceHelper.isJobPause();
    }

    public boolean isObdServiceBound() {
        Log.d(TAG, "#isObdServiceBound");
        return obdServiceHelper.isServiceBound();
    }

    public boolean isServiceObdRunning() {
        return obdServiceHelper.isServiceRunning();
    }

    public boolean isServiceVehicleRunning() {
        return connectToVehicleServiceHelper.isServiceRunning();
    }

    public ObdSocket getSocket() {
        return obdServiceHelper.getSocket();
    }

    public boolean isSocketConnected() {
        // Reads the static ObdSocket rather than the helper's socket.
        ObdSocket obdSocket = ObdSocket.getSocket();
        return obdSocket != null && obdSocket.isConnected();
    }

    public boolean isVehicleServiceBound() {
        Log.d(TAG, "#isVehicleServiceBound");
        return connectToVehicleServiceHelper.isServiceBound();
    }

    public void putCommandSync(UiObdCommandWrapper uiObdCommandWrapper) {
        Log.d(TAG, "#startProducer");
        // Commands are dropped silently while the OBD service is unbound.
        if (!obdServiceHelper.isServiceBound()) return;
        getObdService().putCommandSync(uiObdCommandWrapper);
    }

    /**
     * Set the binding state listener for the OBD service
     *
     * @param listener the listener
     */
    public void setConnectionToObdListener(OnBindingStateListener listener) {
        // Creates a new helper on each call, discarding any previous helper and its listener.
        obdServiceHelper = new ObdServiceHelper(listener);
    }

    /**
     * Set ConnectionToVehicleListener
     *
     * @param listener the listener
     */
    public void setConnectionToVehicleListener(OnBindingStateListener listener) {
        Log.d(TAG, "#setConnectionToVehicleListener");
        // Obtained from getInstance rather than constructed, unlike the OBD helper.
        connectToVehicleServiceHelper = ConnectToVehicleServiceHelper.getInstance(listener);
        // With auto-connection on: if the vehicle service is already running, only the OBD bind is
        // attempted; otherwise a full auto connection starts with no caller receiver.
        if (SettingsHelper.isAutoConnection(context)) {
            if (connectToVehicleServiceHelper.isServiceRunning()) {
                doBindServiceConnectToObd();
            } else {
                connectToVehicle(null, true);
            }
        }
    }


    public void setProducerCallbackListener(ProducerCallbackListener producerCallbackListener) {
        this.producerCallbackListener = producerCallbackListener;
    }

    /**
     * Set the Result Receiver for ConnectToVehicleService
     *
     * @param resultsReceiver resultsReceiver
     */
    public void setResultsReceiver(AppResultsReceiver.Receiver resultsReceiver) {
        Log.d(TAG, "#setResultsReceiver ");
        // Also rebinds the vehicle service when its job is alive or paused, so results of a
        // connection already in progress reach the new receiver.
        receiverVehicleWrapper = new ReceiverVehicleWrapper(resultsReceiver);
        connectToVehicleServiceHelper.setResultsReceiver(receiverVehicleWrapper);
        doBindServiceConnectToVehicle();
    }

    /**
     * Start producer
     *
     * @param cmds list of obd command
     */
    public void startProducer(List<UiObdCommandWrapper> cmds) {
        Log.d(TAG, "#startProducer");
        if (!obdServiceHelper.isServiceBound()) return;
        // The progress listener is told before the service call is made; nothing is reported if
        // the service is unbound.
        isProducerProgress(true);
        getObdService().startProducer(cmds);
    }

    /**
     * Start producer infinitely
     *
     * @param cmds list of obd command
     */
    public void startProducerInfinitely(List<UiObdCommandWrapper> cmds) {
        Log.d(TAG, "#startProducerInfinitely");
        if (!obdServiceHelper.isServiceBound()) return;
        isProducerProgress(true);
        getObdService().startProducerInfinitely(cmds);
    }

    /**
     * Stop producer
     */
    public void stopProducer() {
        Log.d(TAG, "#stopProducer");
        if (!obdServiceHelper.isServiceBound()) return;
        isProducerProgress(false);
        getObdService().stopProducer();
    }

    public void unregisterReceiverRecheckConnection() {
        if ((broadcastReceiverRecheckConnection != null)) {
            // Unregisters from the base context; if the receiver is not registered there, Android
            // throws IllegalArgumentException and the slot is left unchanged.
            App.getInstance().getBaseContext().unregisterReceiver(broadcastReceiverRecheckConnection);
            broadcastReceiverRecheckConnection = null;
        }
    }

    public void updateObdNotification() {
        Log.d(TAG, "#updateObdNotification");
        // Replaces the helper with one that has no binding listener, discarding any listener set
        // earlier, even when the OBD service is not running.
        obdServiceHelper = new ObdServiceHelper(null);
        if (!isServiceObdRunning()) return;
        obdServiceHelper.updateNotification();
    }
}
