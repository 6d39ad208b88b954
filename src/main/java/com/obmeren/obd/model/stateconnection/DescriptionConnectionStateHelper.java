/*
 * Turns connection events into a single line of text in one description view. It remembers the
 * last state shown, so repeated events do not rewrite the text. Both updateState overloads set
 * currentState and push it to the stored view, while the public setConnectionState applies the
 * same state to whatever view it is given.
 */
package com.obmeren.obd.model.stateconnection;

import android.view.View;
import android.widget.TextView;

import com.obmeren.obd.App;
import com.obmeren.obd.data.settings.SettingsHelper;

public class DescriptionConnectionStateHelper implements ConnectionState {

    private final View descriptionView;
    private DescriptionConnectionState currentState;

    public DescriptionConnectionStateHelper(View descriptionView){
        this.descriptionView = descriptionView;
    }

    @Override
    public void updateState(int progress) {
        // The progress value is not used: any progress means the connecting description, and the
        // early return skips repeats.
        if (currentState == DescriptionConnectionState.connectionProgress) return;

        currentState = DescriptionConnectionState.connectionProgress;
        setConnectionState(descriptionView, currentState);
    }

    @Override
    public void updateState(StateConnection connectionState) {
        switch (connectionState) {
            case disconnect:
                // With auto connection on, a disconnect shows the connecting description instead
                // of the disconnected one.
                if (SettingsHelper.isAutoConnection(App.getInstance().getBaseContext())) {
                    if (currentState == DescriptionConnectionState.connectionProgress) return;
                    currentState = DescriptionConnectionState.connectionProgress;
                    setConnectionState(descriptionView, currentState);
                } else {
                    if (currentState == DescriptionConnectionState.disconnect) return;
                    currentState = DescriptionConnectionState.disconnect;
                    setConnectionState(descriptionView, currentState);
                }
                break;
            case connect:
                if (currentState == DescriptionConnectionState.connect) return;
                currentState = DescriptionConnectionState.connect;
                setConnectionState(descriptionView, currentState);
                break;
        }
    }

    @Override
    public void setConnectionState(View descriptionConnectionView) {
        // Before any update currentState is null, so this call hides the given view.
        setConnectionState(descriptionConnectionView, currentState);
    }


    private void setConnectionState(View descriptionConnectionView, DescriptionConnectionState connectionState) {
        // A null state hides the view. A view that is not a TextView is left as it is, neither
        // shown nor changed.
        if (descriptionConnectionView == null) return;

        if (connectionState == null) {
            descriptionConnectionView.setVisibility(View.GONE);
            return;
        }

        if (descriptionConnectionView instanceof TextView) {
            descriptionConnectionView.setVisibility(View.VISIBLE);
            ((TextView) descriptionConnectionView)
                    .setText(connectionState.getDescription(descriptionConnectionView.getContext()));
        }
    }
}
