/*
 * Contract for showing connection status on a view and reacting to state changes given either as
 * an int or as a StateConnection.
 */
package com.obmeren.obd.model.stateconnection;

import android.view.View;

public interface ConnectionState {
    void setConnectionState(View status_check);

    void updateState(int connectionState);

    void updateState(StateConnection stateConnection);
}
