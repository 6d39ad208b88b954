/*
 * Shows live OBD readings as line charts: it builds the list of parameters the user can pick, and
 * streams the picked ones into one shared chart. createLiveDataCommandList fills the command lists
 * and the adapter list. ChartStateHelper is created together with the options menu. It turns the
 * checked positions into UiObdCommandWrapper objects backed by ChartAdapter instances, and starts
 * or stops the producer. Pausing records a wall-clock timestamp, and resuming shifts each chart's
 * start time by the paused interval. chartState exists only after onCreateOptionsMenu, yet onPause
 * and updateUiByConnectionStatus call it without a null check.
 */
package com.obmeren.obd.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.oldactivity.BaseCommandListActivity;
import com.obmeren.obd.adapter.ChartAdapter;
import com.obmeren.obd.chart.LinearChartManager;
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
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The lists and fields this class fills and reads (obdAdapterCommands, allCommands,
 * supportedByCarCommands, adapterList, checkedItemPositions, viewContainer, connectionManager,
 * availablePidsGotten) are inherited from BaseCommandListActivity; this class supplies
 * chart-specific settings, limits and the play/pause flow.
 */
public class ChartsActivity extends BaseCommandListActivity {
    /**
     * Null until onCreateOptionsMenu runs. updateStatisticCommand checks for null, but onPause,
     * onOptionsItemSelected, getUiObdCommandWrapperList and updateUiByConnectionStatus use it
     * directly.
     */
    private ChartStateHelper chartState;
    /**
     * Point capacity handed to each ChartAdapter: 30 in free mode and 10000 otherwise, picked once
     * when ChartStateHelper is built.
     */
    private final int MAX_COUNT_POINT_FREE = 30;
    private final int MAX_COUNT_POINT_FULL = 10000;
    /**
     * Wall-clock milliseconds of the latest pause, set by onPause and by the pause menu items, and
     * read by getPauseTime when playback resumes.
     */
    private long pauseTimeStart;
    private PowerManager powerManager;
    /**
     * Created on the thread that constructs the activity and passed to every UiObdCommandWrapper,
     * so they all share this one Handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by onRestart from the power manager and consumed once by updateUiByConnectionStatus,
     * which resumes playback and then resets it to false.
     */
    private boolean isScreenOn = false;

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_charts);
    }

    /**
     * Limits on how many parameters may be checked at once: 2 here in free mode and 5 in full
     * mode.
     */
    @Override
    public int getMaxCheckedItemsFree() {
        return 2;
    }

    @Override
    public int getMaxCheckedItemsFull() {
        return 5;
    }

    @Override
    public boolean isCanPositionToBeEmpty() {
        return false;
    }

    /**
     * The checked positions for this screen are saved and loaded through the chart-specific
     * Settings accessors.
     */
    @Override
    public String getSelectedParamPositions() {
        return Settings.getInstance(getApplicationContext()).getSelectedParamPositionsForChart();
    }

    @Override
    public void setSelectedParamPositions(String selectedParamPositions) {
        Settings.getInstance(getApplicationContext()).setSelectedParamPositionsForChart(selectedParamPositions);
    }

    @Override
    public boolean isCommandsChoiceMultiple() {
        return true;
    }

    @Override
    public void migrationKeys() {

    }

    /**
     * Build order matters for the final order. First the adapter voltage command, then the
     * standard PIDs, the two fuel-consumption commands and the profile's custom commands. Trip
     * statistic commands are then prepended, and duplicates are removed. Only when adapterList is
     * still empty does it take either the supported-by-car list or the full list, depending on the
     * Settings flag.
     */
    @Override
    protected void createLiveDataCommandList(Map<String, Boolean> mapPidSupported) {
        // The active profile is used without a null check. Its fuel type, capacity, air-fuel
        // ratio, density and correction factor parameterise both fuel-consumption commands below.
        AutoProfile activeProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        Collections.addAll(obdAdapterCommands,
                new ObdVoltageCommand()
        );
        allCommands.addAll(obdAdapterCommands);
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
                new ModuleVoltageCommand(),
                new TimeFuelConsumptionCommand(
                        activeProfile.getFuelType(),
                        activeProfile.getCapacity(),
                        activeProfile.getAirFuelRatio(),
                        activeProfile.getFuelDensityGramsPerLiter(),
                        activeProfile.getCorrectionFactor()),
                new DistanceFuelConsumptionCommand(
                        activeProfile.getFuelType(),
                        activeProfile.getCapacity(),
                        activeProfile.getAirFuelRatio(),
                        activeProfile.getFuelDensityGramsPerLiter(),
                        activeProfile.getCorrectionFactor())
        );
        // Custom commands come from the profile's enhanced PIDs. They go into
        // supportedByCarCommands directly, without passing through addCarSupportedPIDs.
        List<CustomCommand> listCustomCommand = CustomCommandsCreator
                .getCustomCommand(ParserPID.parsProfilePidsToCustomCommandModel(activeProfile.getEnhancedProfilePids()));
        allCommands.addAll(listCustomCommand);
        supportedByCarCommands.addAll(listCustomCommand);

        // allCommands at this point also contains the adapter and custom commands, so
        // addCarSupportedPIDs sees them too. Any duplicates this produces are removed below.
        supportedByCarCommands.addAll(addCarSupportedPIDs(mapPidSupported, allCommands));
        List<ObdCommand> tripStatisticCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
        // Inserting at index 0 puts the trip statistic commands at the top of both lists, ahead of
        // the adapter, standard and custom commands.
        supportedByCarCommands.addAll(0, addCarSupportedPIDs(mapPidSupported, tripStatisticCommands));
        allCommands.addAll(0, tripStatisticCommands);

        // LinkedHashSet drops later duplicates, as judged by the commands' equals and hashCode,
        // and keeps first-seen order. For example, a custom command added once directly and once
        // through addCarSupportedPIDs keeps only its earlier position.
        supportedByCarCommands = new ArrayList<>(new LinkedHashSet<>(supportedByCarCommands));
        allCommands = new ArrayList<>(new LinkedHashSet<>(allCommands));
        // Filled only while empty, so repeated calls leave the list alone and saved checked
        // positions keep pointing at the same commands. updateStatisticCommand is the path that
        // refills it.
        if (adapterList.isEmpty()) {
            if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
                adapterList.addAll(supportedByCarCommands);
            } else {
                adapterList.addAll(allCommands);
            }
        }
    }

    /**
     * Rebuilds adapterList from the current lists, following the supported-by-car setting. It then
     * drops the built wrappers so the next play recreates them from the checked positions against
     * the refreshed list.
     */
    @Override
    protected void updateStatisticCommand() {
        super.updateStatisticCommand();
        if (adapterList != null) {
            adapterList.clear();
            if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
                adapterList.addAll(supportedByCarCommands);
            } else {
                adapterList.addAll(allCommands);
            }
        }
        if (chartState != null) {
            chartState.clearCmndList();
        }
    }

    /**
     * Free mode only when all three hold: no full subscription bought, the free flag set, and no
     * diagnostics edition owned. For example, owning the diagnostics edition alone makes this
     * false.
     */
    @Override
    protected boolean isFreeApp() {
        return !Settings.getInstance(this).isFullAppSubsPurchased()
                && Settings.getInstance(this).isFree() && !Settings.getInstance(this).isDiagnosticsEditionOwned();
    }

    /**
     * For connect and demo, the lists are refreshed when connected. Once available PIDs are known,
     * playback resumes if the screen came back on or the chart was already playing; otherwise the
     * PID loader is started. Any other state stops the producer.
     */
    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        switch (stateConnection) {
            case connect:
            case demo:
                if (isConnected()) {
                    updateStatisticCommand();
                }
                if (availablePidsGotten) {
                    // isScreenOn is cleared after use, so returning from a restart triggers one
                    // automatic resume, not repeated ones.
                    if (isScreenOn || chartState.isPlay()) {
                        chartState.play();
                        isScreenOn = false;
                    }
                } else {
                    startAvailablePidsLoader();
                }
                break;
            default:
                stopServiceProducer();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only in onRestart to read the screen state.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops data production while the activity is hidden and records when the pause began, so
        // a later play can shift chart start times by the hidden interval.
        chartState.pause();
        pauseTimeStart = getTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // API 20 and later use isInteractive; older versions fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds from the OBD service before the base class tears down the activity.
        connectionManager.doUnbindServiceConnectToObd();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // viewContainer is the parent used when inflating the shared chart view in
        // createUiObdCmndWrapperList.
        viewContainer = findViewById(R.id.rel_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_charts, menu);
        // The helper needs the inflated menu to toggle the play and pause items, so it can only be
        // built here.
        chartState = new ChartStateHelper(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ac_bar_menu_param_list:
                // Discarding the wrappers forces play to rebuild them from whatever positions are
                // checked after the list is edited.
                chartState.clearCmndList();
                // falls through: opening the parameter list also pauses the chart
            case R.id.ac_bar_menu_pause:
                chartState.pause();
                pauseTimeStart = getTime();
                break;
            case R.id.ac_bar_menu_play:
                chartState.play();
                break;
        }
        // The base class still receives every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> checkedItemPositions) {
        this.checkedItemPositions = checkedItemPositions;
        return chartState.getCmndList();
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Elapsed milliseconds since the last pause. For example, a pause at 10,000 and a resume at
     * 14,500 give 4,500.
     */
    private long getPauseTime() {
        return getTime() - pauseTimeStart;
    }

    /**
     * Owns the play/pause state, the visibility of the play and pause menu items, and the list of
     * wrappers currently fed by the producer.
     */
    private class ChartStateHelper {
        private final Menu menu;
        private List<UiObdCommandWrapper> cmndList;
        /**
         * Evaluated once per helper, so a change in purchase state takes effect only after the
         * menu, and with it the helper, is recreated.
         */
        private final int countPointForChart = isFreeApp() ? MAX_COUNT_POINT_FREE : MAX_COUNT_POINT_FULL;
        private boolean isPlay = false;

        ChartStateHelper(Menu menu) {
            this.menu = menu;
            cmndList = new ArrayList<>();
        }

        /**
         * Does nothing when disconnected, and the menu items then stay as they were. The first
         * play builds wrappers from the checked positions and starts the producer fresh. Later
         * plays reuse the same wrappers and charts.
         */
        void play() {
            if (!isConnected()) {
                return;
            }
            isPlay = true;
            menu.findItem(R.id.ac_bar_menu_pause).setVisible(true);
            menu.findItem(R.id.ac_bar_menu_play).setVisible(false);

            if (cmndList.isEmpty()) {
                cmndList = createUiObdCmndWrapperList();
                startServiceProducer();
            } else {
                // shift each chart's start time by the paused interval
                for (UiObdCommandWrapper cmndWrapper : cmndList) {
                    // The cast holds because createUiObdCmndWrapperList gives every wrapper a
                    // ChartAdapter. For example, a start time of 1,000 with a 3,000 ms pause
                    // becomes 4,000.
                    ChartAdapter mAdapter = ((ChartAdapter) cmndWrapper.getAdapter());
                    mAdapter.setStartTime(mAdapter.getStartTime() + getPauseTime());
                }
                startServiceProducer(cmndList);
            }
        }

        /**
         * The menu always switches to show play, but the producer is only stopped while the
         * service is bound, so pausing before binding just updates state.
         */
        void pause() {
            isPlay = false;
            menu.findItem(R.id.ac_bar_menu_play).setVisible(true);
            menu.findItem(R.id.ac_bar_menu_pause).setVisible(false);
            if (connectionManager.isObdServiceBound()) {
                connectionManager.stopProducer();
            }
        }

        List<UiObdCommandWrapper> getCmndList() {
            return cmndList;
        }

        /**
         * A new list is assigned rather than clearing the old one, so a list already returned by
         * getCmndList keeps its contents.
         */
        void clearCmndList() {
            cmndList = new ArrayList<>();
        }

        boolean isPlay() {
            return isPlay;
        }

        /**
         * All checked commands share one inflated chart view and one LinearChartManager, and each
         * gets its own ChartAdapter keyed by its position. Positions at or beyond adapterList's
         * size are skipped; for example, position 12 is dropped when the list holds 10 items.
         */
        private List<UiObdCommandWrapper> createUiObdCmndWrapperList() {
            List<UiObdCommandWrapper> list = new ArrayList<>();
            final View chartView = LayoutInflater.from(ChartsActivity.this).inflate(R.layout.charts, viewContainer, false);
            LineChart lineChart = (LineChart) chartView.findViewById(R.id.mLineChart);
            LinearChartManager linearChartManager = new LinearChartManager(lineChart);

            linearChartManager.setStyleParamsToChart(ChartsActivity.this);
            for (int position : checkedItemPositions) {

                if (position < adapterList.size()) {
                    ObdCommand command = adapterList.get(position);

                    ChartAdapter chartAdapter = new ChartAdapter(
                            App.getInstance().getBaseContext(),
                            R.layout.charts,
                            viewContainer,
                            chartView,
                            position,
                            linearChartManager,
                            countPointForChart,
                            drawListener
                    );
                    list.add(new UiObdCommandWrapper(
                            ChartsActivity.this,
                            command,
                            mHandler,
                            chartAdapter));
                }
            }
            return list;
        }
    }

    /**
     * Handed to every ChartAdapter. When drawing finishes, the wrappers are dropped and playback
     * is paused, so the next play builds new charts.
     */
    private DrawListener drawListener = new DrawListener() {
        @Override
        public void onDrawFinished() {
            chartState.clearCmndList();
            chartState.pause();
        }
    };

    public interface DrawListener {
        void onDrawFinished();
    }
}
