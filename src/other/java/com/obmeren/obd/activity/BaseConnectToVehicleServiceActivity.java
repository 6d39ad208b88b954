/*
 * Base activity that binds to the vehicle-connection service through connectionManager for as long
 * as the activity is visible and shows connection state in a footer. onCreate wires the UI result
 * receiver as listener and results receiver, onStart binds and onStop unbinds, onRestart rewires
 * and refreshes the footer, and onDestroy detaches the receiver. isConnected reports true in
 * emulator mode after building a demo session; otherwise it defers to connectionManager.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.units.DemoModeManager;
import com.obmeren.obd.service.OnUiConnectionResultReceiver;
import com.obmeren.obd.service.UiConnectionResultReceiverWrapper;
import com.obmeren.obd.settings.SettingsHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseConnectToVehicleServiceActivity extends BaseObdServiceActivity implements
        OnUiConnectionResultReceiver.OnChangeConnectionState {

    protected FrameLayout footerConnectionStatus;
    protected TextView tvConnectionStatus;
    protected Handler mHandler;

    /**
     * The receiver gets whatever handler setHandler supplies, which is null unless a subclass
     * overrides it.
     */
    @Override
    protected OnUiConnectionResultReceiver getUiConnectionResultReceiver() {
        return new UiConnectionResultReceiverWrapper(App.getInstance().getBaseContext(), setHandler(),
                this, connectionManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_to_vehicle);
        // Calls setHandler a second time; the handler kept here is a separate result from the one
        // given to the receiver.
        mHandler = setHandler();
        connectionManager.setConnectionToVehicleListener(uiConnectionResultReceiver.getVehicleBindingListener());
        connectionManager.setResultsReceiver(uiConnectionResultReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectionManager.doBindServiceConnectToVehicle();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        connectionManager.setConnectionToVehicleListener(uiConnectionResultReceiver.getVehicleBindingListener());
        connectionManager.setResultsReceiver(uiConnectionResultReceiver);
        // While a connection attempt is still running and not paused, the footer shows its percent
        // progress. Otherwise it shows the plain connected or disconnected state.
        if (!isConnected() && connectionManager.isJobAlive() && !connectionManager.isJobPause()) {
            updateUiByConnectionProgress(uiConnectionResultReceiver.getConnectionProgress());
        } else {
            updateUiByConnectionStatus(isConnected() ? StateConnection.connect : StateConnection.disconnect);
        }
    }

    @Override
    protected void onStop() {
        connectionManager.doUnbindServiceConnectToVehicle();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy; clears the results receiver before unregistering the
        // listener, then hands connectionManager the receiver's OBD binding listener.
        super.onDestroy();
        unregisterUiConnectionResultReceiver();
        TwoStageRate.release();
    }

    @Override
    public void updateUiByConnectionProgress(int progress) {
        if (tvConnectionStatus != null) {
            // Passes the progress number and a literal "%" as format arguments, so the string
            // resource decides how they are laid out.
            tvConnectionStatus.setText(getResources().getString(R.string.txt_footer_connection_status_progress, progress, "%"));
        }
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        // Does nothing until initFooterStatusConnection has looked up both views.
        if (footerConnectionStatus != null && tvConnectionStatus != null) {
            switch (stateConnection) {
                // Demo mode hides the footer exactly as a real connection does.
                case connect:
                case demo:
                    footerConnectionStatus.setVisibility(View.GONE);
                    break;
                case disconnect:
                    footerConnectionStatus.setVisibility(View.VISIBLE);
                    tvConnectionStatus.setText(getString(R.string.txt_footer_connection_status_waiting));
                    break;
            }
        }
    }

    @Override
    public boolean isActivityActive() {
        return isActive;
    }

    /**
     * In emulator mode each call clears and rebuilds a CAN demo Session, so every check resets the
     * session state. It reads the first two demo ECUs, so the demo array must hold at least two.
     */
    protected boolean isConnected() {
        if (SettingsHelper.isEmulatorModeEnabled(App.getInstance().getBaseContext())) {
            Session.clean();
            DemoModeManager demoModeManager = new DemoModeManager(DemoModeManager.DemoMode.CAN);
            Ecu[] ecuArray = demoModeManager.getEcuArray();
            Session.init(App.getInstance().getApplicationContext(), "session_emulator_id", demoModeManager.getProtocol(), ecuArray);
            Map<String, FuelConsumptionType> fuelTypeMap = new HashMap<>();
            // The first demo ECU reports fuel consumption as MAP; the second reports none.
            fuelTypeMap.put(ecuArray[0].getId(), FuelConsumptionType.MAP);
            fuelTypeMap.put(ecuArray[1].getId(), FuelConsumptionType.NONE);
            Session.getInstance().setFuelConsumptionTypeMap(fuelTypeMap);
            return true;
        }
        return connectionManager.isConnected();
    }

    protected void connectToVehicle() {
        boolean isAutoConnection = SettingsHelper.isAutoConnection(this);
        connectionManager.connectToVehicle(uiConnectionResultReceiver, isAutoConnection);
        connectionManager.setResultsReceiver(uiConnectionResultReceiver);
    }

    /**
     * Hook for subclasses; the base returns null.
     */
    protected Handler setHandler() {
        return null;
    }

    protected void checkSavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Subclasses call this after their layout holds the footer views; it starts the footer in the
     * disconnected state.
     */
    protected void initFooterStatusConnection() {
        footerConnectionStatus = findViewById(R.id.footer_connection_status);
        tvConnectionStatus = findViewById(R.id.tv_connection_status);
        updateUiByConnectionStatus(StateConnection.disconnect);
    }

    private void unregisterUiConnectionResultReceiver() {
        connectionManager.setResultsReceiver(null);
        uiConnectionResultReceiver.unregisterListener();
        connectionManager.setConnectionToObdListener(uiConnectionResultReceiver.getObdBindingListener());
    }

}
