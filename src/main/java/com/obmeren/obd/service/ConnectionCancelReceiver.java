package com.obmeren.obd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.connection.ConnectToVehicleService;

/**
 * Receives the "Disconnect" action of the connection notifications. An open screen is told first
 * through ACTION_CONNECTION_CANCEL_UI (BaseObdServiceActivity disconnects its ConnectionManager on
 * it); then auto-connection is turned off and the connection services that run are stopped, so
 * the connection also ends when no screen is open.
 */
public class ConnectionCancelReceiver extends BroadcastReceiver {

    public static final String ACTION_CONNECTION_CANCEL = "com.obmeren.obd.connection.service.cancel";
    /**
     * The UI action is the cancel action plus ".ui", so this receiver never handles its own
     * broadcast.
     */
    public static final String ACTION_CONNECTION_CANCEL_UI = ACTION_CONNECTION_CANCEL + ".ui";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!ACTION_CONNECTION_CANCEL.equals(action)) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_CONNECTION_CANCEL_UI).setPackage(context.getPackageName()));
        SettingsHelper.setAutoConnection(context, false);
        if (ConnectToVehicleService.isRunning()) {
            context.stopService(new Intent(context, ConnectToVehicleService.class));
        }
        if (ObdService.isRunning()) {
            context.stopService(new Intent(context, ObdService.class));
        }
    }
}
