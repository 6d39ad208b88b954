/*
 * Tints two connection icons, one for the adapter link and one for the vehicle link, and pulses
 * them through a shared AlphaAnimationManager as connection events arrive. Progress updates split
 * connecting into an adapter phase and a vehicle phase. State updates stop all pulsing and set the
 * final colours. currentState records the last state applied, so repeated events change nothing,
 * and the public setConnectionState paints any given view with it.
 */
package com.obmeren.obd.model.stateconnection.icons;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.stateconnection.ConnectionState;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.stateconnection.icons.animation.AlphaAnimationManager;

public class IconConnectionHelper implements ConnectionState {

    private final View icConnectionAdapter;
    private final View icConnectionVehicle;

    /**
     * One manager drives the pulse for both icons, starting and stopping it per view.
     */
    private final AlphaAnimationManager animationManager;

    private IconConnectionState currentState;

    public IconConnectionHelper(View icConnectionAdapter, View icConnectionVehicle) {
        this.icConnectionAdapter = icConnectionAdapter;
        this.icConnectionVehicle = icConnectionVehicle;

        animationManager = new AlphaAnimationManager();
    }

    @Override
    public void updateState(int progress) {
        // The threshold splits progress into two phases: 39 pulses the adapter icon, while 40 and
        // above pulse the vehicle icon. A repeat within the same phase returns before touching the
        // views.
        if (progress < 40) {
            if (currentState == IconConnectionState.connectionProgressToAdapter) return;
            currentState = IconConnectionState.connectionProgressToAdapter;

            setConnectionState(icConnectionVehicle, IconConnectionState.connectionProgressToAdapter);
            setConnectionState(icConnectionAdapter, IconConnectionState.connectionProgressToAdapter);

            useAnimation(icConnectionVehicle, false);
            useAnimation(icConnectionAdapter, currentState.isAnimated());
        } else {
            if (currentState == IconConnectionState.connectionProgressToVehicle) return;
            currentState = IconConnectionState.connectionProgressToVehicle;

            // In the vehicle phase, the vehicle icon keeps the adapter-phase colour while the
            // adapter icon takes the vehicle-phase colour.
            setConnectionState(icConnectionVehicle, IconConnectionState.connectionProgressToAdapter);
            setConnectionState(icConnectionAdapter, IconConnectionState.connectionProgressToVehicle);

            // The adapter pulse is stopped so that only the vehicle icon pulses.
            useAnimation(icConnectionAdapter, false);
            useAnimation(icConnectionVehicle, currentState.isAnimated());
        }
    }

    @Override
    public void updateState(StateConnection connectionState) {

        // Pulsing stops before the repeat check, so even a repeated state leaves both icons still.
        useAnimation(icConnectionVehicle, false);
        useAnimation(icConnectionAdapter, false);

        switch (connectionState) {
            case disconnect:
                // With auto connection on, a disconnect shows the waiting colours instead of the
                // disconnected ones.
                if (SettingsHelper.isAutoConnection(App.getInstance().getBaseContext())) {
                    if (currentState == IconConnectionState.connectionWait) return;
                    currentState = IconConnectionState.connectionWait;

                    setConnectionState(icConnectionAdapter, currentState);
                    setConnectionState(icConnectionVehicle, currentState);
                } else {
                    if (currentState == IconConnectionState.disconnect) return;
                    currentState = IconConnectionState.disconnect;

                    setConnectionState(icConnectionAdapter, currentState);
                    setConnectionState(icConnectionVehicle, currentState);
                }
                break;
            case connect:
                if (currentState == IconConnectionState.connect) return;
                currentState = IconConnectionState.connect;

                setConnectionState(icConnectionAdapter, currentState);
                setConnectionState(icConnectionVehicle, currentState);
                break;
        }
    }

    @Override
    public void setConnectionState(View descriptionConnectionView) {
        setConnectionState(descriptionConnectionView, currentState);
    }

    private void setConnectionState(View connectionLinkView, IconConnectionState connectionState) {
        // Before the first update currentState is null and nothing is tinted. Views that are not
        // an ImageView, null included, are skipped. The tint goes on the drawable the view
        // currently holds, with getIconsColor read as a colour resource id.
        if (connectionState == null) return;
        if (connectionLinkView instanceof ImageView) {
            DrawableCompat.setTint(
                    ((ImageView) connectionLinkView).getDrawable(),
                    ContextCompat.getColor(
                            connectionLinkView.getContext(),
                            connectionState.getIconsColor()));
        }
    }

    private void useAnimation(View connectionLinkView, boolean enabled) {
        // Null views are skipped here, whereas setConnectionState relies on its instanceof check
        // to pass over null.
        if (connectionLinkView == null) return;
        if (enabled) {
            animationManager.startAnimation(connectionLinkView);
        } else {
            animationManager.stopAnimation(connectionLinkView);
        }
    }
}
