/*
 * Shows connection status text in a view. It maps StateConnection values onto
 * DescriptionConnectionState and redraws only when the mapped state changes. currentState is
 * shared by both update paths and by setConnectionState(View), which can render that state onto
 * another view. Until the first update currentState is null, so rendering hides the view.
 */
package com.obmeren.obd.model.stateconnection;

import android.view.View;
import android.widget.TextView;

import com.obmeren.obd.App;
import com.obmeren.obd.data.settings.SettingsHelper;

public class ConnectionStatusTitleHelper implements ConnectionState {
    private final View descriptionView;
    private DescriptionConnectionState currentState;

    public ConnectionStatusTitleHelper(View descriptionView) {
        this.descriptionView = descriptionView;
    }

    /**
     * A null view does nothing, and a null state hides the view. A non-TextView with a state is
     * left as it is, and its visibility is not changed.
     */
    private void setConnectionState(View status, DescriptionConnectionState state) {
        if (status == null) {
            return;
        }
        if (state == null) {
            status.setVisibility(View.GONE);
        } else {
            if (status instanceof TextView) {
                status.setVisibility(View.VISIBLE);
                ((TextView) status).setText(state.getDescription(status.getContext()));
            }
        }
    }

    @Override
    public void setConnectionState(View status_check) {
        setConnectionState(status_check, currentState);
    }

    @Override
    public void updateState(int connectionState) {
        DescriptionConnectionState state = DescriptionConnectionState.connectionProgress;
        if (currentState != state) {
            currentState = state;
            setConnectionState(descriptionView, currentState);
        }
    }

    @Override
    public void updateState(StateConnection stateConnection) {
        DescriptionConnectionState state;
        switch (stateConnection) {
            case connect:
                state = DescriptionConnectionState.connect;
                if (currentState != state) {
                    currentState = state;
                    setConnectionState(descriptionView, currentState);
                }
                break;
            case disconnect:
                // When the auto-connection setting is on, read through the App instance's base
                // context, a disconnect shows the progress text instead of the disconnected text.
                if (SettingsHelper.isAutoConnection(App.getInstance().getBaseContext())) {
                    state = DescriptionConnectionState.connectionProgress;
                    if (currentState != state) {
                        currentState = state;
                        setConnectionState(descriptionView, currentState);
                    }
                } else {
                    state = DescriptionConnectionState.disconnect;
                    if (currentState != state) {
                        currentState = state;
                        setConnectionState(descriptionView, currentState);
                    }
                }
                break;
            // connectionWait leaves both currentState and the view unchanged.
            case connectionWait:
                break;

        }
    }
}
