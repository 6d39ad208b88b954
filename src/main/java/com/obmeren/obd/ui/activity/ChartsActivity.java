/*
 * Shows live line charts of OBD readings the user picks from a command list, and starts or stops
 * polling through the connection manager. createLiveDataCommandList builds the catalogue of
 * commands that fills adapterList. The inner ChartStateHelper turns the checked positions into
 * chart-backed command wrappers and hands them to the service producer. Menu items, lifecycle
 * callbacks, connection-state changes and the chart draw callback all go through that helper. It
 * keeps the play flag, the current wrapper list, and the pause timestamp used to shift chart start
 * times when charts resume.
 */
package com.obmeren.obd.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.CustomCommandsCreator;
import com.obmeren.obd.model.profilecommands.ParserPID;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.EquivalentRatioCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.ModuleVoltageCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AbsoluteLoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.OilTempCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.ThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.TimingAdvanceCommand;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CatalystTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEgrCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEvaporativePurgeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EgrErrorCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_ShortTermFuelTrim;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_Current;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.BarometricPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressure22Command;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AirIntakeTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AmbientAirTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.enums.FuelTrim;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_STFT;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_Voltage;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.ui.activity.oldactivity.BaseCommandListActivity;
import com.obmeren.obd.ui.adapter.ChartAdapter;
import com.obmeren.obd.chart.LinearChartManager;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Most overrides here only return values that the base list activity reads: selection limits,
 * persisted positions, title and free-tier status.
 */
public class ChartsActivity extends BaseCommandListActivity {

    /**
     * Points each chart keeps in the free tier. ChartStateHelper picks this or the full limit
     * once, when it is built.
     */
    private final int MAX_COUNT_POINT_FREE = 30;
    private final int MAX_COUNT_POINT_FULL = 10000;
    /**
     * Created with no Looper argument during activity construction, so it posts to the main
     * thread; each command wrapper gets this same handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until onCreateOptionsMenu runs, because the helper needs the inflated menu to
     * toggle the play and pause items.
     */
    private ChartStateHelper chartState;
    /**
     * Wall-clock time of the last user or lifecycle pause. play() reads it back through
     * getPauseTime() when it resumes existing charts.
     */
    private long pauseTimeStart;
    private PowerManager powerManager;
    /**
     * Set in onRestart from PowerManager.isInteractive(). On the next connect it makes
     * updateUiByConnectionStatus resume playback, then it is reset to false.
     */
    private boolean isScreenOn = false;

    /**
     * Passed to every ChartAdapter. When it fires, the wrapper list is dropped before pausing, so
     * the next play builds fresh charts instead of resuming. pauseTimeStart is left alone because
     * the cleared list never reads it.
     */
    private DrawListener drawListener = new DrawListener() {
        @Override
        public void onDrawFinished() {
            chartState.clearCmndList();
            chartState.pause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Kept only so onRestart can ask whether the screen is interactive.
        powerManager = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_action_bar_charts, menu);
        // The helper is tied to this menu instance, so the play and pause items it toggles belong
        // to the current action bar.
        chartState = new ChartStateHelper(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unbinds from the OBD service before the base class tears down.
        connectionManager.doUnbindServiceConnectToObd();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Falls through to the pause case on purpose. Opening the parameter list throws away
            // the built charts, then pauses and stamps the pause time. The next play rebuilds the
            // charts from the new selection.
            case R.id.ac_bar_menu_param_list:
                chartState.clearCmndList();
            case R.id.ac_bar_menu_pause:
                chartState.pause();
                // Recorded so that a later resume can shift each chart's start time by the length
                // of the pause.
                pauseTimeStart = getTime();
                break;

            case R.id.ac_bar_menu_play:
                chartState.play();
                break;
        }
        // Every item still goes to the base class, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always stops the producer if it is bound. The timestamp lets a later
        // play resume the same charts with the gap taken out.
        chartState.pause();
        pauseTimeStart = getTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isInteractive() is true when the screen is on. Together with a later connect event, this
        // brings charts back after returning to the activity.
        isScreenOn = powerManager.isInteractive();
    }

