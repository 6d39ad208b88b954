/*
 * Shows a freeze-frame snapshot for the connected vehicle. The first connect runs a freeze DTC
 * loader. If trouble codes exist, a second loader fetches the supported PIDs, and a fixed command
 * list is filtered down to those PIDs and switched to mode 2. The filtered commands, after a
 * freeze DTC command, go to the connection manager's producer, and their wrappers draw items into
 * infoLayout through mHandler. Later connects skip both loaders and restart the producer with the
 * list already filtered. If no codes come back, an empty-state text is shown, and the producer is
 * stopped in onStop.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.FreeItemAdapter;
import com.obmeren.obd.adapter.FreezeDtcItemAdapter;
import com.obmeren.obd.adapter.MainItemAdapter;
import com.obmeren.obd.loader.AvailablePidsLoader;
import com.obmeren.obd.loader.FreezeDtcLoader;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.control.EquivalentRatioCommand;
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand;
import com.obmeren.obd.obdcommands.commands.control.ModuleVoltageCommand;
import com.obmeren.obd.obdcommands.commands.engine.AbsoluteLoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.AuxiliaryInputStatusCommand;
import com.obmeren.obd.obdcommands.commands.engine.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.OilTempCommand;
import com.obmeren.obd.obdcommands.commands.engine.RPMCommand;
import com.obmeren.obd.obdcommands.commands.engine.RuntimeCommand;
import com.obmeren.obd.obdcommands.commands.engine.ThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.TimingAdvanceCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CatalystTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedAirFuelRatioCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEgrCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEvaporativePurgeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EgrErrorCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FindFuelTypeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelSystemStatusCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.CommandedSecondaryAirStatusCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor15Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor24Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor34Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensorsPresentIn2BanksCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensorsPresentIn4BanksCommand;
import com.obmeren.obd.obdcommands.commands.pressure.BarometricPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressure22Command;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.AirIntakeTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.AmbientAirTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.enums.FuelTrim;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FreezeFrameActivity extends BaseConnectToVehicleServiceActivity {
    private static final String TAG = FreezeFrameActivity.class.getSimpleName();

    /**
     * Full candidate list, filled by createLiveDataCommandList. Each instance the car supports is
     * also put into supportedByCarCommands.
     */
    private List<ObdCommand> allCommands = new ArrayList<>(100);
    /**
     * Commands the car supports, already in mode 2. Their order decides which four get the main
     * item adapter and which get the plain one.
     */
    private List<ObdCommand> supportedByCarCommands = new ArrayList<>(30);
    /**
     * Set when the freeze DTC loader delivers, whether or not codes were found. After an empty
     * result, a later connect starts the producer with only the freeze DTC command, because
     * supportedByCarCommands stays empty.
     */
    private boolean freezeDtcGotten;
    private LinearLayout infoLayout;
    /**
     * Created during construction on the main thread, so wrappers post their result updates to the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_freeze_frame);

        freezeDtcGotten = false;

        initViews();
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionStatus) {
        // Only the connect state acts here; any other state leaves the screen as it is.
        if (connectionStatus.equals(StateConnection.connect)) {

            if (freezeDtcGotten) {
                startServiceProducer();
            } else {
                startFreezeDtcLoader();
            }

        }
    }

    @Override
    protected void onStop() {
        // The producer is stopped only while the service is bound; otherwise there is nothing to
        // stop.
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
        super.onStop();
    }

    private void initViews() {
        infoLayout = findViewById(R.id.ll_info);
    }

    private void showEmptyScreen() {
        View noInfoText = findViewById(R.id.tv_no_freeze_data);
        noInfoText.setVisibility(View.VISIBLE);
    }

    private void startFreezeDtcLoader() {
        // The progress dialog stays up across both loaders. It is hidden only when the DTC result
        // is empty or when the PID loader finishes.
        showProgressDialog(true);

        // Id 2 is the freeze DTC read. initLoader reuses an existing loader with that id instead
        // of creating a new one, so this callback may receive a result that already exists.
        getSupportLoaderManager().initLoader(2, null, new LoaderManager.LoaderCallbacks<FreezeTroubleCodeCommand>() {
            @Override
            public Loader<FreezeTroubleCodeCommand> onCreateLoader(int id, Bundle args) {
                return new FreezeDtcLoader(FreezeFrameActivity.this, connectionManager.getSocket());
            }

            @Override
            public void onLoadFinished(Loader<FreezeTroubleCodeCommand> loader, FreezeTroubleCodeCommand data) {
                freezeDtcGotten = true;
                // Destroying the loader at once means a later initLoader with id 2 starts a fresh
                // read rather than delivering this result again.
                getSupportLoaderManager().destroyLoader(2);

                // A null result counts the same as no stored codes: the empty screen is shown and
                // no PID query is made.
                if (data != null && data.isExistsTroubles()) {
                    startAvailablePidsLoader();
                } else {

                    showProgressDialog(false);
                    showEmptyScreen();
                }
            }

            @Override
            public void onLoaderReset(Loader<FreezeTroubleCodeCommand> loader) {

            }
        });
    }

    private void startAvailablePidsLoader() {
        // Id 1 is the supported-PID query. Its result maps PID strings to whether the car supports
        // them, and createLiveDataCommandList reads it.
        getSupportLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<Map<String, Boolean>>() {
            @Override
            public Loader<Map<String, Boolean>> onCreateLoader(int id, Bundle args) {
                return new AvailablePidsLoader(FreezeFrameActivity.this, connectionManager.getSocket());
            }

            @Override
            public void onLoadFinished(Loader<Map<String, Boolean>> loader, Map<String, Boolean> data) {
                showProgressDialog(false);
                getSupportLoaderManager().destroyLoader(1);

                // Filtering must finish before the producer starts, because startServiceProducer
                // builds its wrappers from supportedByCarCommands.
                createLiveDataCommandList(data);
                startServiceProducer();
            }

            @Override
            public void onLoaderReset(Loader<Map<String, Boolean>> loader) {

            }
        });
    }

    /**
     * Builds the wrappers, then clears old item views, then starts the producer if the service is
     * bound. When it is unbound, emulator mode does nothing. Otherwise it throws, unless
     * connectionManager reports a job still alive, in which case it also does nothing.
     */
    private void startServiceProducer() {
        List<UiObdCommandWrapper> wrappers = getUiObdCommandWrapperList();

        cleanCurrentInfo();

        if (connectionManager.isObdServiceBound()) {
            connectionManager.startProducer(wrappers);
        } else if (SettingsHelper.isEmulatorModeEnabled(this)) {
            // do nothing
        } else if (!connectionManager.isJobAlive()) {
            throw new IllegalStateException("ObdService is not bound");
        }
    }

    /**
     * Keeps only the commands whose PID string maps to true. A PID that is missing from the map or
     * maps to false is dropped. For example, if RPMCommand's PID maps to true and SpeedCommand's
     * to false, only the RPM command is kept.
     */
    private void createLiveDataCommandList(Map<String, Boolean> availablePids) {
        Collections.addAll(allCommands,
                new FuelSystemStatusCommand(),
                new LoadCommand(),
                new EngineCoolantTemperatureCommand(),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
                new FuelPressureCommand(),
                new IntakeManifoldPressureCommand(),
                new RPMCommand(),
                new SpeedCommand(),
                new TimingAdvanceCommand(),
                new AirIntakeTemperatureCommand(),
                new MassAirFlowCommand(),
                new ThrottlePositionCommand(),
                new CommandedSecondaryAirStatusCommand(),
                new OxygenSensorsPresentIn2BanksCommand(),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_1),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_2),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_3),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_4),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_5),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_6),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_7),
                new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_8),
                new OxygenSensorsPresentIn4BanksCommand(),
                new AuxiliaryInputStatusCommand(),
                new RuntimeCommand(),
                new FuelRailPressure22Command(),
                new FuelRailPressureCommand(),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_8),
                new CommandedEgrCommand(),
                new EgrErrorCommand(),
                new CommandedEvaporativePurgeCommand(),
                new EvapSystemVaporPressureCommand(),
                new BarometricPressureCommand(),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_8),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),

                new AmbientAirTemperatureCommand(),
                new OilTempCommand(),
                new AbsoluteLoadCommand(),
                new EquivalentRatioCommand(),
                new ModuleVoltageCommand(),

                new CommandedAirFuelRatioCommand(),
                new FindFuelTypeCommand()
        );

        // Keep only the PIDs the car reports as supported, read in freeze frame mode
        for (ObdCommand command : allCommands) {
            String pid = command.getCommandPID();
            Log.d(TAG, "PID=" + pid);
            // Checking containsKey first avoids unboxing a null Boolean for a PID the map lacks.
            if (availablePids.containsKey(pid)) {
                if (availablePids.get(pid)) {
                    // Switched once here, so every later producer start reuses these same mode-2
                    // instances.
                    command.switchToMode2();
                    supportedByCarCommands.add(command);
                }
            }
        }
    }

    private List<UiObdCommandWrapper> getUiObdCommandWrapperList() {
        // Needs an active session. The active ECU's id becomes the request address of the freeze
        // DTC command.
        if (Session.getInstance() == null) {
            throw new NullPointerException("Warning! Session is null");
        }
        String requestAddress = Session.getInstance().getActiveEcu().getId();
        List<UiObdCommandWrapper> wrappers = new ArrayList<>();

        FreezeTroubleCodeCommand dtcCommand = new FreezeTroubleCodeCommand(requestAddress);
        FreezeDtcItemAdapter dtcItemAdapter = new FreezeDtcItemAdapter(getApplicationContext(), R.layout.item_dtc_container, infoLayout);
        UiObdCommandWrapper dtcWrapper = new UiObdCommandWrapper(FreezeFrameActivity.this, dtcCommand, mHandler, dtcItemAdapter);

        // The freeze DTC wrapper is always first in the list, ahead of every parameter wrapper.
        wrappers.add(dtcWrapper);


        // The first four commands get the main item layout, the rest the plain one
        for (int i = 0; i < Math.min(supportedByCarCommands.size(), 4); i++) {
            ObdCommand currentCommand = supportedByCarCommands.get(i);
            MainItemAdapter mainItemAdapter = new MainItemAdapter(getApplicationContext(), R.layout.item_main, infoLayout);
            UiObdCommandWrapper wrapper = new UiObdCommandWrapper(FreezeFrameActivity.this, currentCommand, mHandler, mainItemAdapter);
            wrappers.add(wrapper);
        }

        // Starts where the first loop stopped. With 3 supported commands both bounds are 3, so
        // this loop does nothing; with 10 it covers indices 4 to 9.
        for (int i = Math.min(supportedByCarCommands.size(), 4); i < supportedByCarCommands.size(); i++) {
            ObdCommand currentCommand = supportedByCarCommands.get(i);
            FreeItemAdapter mainItemAdapter = new FreeItemAdapter(getApplicationContext(), R.layout.item_main, infoLayout);
            UiObdCommandWrapper wrapper = new UiObdCommandWrapper(FreezeFrameActivity.this, currentCommand, mHandler, mainItemAdapter);
            wrappers.add(wrapper);
        }

        return wrappers;
    }

    private void cleanCurrentInfo() {
        // The null check covers the case where ll_info was not found or initViews has not run yet.
        if (infoLayout != null) {
            infoLayout.removeAllViews();
        }
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_freeze_frame);
    }
}
