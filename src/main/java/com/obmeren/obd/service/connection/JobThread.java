/*
 * Worker thread for one service start command. It waits an optional delay, then asks the delegate
 * to connect. When the intent requested auto reconnection and the setting allows it, the thread
 * repeats after the configured delay until a connection succeeds or the thread is interrupted.
 * Intent values are read once in the constructor, and the service reads isCancel and isJobPaused
 * from other threads.
 */
package com.obmeren.obd.service.connection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.obmeren.obd.App;
import com.obmeren.obd.data.ConnectToVehicleKey;
import com.obmeren.obd.data.settings.SettingsHelper;

class JobThread extends Thread {

    private String commandId;
    private int sleepTime;
    private boolean isAuto;
    private boolean isCancel;
    private boolean isJobPaused;
    private boolean isConnected;
    private ResultReceiver resultReceiver;
    private ConnectToVehicleDelegate connectToVehicleDelegate;

    JobThread(Intent intent, String commandId, ConnectToVehicleDelegate connectToVehicleDelegate) {
        this.isJobPaused = false;
        this.isCancel = false;
        if (intent != null) {
            this.isAuto = intent.getBooleanExtra(ConnectToVehicleService.KEY_IS_AUTO_RECONNECTION, false);
            // A DEFAULT_START intent connects at once, and any other start mode waits the
            // configured delay first. The intent needs KEY_STARTING and an action, otherwise this
            // throws NullPointerException, which onStartCommand catches.
            this.sleepTime = intent.getStringExtra(ConnectToVehicleService.KEY_STARTING).equals(ConnectToVehicleService.DEFAULT_START) ? 0 : SettingsHelper.getConnectionDelay(App.getInstance());
            if (intent.getAction().equals(ConnectToVehicleKey.CONNECTION_TO_VEHICLE_ACTION)) {
                this.resultReceiver = intent.getParcelableExtra(ConnectToVehicleKey.PARAM_RECEIVER);
            }
        }
        this.connectToVehicleDelegate = connectToVehicleDelegate;
        this.commandId = commandId + "_Th<" + this.hashCode() + ">";
        this.isConnected = true;
    }

    private void setPause() throws InterruptedException {
        // Paused is reported only for a positive delay. After the first wait the delay is reloaded
        // from settings, so every retry waits the configured value even when the first attempt had
        // none.
        this.isJobPaused = this.sleepTime > 0;
        Thread.sleep((long) this.sleepTime);
        this.isJobPaused = false;
        this.sleepTime = SettingsHelper.getConnectionDelay(App.getInstance());
    }

    private void startWork() throws InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            setPause();
            try {
                if (resultReceiver != null) {
                    resultReceiver.send(ConnectToVehicleKey.STATUS_RUNNING, Bundle.EMPTY);
                }
                connectToVehicleDelegate.setResultReceiver(resultReceiver);
                connectToVehicleDelegate.setThread(this);
                this.isConnected = connectToVehicleDelegate.startConnection(App.getInstance());
                // Stops after one attempt unless auto reconnection was requested, the attempt
                // failed and the auto connection setting is still on. For example, isAuto true, a
                // failed attempt and the setting on lead to another loop.
                if ((!this.isAuto || this.isConnected) || !SettingsHelper.isAutoConnection(App.getInstance())) {
                    return;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the delegate before interrupting, so a running attempt stops reporting to the
     * receiver. The interrupt ends any sleep with InterruptedException, which run only prints.
     */
    public void cancel() {
        this.isCancel = true;
        if (this.connectToVehicleDelegate != null) {
            this.connectToVehicleDelegate.setResultReceiver(null);
            this.connectToVehicleDelegate.unregisterListeners();
            this.connectToVehicleDelegate = null;
        }
        this.interrupt();
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isJobPaused() {
        return this.isJobPaused;
    }

    public void run() {
        try {
            startWork();
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

}
