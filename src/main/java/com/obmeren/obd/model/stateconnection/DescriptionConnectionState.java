/*
 * Three display states, each tied to a string resource that is turned into text through the given
 * Context when it is shown.
 */
package com.obmeren.obd.model.stateconnection;

import android.content.Context;

import com.obmeren.obd.R;

public enum DescriptionConnectionState {
    disconnect(R.string.text_status_connection_off),
    connectionProgress(R.string.notification_connection_message),
    connect(R.string.text_status_connection_on);

    private final int descriptionRes;

    DescriptionConnectionState(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    public String getDescription(Context context) {
        return context.getString(descriptionRes);
    }
}