    @Override
    public int getMaxCheckedItemsFree() {
        // At most 2 parameters can be charted at once in the free tier, and 5 in the full app.
        return 2;
    }

    @Override
    public boolean isCommandsChoiceMultiple() {
        return true;
    }

    @Override
    public boolean isCanPositionToBeEmpty() {
        return false;
    }

    @Override
    public int getMaxCheckedItemsFull() {
        return 5;
    }

    @Override
    public String getSelectedParamPositions() {
        // The chart screen stores its own selection string in Settings, separate from other list
        // screens.
        return Settings.getInstance(getApplicationContext()).getSelectedParamPositionsForChart();
    }

    @Override
    public void setSelectedParamPositions(String selectedParamPositions) {
        Settings.getInstance(getApplicationContext()).setSelectedParamPositionsForChart(selectedParamPositions);
    }

    @Override
    public void initViews() {
        viewContainer = findViewById(R.id.rel_container);
    }

    @Override
    public List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> checkedItemPositions) {
        // The positions are only stored here for createUiObdCmndWrapperList. The returned list is
        // whatever the helper holds now, and it is empty until play() builds it.
        this.checkedItemPositions = checkedItemPositions;
        return chartState.getCmndList();
    }

    @Override
    protected void createLiveDataCommandList(Map<String, Boolean> availablePids) {
        // The fuel consumption commands below read values from this profile, so a profile must be
        // active before the list is built.
        final AutoProfile activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        // The adapter-voltage command goes into obdAdapterCommands and also into the full
        // catalogue.
        Collections.addAll(obdAdapterCommands, new ObdVoltageCommand());
        allCommands.addAll(obdAdapterCommands);

		// Order here sets the order of the catalogue rows, after the statistic commands that are
		// put in front below.
		Collections.addAll(allCommands,
                new LoadCommand(),
                new EngineCoolantTemperatureCommand(),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_4),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_4),
                new FuelPressureCommand(),
                new IntakeManifoldPressureCommand(),
                new RPMCommand(),
                new SpeedCommand(),
                new TimingAdvanceCommand(),
                new AirIntakeTemperatureCommand(),
                new MassAirFlowCommand(),
                new ThrottlePositionCommand(),

                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_1),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_1),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_2),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_2),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_3),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_3),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_4),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_4),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_5),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_5),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_6),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_6),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_7),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_7),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_8),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_8),

                new FuelRailPressure22Command(),
                new FuelRailPressureCommand(),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_8),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_8),

                new CommandedEgrCommand(),
                new EgrErrorCommand(),
                new CommandedEvaporativePurgeCommand(),
                new EvapSystemVaporPressureCommand(),
                new BarometricPressureCommand(),

                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_8),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_8),

                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),
                new AmbientAirTemperatureCommand(),


                new OilTempCommand(),
                new AbsoluteLoadCommand(),
                new EquivalentRatioCommand(),

                // Control
                new ModuleVoltageCommand(),

                new TimeFuelConsumptionCommand(activeVehicleProfile.getFuelType(), activeVehicleProfile.getCapacity(),
                        activeVehicleProfile.getAirFuelRatio(), activeVehicleProfile.getFuelDensityGramsPerLiter(),
                        activeVehicleProfile.getCorrectionFactor()),
                new DistanceFuelConsumptionCommand(activeVehicleProfile.getFuelType(), activeVehicleProfile.getCapacity(),
                        activeVehicleProfile.getAirFuelRatio(), activeVehicleProfile.getFuelDensityGramsPerLiter(),
                        activeVehicleProfile.getCorrectionFactor())
        );

        // Enhanced PIDs from the vehicle profile become custom commands. They are added to both
        // lists without the supported-PID check, so they show even when the car's PID report
        // leaves them out.
        for (CustomCommand customCommand : CustomCommandsCreator.getCustomCommand(
                ParserPID.parsProfilePidsToCustomCommandModel(activeVehicleProfile.getEnhancedProfilePids()))) {
            allCommands.add(customCommand.getObdCommand());
            supportedByCarCommands.add(customCommand.getObdCommand());
        }

        // addCarSupportedPIDs filters allCommands against the PIDs the car reported.
        supportedByCarCommands.addAll(addCarSupportedPIDs(availablePids, allCommands));

        List<ObdCommand> statisticCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
        // Trip statistic commands are inserted at index 0 of both lists so they come first. The
        // filtered statistic commands come before custom and standard ones in the supported list.
        supportedByCarCommands.addAll(0, addCarSupportedPIDs(availablePids, statisticCommands));

        allCommands.addAll(0, statisticCommands);

        // A LinkedHashSet keeps the first occurrence of each command, judged by the commands'
        // equals and hashCode, and keeps the order. This removes commands added twice above, such
        // as custom commands that also pass the PID filter.
        supportedByCarCommands = new ArrayList<>(new LinkedHashSet<>(supportedByCarCommands));
        allCommands = new ArrayList<>(new LinkedHashSet<>(allCommands));

        // An existing adapter list is kept as it is. Only an empty one is filled, from the
        // supported or the full list depending on the user setting.
        if (adapterList.isEmpty()) {
            if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
                adapterList.addAll(supportedByCarCommands);
            } else {
                adapterList.addAll(allCommands);
            }
        }
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since the last recorded pause. Example: pause at 5000 and resume at 8000 gives
     * 3000.
     */
    private long getPauseTime() {
        return getTime() - pauseTimeStart;
    }

    @Override
    protected boolean isFreeApp() {
        // Free only when no full subscription is bought, the free flag is set, and the diagnostics
        // edition is not owned. Any one of those purchases lifts the free limits.
        return !Settings.getInstance(this).isFullAppSubsPurchased() &&
                Settings.getInstance(this).isFree() &&
                !Settings.getInstance(this).isDiagnosticsEditionOwned();
    }

    @Override
    public void migrationKeys() {
    }


    @Override
    protected void updateStatisticCommand() {
        // The base class refreshes the statistic commands first. The adapter list is then rebuilt
        // in full from the lists made in createLiveDataCommandList.
        super.updateStatisticCommand();

        if (adapterList != null) {
            adapterList.clear();
            if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
                adapterList.addAll(supportedByCarCommands);
            } else {
                adapterList.addAll(allCommands);
            }
        }


        // Checked for null because this can run before the options menu is created. Clearing the
        // list makes the next play() build new charts over the rebuilt adapter list, since old
        // positions may now point to other commands.
        if (chartState != null) {
            chartState.clearCmndList();
        }
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_charts);
    }

    /**
     * Callback through which a ChartAdapter reports that drawing has finished.
     */
    public interface DrawListener {
        void onDrawFinished();
    }


    /**
     * The ChartStateHelper class is a private class within the ChartsActivity class
     * that is responsible for managing the state of the charts and the UI when the
     * user interacts with the charts. It contains methods for play, pause, and clearing
     * the command list as well as accessing the command list and the state of the play.
     */
    private class ChartStateHelper {
        /**
         * True while data is being charted. updateUiByConnectionStatus reads it to decide whether
         * to resume after reconnecting.
         */
        private boolean isPlay = false;
        /**
         * Empty means no charts are built. play() treats that as a request to build charts, and
         * non-empty as a request to resume.
         */
        private List<UiObdCommandWrapper> cmndList;
        /**
         * Set once when the helper is created, so a purchase made later only takes effect when the
         * menu, and with it the helper, is created again.
         */
        private final int countPointForChart = isFreeApp() ? MAX_COUNT_POINT_FREE : MAX_COUNT_POINT_FULL;
        private final Menu menu;

        ChartStateHelper(Menu menu) {
            this.menu = menu;
            cmndList = new ArrayList<>();
        }

        private List<UiObdCommandWrapper> createUiObdCmndWrapperList() {
            List<UiObdCommandWrapper> cmndList = new ArrayList<>();
            // One chart layout and one LineChart are inflated for the whole selection. All
            // adapters below draw into this same chart and share its LinearChartManager.
            View viewChartContainer = LayoutInflater.from(ChartsActivity.this).inflate(R.layout.charts,
                    viewContainer, false);

            LineChart mLineChart = viewChartContainer.findViewById(R.id.mLineChart);

            LinearChartManager linearChartManager = new LinearChartManager(mLineChart);
            linearChartManager.setStyleParamsToChart(ChartsActivity.this);

            for (Integer i : checkedItemPositions) {
                // Stored positions can outrun the current list, for example after switching to the
                // shorter supported-only list. Such positions are skipped, so the result can hold
                // fewer wrappers than positions, or none.
                if (i < adapterList.size()) {
                    ObdCommand obdCommand = adapterList.get(i);
                    // Each adapter keeps its own list position i and the point limit chosen for
                    // this tier.
                    ChartAdapter adapter = new ChartAdapter(App.getInstance().getBaseContext(),
                            R.layout.charts, viewContainer, viewChartContainer, i, linearChartManager, countPointForChart, drawListener);

                    cmndList.add(new UiObdCommandWrapper(obdCommand, mHandler, adapter));
                }
            }
            return cmndList;
        }

        void clearCmndList() {
            // A new list is assigned rather than clearing the old one, so a list already handed
            // out through getCmndList is not changed.
            cmndList = new ArrayList<>();
        }

        List<UiObdCommandWrapper> getCmndList() {
            return cmndList;
        }

        boolean isPlay() {
            return isPlay;
        }

        void pause() {
            isPlay = false;

            // The menu shows the action that is available next: play while paused.
            menu.findItem(R.id.ac_bar_menu_play).setVisible(true);
            menu.findItem(R.id.ac_bar_menu_pause).setVisible(false);
            // Stopping the producer only when bound makes pause safe to call before the service
            // connects, for example from onPause.
            if (connectionManager.isObdServiceBound()) {
                connectionManager.stopProducer();
            }
        }

        void play() {
            // Without a connection nothing changes: the flag, the menu items and the list stay as
            // they were.
            if (!isConnected()) {
                return;
            }

            isPlay = true;
            menu.findItem(R.id.ac_bar_menu_pause).setVisible(true);
            menu.findItem(R.id.ac_bar_menu_play).setVisible(false);

            if (cmndList.isEmpty()) {
                // First start, or start after the list was cleared: charts are built from the
                // checked positions, and the producer is started by the base class's no-argument
                // overload.
                cmndList = createUiObdCmndWrapperList();
                startServiceProducer();
            } else {
                for (UiObdCommandWrapper cmnd : cmndList) {
                    ChartAdapter adapter = (ChartAdapter) cmnd.getAdapter();
                    // Resuming moves each start time later by the pause length. Example: start
                    // 1000, paused at 5000, resumed at 8000 gives a new start of 4000, so now
                    // minus start is 4000, the same as at the moment of pause.
                    adapter.setStartTime(adapter.getStartTime() + getPauseTime());
                }
                // Resumes polling with the existing wrappers, so the charts keep the points they
                // already have.
                startServiceProducer(cmndList);
            }
        }
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {
        if (connectionState == StateConnection.connect) {
            if (isConnected()) {
                // Refreshing on each connect also clears the wrapper list, so a play() that
                // follows builds new charts rather than resuming old ones.
                updateStatisticCommand();
            }

            if (availablePidsGotten) {
                // Auto-play only when returning with the screen on, or when charts were playing
                // before the connect event. The screen flag is used once.
                if (isScreenOn || chartState.isPlay()) {
                    chartState.play();
                    isScreenOn = false;
                }
            } else {
                // Charting waits for the supported-PID list. The loader is started here, and
                // playback is not attempted until availablePidsGotten is set.
                startAvailablePidsLoader();
            }
        } else {
            // Any state other than connect stops the producer.
            stopServiceProducer();
        }
    }

}
