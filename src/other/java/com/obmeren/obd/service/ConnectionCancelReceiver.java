/*
 * Handles the connection cancel action by rebroadcasting the UI cancel action and marking the
 * connection inactive. It then builds a CancelTask wired to a ConnectionHandler and the shared
 * ConnectionState listener, and calls it depending on which services are up.
 */
package com.obmeren.obd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tasks.CancelTask;

import handlers.ConnectionHandler;
import handlers.ServiceFlags;

import com.obmeren.obd.service.connection.ConnectToVehicleService;

import state.ConnectionState;

import helpers.ServiceHelper;

public class ConnectionCancelReceiver extends BroadcastReceiver {

    /**
     * The appended ".ui" keeps this action distinct from the cancel action, so the receiver
     * ignores its own rebroadcast.
     */
    public static final String CANCEL_UI_ACTION = "com.obmeren.obd.connection.service.cancel" + ".ui";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals("com.obmeren.obd.connection.service.cancel")) {
            Intent intent2 = new Intent();
            intent2.setAction(CANCEL_UI_ACTION);
            context.sendBroadcast(intent2);
            ServiceHelper.setConnectionActive(context, false);
            CancelTask cancelTask = new CancelTask();
            ServiceHelper helper = new ServiceHelper(this, cancelTask, 21);
            cancelTask.handler = new ConnectionHandler(helper);
            ConnectionState state = ConnectionState.INSTANCE;
            // The listener is null when no ConnectionState instance exists.
            cancelTask.setListener(state != null ? state.listener : null);
            // The two checks are independent, so connect and disconnect may both run, or neither.
            if (ConnectToVehicleService.isRunning) {
                cancelTask.connect();
            }
            if (ServiceFlags.enabled) {
                cancelTask.disconnect();
            }
        }
    }
}
