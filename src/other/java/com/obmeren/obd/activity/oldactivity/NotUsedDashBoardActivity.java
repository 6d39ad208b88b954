/*
 * Shows live OBD readings as gauges on swipeable dashboard pages and lets the user add, edit and
 * remove gauges and pages. createLiveDataCommandList builds the ordered command lists behind the
 * picker, and the selected positions saved in Settings are indexes into those lists.
 * getUiObdCommandWrapperList turns those positions into pollers for the gauges on the current
 * page. The inner PagesManager owns the pager adapter and the stored dashboard ids, and it stops
 * the command producer while a page is dragged and restarts it when the pager is idle. A popup
 * pointing to connection settings appears after connecting when isShowPopupGroupRequestCommand
 * allows it.
 */
package com.obmeren.obd.activity.oldactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.SettingsActivity;
import com.obmeren.obd.adapter.DashboardPagerAdapter;
import com.obmeren.obd.ads.BannerAdHelper;
import com.obmeren.obd.ads.InterstitialAdHelper;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.model.defaultgauge.DefaultGauge;
import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.profilecommands.CustomCommandsCreator;
import com.obmeren.obd.model.profilecommands.ParserPID;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.trip.TripCommands;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.control.EquivalentRatioCommand;
import com.obmeren.obd.obdcommands.commands.control.ModuleVoltageCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.engine.AbsoluteLoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.OilTempCommand;
import com.obmeren.obd.obdcommands.commands.engine.RPMCommand;
import com.obmeren.obd.obdcommands.commands.engine.ThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.TimingAdvanceCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CatalystTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedAirFuelRatioCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEgrCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEvaporativePurgeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EgrErrorCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor15Command_ShortTermFuelTrim;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor15Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor24Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor24Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor34Command_Current;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor34Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.pressure.BarometricPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressure22Command;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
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
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;
import com.test.dash.dashtest.dashboard.DashboardEvent;
import com.test.dash.dashtest.dashboard.OnMigrationListener;
import com.test.dash.dashtest.data.AnalogGaugeModel;
import com.test.dash.dashtest.database.DashboardDBManager;
import com.test.dash.dashtest.defaultanaloggauge.DefaultAnalogGauge;
import com.test.dash.dashtest.fragment.DashboardFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * View.OnClickListener is used only for the Cancel and Settings buttons of the group-request popup
 * set up in initPopupGroupRequestCommandViews.
 */
