/*
 * Drives two connection icons, one for the adapter link and one for the vehicle link, from
 * connection progress and connection events. Either updateState overload picks an
 * IconConnectionState, stores it in currentState, tints both icons with that state's color and
 * starts or stops their alpha pulse through the shared AlphaAnimationManager. currentState is the
 * only state kept between calls, and it lets a repeated state skip re-tinting.
 * setConnectionState(View) reapplies the stored state's tint to any given view.
 */
package com.obmeren.obd.model.stateconnection.icons;

import static com.obmeren.obd.model.stateconnection.icons.IconConnectionState.connect;
import static com.obmeren.obd.model.stateconnection.icons.IconConnectionState.connectionProgressToAdapter;
import static com.obmeren.obd.model.stateconnection.icons.IconConnectionState.connectionProgressToVehicle;
import static com.obmeren.obd.model.stateconnection.icons.IconConnectionState.connectionWait;
import static com.obmeren.obd.model.stateconnection.icons.IconConnectionState.disconnect;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.stateconnection.ConnectionState;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.stateconnection.icons.animation.AlphaAnimationManager;

/*
 * The logic of updating and displaying the connection icons
 * */
public class ConnectionStatusIconsHelper implements ConnectionState {

    private final View icConnectionAdapter; // connection to adapter
    private final AlphaAnimationManager animationManager; // alpha animation controls
    private final View icConnectionVehicle; // connection to vehicle
    /**
     * Null until the first updateState call; while it is null, setConnectionState(View) leaves the
     * view untouched.
     */
    private IconConnectionState currentState;

    public ConnectionStatusIconsHelper(View icConnectionAdapter, View icConnectionVehicle) {
        this.icConnectionAdapter = icConnectionAdapter;
        this.icConnectionVehicle = icConnectionVehicle;
        this.animationManager = new AlphaAnimationManager();
    }

    /**
     * Only an ImageView is tinted, and any other view is ignored. The color resource id from the
     * state is resolved against the view's own context, and the tint stays until another state is
     * applied.
     */
    private void setConnectionState(View icConnection, IconConnectionState iconConnectionState) {
        if (iconConnectionState == null)
            return;

        if (icConnection instanceof ImageView) {
            DrawableCompat.setTint(
                    ((ImageView) icConnection).getDrawable(),
                    ContextCompat.getColor(icConnection.getContext(), iconConnectionState.getIconsColor())
            );
        }
    }

    private void useAnimation(View view, boolean status) {
        if (view == null) return;
        if (status) {
            animationManager.startAnimation(view);
        } else {
            animationManager.stopAnimation(view);
        }
    }

    @Override
    public void setConnectionState(final View view) {
        setConnectionState(view, currentState);
    }

    @Override
    public void updateState(int progress) {
        /*
         * Depending on the progress, we set a specific icon state
         * */
        if (progress < 40) {
            if (currentState == connectionProgressToAdapter) return;
            currentState = connectionProgressToAdapter;

            setConnectionState(icConnectionVehicle, connectionProgressToAdapter);
            setConnectionState(icConnectionAdapter, connectionProgressToAdapter);

            useAnimation(icConnectionVehicle, false);
            useAnimation(icConnectionAdapter, currentState.isAnimated());

        } else {
            if (currentState == connectionProgressToVehicle) return;
            currentState = connectionProgressToVehicle;

            setConnectionState(icConnectionVehicle, connectionProgressToAdapter);
            setConnectionState(icConnectionAdapter, connectionProgressToVehicle);

            useAnimation(icConnectionAdapter, false);
            useAnimation(icConnectionVehicle, currentState.isAnimated());
        }
    }

    @Override
    public void updateState(StateConnection stateConnection) {

        // Animations stop before the duplicate check, so an event that repeats the current state
        // still ends any pulse and leaves the tints as they were.
        useAnimation(icConnectionVehicle, false);
        useAnimation(icConnectionAdapter, false);

        // A value with no case here only stops the animations and keeps currentState.
        switch (stateConnection) {
            case connect: {
                if (currentState == connect) return;
                currentState = connect;

                setConnectionState(icConnectionAdapter, connect);
                setConnectionState(icConnectionVehicle, connect);
            }
            break;

            case disconnect: {
                // The setting is read on each disconnect event. With auto-connection on, both
                // icons show the white waiting state instead of the red disconnected state.
                boolean isAutoConnection = SettingsHelper.isAutoConnection(App.getInstance().getBaseContext());
                if (isAutoConnection) {

                    if (currentState == connectionWait) return;
                    currentState = connectionWait;

                    setConnectionState(icConnectionAdapter, connectionWait);
                    setConnectionState(icConnectionVehicle, connectionWait);
                } else {
                    if (currentState == disconnect) return;
                    currentState = disconnect;

                    setConnectionState(icConnectionAdapter, disconnect);
                    setConnectionState(icConnectionVehicle, disconnect);
                }
            }
            break;
        }
    }
}
