/*
 * A result receiver that also reports the current connection state and progress and supplies
 * separate binding listeners for the vehicle and OBD services.
 */
package com.obmeren.obd.service;

import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.service.connection.AppResultsReceiver;

public interface OnUiConnectionResultReceiver extends AppResultsReceiver.Receiver {

    int getConnectionState();

    int getConnectionProgress();

    OnBindingStateListener getVehicleBindingListener();

    OnBindingStateListener getObdBindingListener();

    void unregisterListener();

    /**
     * Callbacks for progress and status changes, plus a check whether the activity is active.
     */
    interface OnChangeConnectionState {
        void connectionProgressChanged(int connectionProgress);

        void connectionStatusChanged(StateConnection stateConnection);

        boolean isActivityActive();
    }
}