public class NotUsedDashBoardActivity extends BaseCommandListActivity
        implements DashboardEvent, OnMigrationListener, View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagesManager pagesManager;
    private ImageView imgMenu;
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Id, display name and unit of the command last chosen in the picker. onBackActivity fills
     * them and addDevice reads them. showCommandListDialog resets key to null before each new
     * pick.
     */
    private String key = null, name = null, unit = null;
    /**
     * Default gauge commands. createLiveDataCommandList puts them at the front of both command
     * lists, and their count is the offset where trip commands are inserted.
     */
    private List<ObdCommand> defaultCommands = DefaultGauge.getCommands();

    /**
     * Views of the group-request popup. They stay null when the layout has no view_info, so every
     * use checks viewInfo first.
     */
    private TextView tvMessage, tvCancel, tvSubmit;
    private AppCompatCheckBox chbFlag;
    private View viewInfo;

    @Override
    public Handler setHandler() {
        // A Handler built with no arguments is bound to the Looper of the thread that calls this
        // method.
        return new Handler();
    }

    @Override
    public String getActivityTitle() {
        return "DASHBOARD";
    }

    @Override
    public int getMaxCheckedItemsFree() {
        // Limit used by the base checkItemsLimit in the free version.
        return 7;
    }

    @Override
    public int getMaxCheckedItemsFull() {
        // In the full version checkItemsLimit below subtracts the gauges already on the current
        // page from this limit of 20.
        return 20;
    }

    @Override
    protected boolean isFreeApp() {
        // Same as isFree && !(questionnaire filled && live data unlocked). Example: free, filled
        // and unlocked gives false; free and not filled gives true; not free always gives false.
        return Settings.getInstance(this).isFree() &&
                (!Settings.getInstance(this).isQuestionnaireFilled() ||
                        Settings.getInstance(this).isQuestionnaireFilled() && !Settings.getInstance(this).isLiveDataUnlocked());
    }

    @Override
    public String getSelectedParamPositions() {
        // Comma-separated indexes into the active command list, as written by migrationKeys (for
        // example "2,5,").
        return Settings.getInstance(getApplicationContext()).getSelectedParamPositionsForDashboard();
    }

    @Override
    public void setSelectedParamPositions(String needSelect) {
        Settings.getInstance(getApplicationContext()).setSelectedParamPositionsForDashboard(needSelect);
    }

    @Override
    public boolean isCanPositionToBeEmpty() {
        return true;
    }

    @Override
    public boolean isCommandsChoiceMultiple() {
        // Single choice. onBackActivity takes the last checked position as the command that was
        // just picked.
        return false;
    }

    /**
     * Final allCommands order is defaults, trip commands, adapter commands, standard PIDs, custom
     * commands. supportedByCarCommands holds defaults, car-supported trip commands, custom
     * commands, then the car-supported part of allCommands. Saved selections are indexes into
     * these lists, so reordering or inserting entries shifts what existing selections point to.
     */
    @Override
    protected void createLiveDataCommandList(Map<String, Boolean> supportedPIDList) {

        // The active profile supplies the fuel parameters for the two consumption commands and the
        // enhanced PIDs for the custom commands.
        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        // obd commands from adapter
        Collections.addAll(obdAdapterCommands,
                new ObdVoltageCommand());

        // Drops default commands from the adapter list, matched by the commands' equals, so they
        // are not listed twice.
        for (ObdCommand defaultCommand : defaultCommands) {
            obdAdapterCommands.remove(defaultCommand);
        }

        allCommands.addAll(obdAdapterCommands);

        // Each entry's position in this list becomes part of its saved index. New commands added
        // in the middle move every later saved selection.
        Collections.addAll(allCommands,

                // obd2 commands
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
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_1),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_1),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_2),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_2),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_3),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_3),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_4),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_4),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_5),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_5),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_6),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_6),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_7),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_7),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B.SENSOR_8),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B.SENSOR_8),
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
                new CommandedAirFuelRatioCommand(),
                new TimeFuelConsumptionCommand(
                        autoProfile.getFuelType(),
                        autoProfile.getCapacity(),
                        autoProfile.getAirFuelRatio(),
                        autoProfile.getFuelDensityGramsPerLiter(),
                        autoProfile.getCorrectionFactor()),
                new DistanceFuelConsumptionCommand(
                        autoProfile.getFuelType(),
                        autoProfile.getCapacity(),
                        autoProfile.getAirFuelRatio(),
                        autoProfile.getFuelDensityGramsPerLiter(),
                        autoProfile.getCorrectionFactor())
        );

        // Custom commands from the profile's enhanced PIDs go into both lists directly, without
        // passing the supported-PID filter.
        List<CustomCommand> customeCommand = CustomCommandsCreator.getCustomCommand(
                ParserPID.parsProfilePidsToCustomCommandModel(autoProfile.getEnhancedProfilePids()));
        allCommands.addAll(customeCommand);
        supportedByCarCommands.addAll(customeCommand);

        // allCommands already holds the custom commands here, so they may appear twice in
        // supportedByCarCommands until the deduplication below.
        supportedByCarCommands.addAll(addCarSupportedPIDs(supportedPIDList, allCommands));

        // add default commands
        supportedByCarCommands.addAll(0, defaultCommands);
        // Defaults are inserted at index 0 of both lists, ahead of everything added so far.
        allCommands.addAll(0, defaultCommands);

        // adding trip commands
        List<ObdCommand> tripCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
        // When the trip manager has no commands yet, the list it returned is filled from a
        // TripCommands built with the trip start time.
        if (tripCommands.size() == 0) {
            for (ObdCommand tripObd1Command : new TripCommands(TripStatisticsManager.getInstance().getStartTime())) {
                tripCommands.add(tripObd1Command);
            }
        }
        // Trip commands go right after the defaults. The supported list gets only those that
        // addCarSupportedPIDs returns, while allCommands gets all of them.
        supportedByCarCommands.addAll(defaultCommands.size(), addCarSupportedPIDs(supportedPIDList, tripCommands));

        allCommands.addAll(defaultCommands.size(), tripCommands);

        // Removing duplication in list
        supportedByCarCommands = new ArrayList<>(new LinkedHashSet<>(supportedByCarCommands));
        allCommands = new ArrayList<>(new LinkedHashSet<>(allCommands));

        adapterList.clear();

        if (adapterList.isEmpty()) {
            // The isPidListSupportedByCar setting decides whether the picker shows only
            // car-supported commands or every command.
            if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
                adapterList.addAll(supportedByCarCommands);
            } else {
                adapterList.addAll(allCommands);
            }
        }
    }

    @Override
    public void migrationKeys() {

        LinkedHashMap<String, AnalogGaugeModel> tmpMigrationGaugesModels = new LinkedHashMap<>();
        for (ObdCommand command : allCommands) {
            // Example: id "0105A" gives newId "0105", which differs and matches three digits plus
            // one character, so it is migrated. An id that is exactly "0105" equals its prefix and
            // is skipped.
            String newId = command.getId().substring(0, 4);
            // only ids with a numeric prefix that differs from the full id are migrated
            if (!command.getId().equals(newId) && newId.matches("\\d{3}.")) {
                tmpMigrationGaugesModels.put(command.getId(), new AnalogGaugeModel(newId, command.getCommandName(this)));
            }
        }
        // replaceDevicesKeys receives old id to new model pairs in allCommands order and returns
        // the gauge keys to select afterwards.
        List<String> newGaugeKeys = DashboardFragment.replaceDevicesKeys(this, tmpMigrationGaugesModels);
        Settings.getInstance(this).setMegrationdGaugesKeys();

        List<Integer> selectedExistPositions = new ArrayList<>();
        // allCommands has been deduplicated, so indexOf finds the one matching position. Example:
        // keys matching commands at indexes 2 and 5 give "2,5," with a trailing comma.
        for (ObdCommand command : allCommands) {
            if (newGaugeKeys.contains(command.getId())) {
                selectedExistPositions.add(allCommands.indexOf(command));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Integer pos : selectedExistPositions) {
            sb.append(pos);
            sb.append(",");
        }
        setSelectedParamPositions(sb.toString());

        // Creates the pages only if onCreate has not done so yet, so an existing adapter and its
        // page listener are kept.
        if (pagesManager == null) {
            pagesManager = new PagesManager(viewPager, tabLayout);
        }
    }

    @Override
    public void onMigrated() {
        // Polling restarts after migration only while connected.
        if (isConnected()) {
            startServiceProducer();
        }
    }

    @Override
    public void deviceLoaded() {
    }

    @Override
    public void initViews() {
        commandsContainer = findViewById(R.id.commands_container);

        initPopupGroupRequestCommandViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews and every findViewById below, or those lookups
        // find nothing.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        initViews();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        viewPager = findViewById(R.id.vp_dashboard);
        tabLayout = findViewById(R.id.tab_page);

        imgMenu = findViewById(R.id.img_menu);

        // Long-pressing the menu image opens the context menu inflated in onCreateContextMenu.
        registerForContextMenu(imgMenu);

        checkSavedInstanceState(savedInstanceState);
        initFooterStatusConnection();
        // PagesManager needs viewPager and tabLayout, so it is built only after both lookups.
        pagesManager = new PagesManager(viewPager, tabLayout);

        // The interstitial ad starts loading as soon as the screen is created.
        interstitialAdHelper = new InterstitialAdHelper(this);
        interstitialAdHelper.loadAdInterstitialBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guards against an onResume that runs without pagesManager.
        if (pagesManager != null) {
            pagesManager.setSelectedBackground();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Adding a gauge opens the command picker. The gauge itself is created in
            // onBackActivity when the picker closes.
            case R.id.menu_add:
                setAttrForDevice();
                break;
            case R.id.menu_edit:
                // Polling stops while the page is being edited. checkedCurrentMode(false) restarts
                // it if connected.
                pagesManager.getCurrentDashboard().editDevices();
                stopServiceProducer();
                break;
            case R.id.menu_add_dashboard:
                showAddDashboardDialog();
                break;
            case R.id.menu_remove_dashboard:
                showRemoveDashboardDialog();
                break;
            case R.id.menu_dashboard_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                // Opens settings at the "pref_dashboard" screen and passes an extra naming the
                // calling screen.
                intent.putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_dashboard");
                intent.putExtra("ARGS_KEY_OPEN_ACTIVITY", "DashBoardActivity");
                startActivity(intent);
                break;
        }
        // Returns true for every item, including ids not listed above.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // A result for request code 1 carries the gauge style, which the current page
                // applies. Other codes and cancelled results are ignored.
                case 1:
                    pagesManager.getCurrentDashboard().updateDeviceStyle(this, data);
                    break;
            }
        }
    }

    @Override
    public List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> checkedItemPositions) {
        if (pagesManager == null) {
            return null;
        }
        DashboardFragment dashboard = pagesManager.getCurrentDashboard();
        List<UiObdCommandWrapper> wrappers = new ArrayList<>();
        for (Integer pos : checkedItemPositions) {
            // Skips positions past the end of adapterList, for example saved index 40 when the
            // list now holds 30 commands.
            if (pos < adapterList.size()) {
                ObdCommand obdCommand = adapterList.get(pos);
                if (dashboard.isHasCommand(obdCommand.getId())) {
                    wrappers.add(new UiObdCommandWrapper(this, obdCommand,
                            mHandler, dashboard));

                    dashboard.setDeviceTextData(obdCommand.getId(),
                            obdCommand.getCommandName(this), obdCommand.getResultUnit(this));
                }
            }
        }
        return wrappers;
    }

    @Override
    public void onBackActivity() {
        // A different checked count between the picker's manager and checkedItemPositions means
        // the pick changed. In that case the last checked position becomes the new gauge.
        // Otherwise normal back handling runs. This branch needs at least one checked position, or
        // get(size - 1) throws.
        CommandSortByCategoryManager currentCommandSortByCategoryManager = getCurrentCommandManager();
        if (currentCommandSortByCategoryManager != null
                && currentCommandSortByCategoryManager.getCheckedItemPositionsForCommands().size() != checkedItemPositions.size()) {
            // The returned list is dropped; the call runs here for its side effect of refreshing
            // the gauge labels.
            getUiObdCommandWrapperList(checkedItemPositions);
            ObdCommand obd = currentCommandSortByCategoryManager.getCommands()
                    .get(checkedItemPositions.get(checkedItemPositions.size() - 1));
            key = obd.getId();
            name = obd.getCommandName(this);
            unit = obd.getResultUnit(this);
            saveCheckedItemPositions();
            // If no gauge was added, polling is restarted here, since showCommandListDialog
            // stopped it.
            if (!addDevice()) {
                startServiceProducer();
            }
        } else {
            super.onBackActivity();
        }
    }

    @Override
    protected void showCommandListDialog() {
        // Polling stops before the picker opens. Clearing key keeps a pick from an earlier dialog
        // from being reused.
        stopServiceProducer();
        key = null;
        super.showCommandListDialog();
    }

    @Override
    public boolean checkItemsLimit(int checkedCount) {
        if (!isFreeApp()) {
            if (pagesManager != null) {
                int countNeedAddGauges = pagesManager.getCurrentDashboard().getCountGauges(this,
                        pagesManager.getCurrentDashboard().getId());
                if (checkedCount > (getMaxCheckedItemsFull() - countNeedAddGauges)) {
                    showLimitDialog();
                    return false;
                }
            } else {
                return super.checkItemsLimit(checkedCount);
            }
        } else {
            return super.checkItemsLimit(checkedCount);
        }
        return true;
    }

    @Override
    public void checkedCurrentMode(boolean isChecked) {

        if (isChecked) {
            pagesManager.setEnabledSwipePage(false);
        } else {
            if (isConnected()) {
                startServiceProducer();
            }
            pagesManager.setEnabledSwipePage(true);
        }
    }

    @Override
    public boolean addDevice() {
        FirebaseEvent.logEvent(FirebaseEvent.LogEvent.dashboard_add_gauge);


        for (ObdCommand command : allCommands) {
            if (command.getId().equals(key) && command instanceof CustomCommand) {
                return pagesManager.getCurrentDashboard().addDevice(key,
                        ((CustomCommand) command).getMinValue(),
                        ((CustomCommand) command).getMaxValue(),
                        name, unit);
            }
        }

        return pagesManager.getCurrentDashboard().addDevice(key, name, unit);
    }

    @Override
    public void removeDevice(String id) {
        if (allCommandsSortManager == null || supportedByCarCommandsSortManager == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < allCommandsSortManager.getCommands().size(); i++) {
            if (allCommandsSortManager.getCommands().get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }

        List<Integer> selected = getTheSavedCheckedItemPositions();
        // The Integer cast selects remove(Object), so the value index is removed and not the
        // element at that position. An index of -1, meaning the id was not found, matches nothing
        // and leaves the list unchanged.
        selected.remove((Integer) index);
        allCommandsSortManager.setCheckedItemPositionsForCommands(selected);
        supportedByCarCommandsSortManager.setCheckedItemPositionsForCommands(CommandSortByCategoryManager.
                customCheckedItemPositionsForList(selected, allCommands, supportedByCarCommands));
        // Reads back from whichever manager is current, so checkedItemPositions matches the list
        // now shown.
        checkedItemPositions = getCurrentCommandManager().getCheckedItemPositionsForCommands();

        saveCheckedItemPositions();
    }

    @Override
    public void addDashboard(boolean isNext) {
        FirebaseEvent.logEvent(FirebaseEvent.LogEvent.dashboard_add_dashboard);
        pagesManager.addNewPage(isNext);
    }

    @Override
    public void removeCurrentDashboard() {
        pagesManager.getCurrentDashboard().removeDashboardDevices();
    }

    @Override
    public void createdDefaultView(boolean isLoad, int currentViewPager) {

        if (isLoad) {
            DefaultGaugesCreator defaultGaugesCreator = new DefaultGaugesCreator();
            checkedItemPositions = defaultGaugesCreator.saveDefaultGaugeAsForSelectedItems(-1, null);
            saveCheckedItemPositions();

            checkedCurrentMode(false);
            DefaultGaugesCreator.setLoadDefaultGauge(false);
        }
    }

    @Override
    public void saveDynamicDeviceSize() {
        // Clears the right margin that setAdBannerInPortraitLand sets in landscape. The cast
        // requires the pager's parent to be a FrameLayout.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        fl.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(fl);
    }

    @Override
    public DefaultAnalogGauge setDynamicPattern(String id) {
        return null;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection state) {
        if (!state.equals(StateConnection.demo)) {
            connectionManager.setResultsReceiver(uiConnectionResultReceiver);
        }
        if (state == StateConnection.connect) {
            showPopupGroupRequestCommand(isShowPopupGroupRequestCommand());
        } else if (state == StateConnection.disconnect ||
                state == StateConnection.demo) {
            showPopupGroupRequestCommand(false);
        }
        super.updateUiByConnectionStatus(state);
    }

    /**
     * Owns the pager adapter and keeps the stored list of dashboard ids in step with the pages
     * shown.
     */
    class PagesManager {
        private DashboardViewPage vpDashboard;
        private DashboardDBManager dashboardDBManager;
        private DashboardPagerAdapter adapter;

        PagesManager(ViewPager viewPager, TabLayout tabLayout) {
            // Clears listeners already on the pager so that building another manager does not
            // stack a second scroll listener.
            viewPager.clearOnPageChangeListeners();
            tabLayout.setupWithViewPager(viewPager, true);
            dashboardDBManager = new DashboardDBManager(NotUsedDashBoardActivity.this);
            // While the default-gauge flag is set, the dashboard database is reset before pages
            // are read. createdDefaultView clears the flag.
            if (DefaultGaugesCreator.isLoadDefaultGauges()) {
                dashboardDBManager.resetDashboard(true);
            }
            // One page is created for each dashboard id read from the database.
            adapter = new DashboardPagerAdapter(getSupportFragmentManager(),
                    getExistsDashboard(), null, null);

            // The pager in the layout must be a DashboardViewPage, or this cast throws.
            vpDashboard = (DashboardViewPage) viewPager;
            vpDashboard.setAdapter(adapter);
            vpDashboard.setCurrentItem(adapter.getStartPage());


            vpDashboard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Dragging stops polling. Idle pauses the calling thread for 200 ms, then
                    // restarts it. The settling state changes nothing.
                    switch (i) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            stopServiceProducer();

                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startServiceProducer();
                            break;
                    }
                }
            });
        }

        public DashboardPagerAdapter getAdapter() {
            return adapter;
        }

        DashboardFragment getCurrentDashboard() {
            // Asks the adapter for the fragment at the current item rather than keeping a
            // reference, so the result always follows the visible page.
            return ((DashboardFragment) adapter.instantiateItem(vpDashboard, vpDashboard.getCurrentItem()));
        }

        void setEnabledSwipePage(boolean isEnabled) {
            // Uses the activity's tabLayout field, not the constructor argument.
            vpDashboard.enabledSwipe(isEnabled);
            if (isEnabled) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }

        void setSelectedBackground() {
            vpDashboard.setSelectedBackground();
        }

        private List<Integer> getExistsDashboard() {
            return dashboardDBManager.getAllDashboard(2);
        }

        /**
         * Stored dashboard order is replaced in full: a reset, then the new id list.
         */
        private void saveDashboardPositions(List<Integer> allDashboardPositions) {
            dashboardDBManager.resetDashboard();
            dashboardDBManager.addDashboardPositions(allDashboardPositions);
        }

        private void addNewPage(boolean isNext) {
            // isNext decides whether the new page goes after or before the current one. The new id
            // order is saved, then the pager moves to the adapter's start page.
            adapter.addPage(isNext, vpDashboard.getCurrentItem());
            saveDashboardPositions(adapter.getDashboardIdPagers());
            vpDashboard.setCurrentItem(adapter.getStartPage());
        }

        private void removePage() {
            // The last remaining page cannot be removed.
            if (adapter.hasOnlyPage()) {
                return;
            }
            // The current page's gauges are removed while the current item still points at it.
            // Removing the page first would move the current item.
            removeCurrentDashboard();
            adapter.removePage(vpDashboard.getCurrentItem());
            saveDashboardPositions(adapter.getDashboardIdPagers());
            vpDashboard.setCurrentItem(adapter.getStartPage());
        }
    }

    /**
     * Returns false when there is no ad container or no banner. In landscape the banner is hidden
     * and the pager gets a right margin of twice the banner height (a 50 px banner gives 100 px).
     * In portrait the banner is shown and all margins are zero.
     */
    private boolean setAdBannerInPortraitLand(AdListener adListener) {

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);

        if (adContainer == null) {
            return false;
        }

        mAdView = new BannerAdHelper(this).initAdBanner(this, adContainer.getWidth());
        if (mAdView == null) {
            return false;
        }

        adContainer.addView(mAdView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, // width
                FrameLayout.LayoutParams.WRAP_CONTENT)); // height

        mAdView.setAdListener(adListener);
        int pixelSize = mAdView.getAdSize().getHeightInPixels(this);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAdView.setVisibility(View.GONE);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            fl.setMargins(0, 0, pixelSize + pixelSize, 0);
            viewPager.setLayoutParams(fl);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            fl.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(fl);
        }

        return true;
    }

    private void setAttrForDevice() {
        showCommandListDialog();
    }

    private void showAddDashboardDialog() {
        // Item 0 adds a page before the current one and item 1 after it. Any other index does
        // nothing.
        String[] array = getResources().getStringArray(R.array.dashboard_dialog);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        addDashboard(false);
                        break;
                    case 1:
                        addDashboard(true);
                        break;
                }
            }
        });
        alertDialog.show();
    }

    private void showRemoveDashboardDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.remove_dashboard_message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Removal happens only on OK. PagesManager.removePage still
                                // refuses to remove the last page.
                                pagesManager.removePage();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Wires the popup only when the layout contains view_info.
     */
    private void initPopupGroupRequestCommandViews() {
        viewInfo = findViewById(R.id.view_info);
        if (viewInfo != null) {
            chbFlag = viewInfo.findViewById(R.id.chb_flag);
            tvMessage = viewInfo.findViewById(R.id.tvMessage);
            tvCancel = viewInfo.findViewById(R.id.tvCancel);
            tvSubmit = viewInfo.findViewById(R.id.tvSubmit);

            tvMessage.setText(getString(R.string.text_advice_to_group_request_command));
            chbFlag.setText(getString(R.string.text_do_not_show_again));
            tvCancel.setText(getString(android.R.string.cancel));
            tvSubmit.setText(getString(R.string.text_to_settings));

            tvCancel.setOnClickListener(this);
            tvSubmit.setOnClickListener(this);

            chbFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox means "do not show again", so its inverse is stored as the show
                    // setting.
                    Settings.getInstance(NotUsedDashBoardActivity.this).setShowPopupGroupRequestCommand(!isChecked);
                }
            });
        }
    }

    private boolean isShowPopupGroupRequestCommand() {
        // Each check can suppress the popup: emulator mode, a profile already using group
        // requests, the user turning it off, no connection, or no session. Only when none applies
        // does the session's CAN-protocol flag decide.
        if (SettingsHelper.isEmulatorModeEnabled(getApplicationContext())) {
            return false;
        }
        AutoProfile activeProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        if (activeProfile.isUseGroupRequestCommand()) {
            return false;
        }
        if (!Settings.getInstance(this).isShowPopupGroupRequestCommand()) {
            return false;
        }
        if (!isConnected()) {
            return false;
        }
        if (Session.getInstance() != null) {
            return Session.getInstance().getProtocol().isCanProtocol();
        } else {
            return false;
        }
    }

    private void showPopupGroupRequestCommand(boolean isShow) {
        // Does nothing when the layout has no popup.
        if (viewInfo != null) {
            if (isShow) {
                viewInfo.setVisibility(View.VISIBLE);
            } else {
                viewInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons hide the popup. Submit also opens settings at the "pref_connection" screen.
        switch (view.getId()) {
            case R.id.tvCancel: {
                if (viewInfo != null) {
                    viewInfo.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tvSubmit: {
                if (viewInfo != null) {
                    viewInfo.setVisibility(View.GONE);
                }
                Intent intent = new Intent(NotUsedDashBoardActivity.this, SettingsActivity.class);
                intent.putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_connection");
                startActivity(intent);
                break;
            }
        }
    }
}
