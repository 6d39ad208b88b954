/*
 * Runs a swipeable, multi-page gauge dashboard and polls OBD live data for the gauges on the page
 * being shown. The inner PagesManager owns the ViewPager, its DashboardPagerAdapter and the
 * DashboardDBManager that stores the page order. The activity answers the dashboard's
 * DashboardEvent callbacks, such as adding or removing a gauge, switching edit mode or building
 * default pages, by changing the checked command positions of the current
 * CommandSortByCategoryManager and saving them. A gauge is picked in FullCommandLisActivity
 * through an activity-result launcher, whose callback adds the chosen position and then calls
 * addDevice. Polling is stopped and restarted around edit mode, page swipes and connection
 * changes, and startServiceProducer does nothing while disconnected or editing.
 */
package com.obmeren.obd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.contract.FullCommandActivityResultHelper;
import com.obmeren.obd.adapter.DashboardPagerAdapter;
import com.obmeren.obd.ads.InterstitialAdHelper;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.model.defaultgauge.DefaultGauge;
import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator;
import com.obmeren.obd.model.fulllistlistener.ItemCommandClickListener;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.FirebaseEvent;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;
import com.test.dash.dashtest.dashboard.DashboardEvent;
import com.test.dash.dashtest.dashboard.OnMigrationListener;
import com.test.dash.dashtest.data.AnalogGaugeModel;
import com.test.dash.dashtest.database.DashboardDBManager;
import com.test.dash.dashtest.defaultanaloggauge.DefaultAnalogGauge;
import com.test.dash.dashtest.fragment.DashboardFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class NewDashBoardActivity extends NewBaseCommandListActivity implements DashboardEvent, OnMigrationListener, View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private boolean isEditMode = false;
    private String key = null;
    private PagesManager pagesManager;

    private InterstitialAdHelper interstitialAdHelper;
    private ActivityResultLauncher<Intent> fullCommandsActivityResultLauncher;

    private View viewInfo;

    /**
     * Builds the launch intent and stores the screen as the enum's name() string, so the receiving
     * side has to map it back by name.
     */
    public static Intent getStartIntent(Context context, CommandsList.LivDataScreen livDataScreen) {
        Intent intent = new Intent(context, NewDashBoardActivity.class);
        intent.putExtra("EXTRA_ACTIVITY_NAME", "NewDashBoardActivity");
        intent.putExtra("EXTRA_LIVE_DATA_SCREEN_NAME", livDataScreen.name());
        return intent;
    }

    @Override
    public Handler setHandler(){
        return new Handler();
    }

    @Override
    public int getMaxCheckedItemsFree() {
        // The free tier allows 13 checked parameters and the full tier allows 20.
        // showCommandListDialog also uses the full limit as the cap on gauges per dashboard.
        return 13;
    }

    @Override
    public int getMaxCheckedItemsFull() {
        return 20;
    }

    @Override
    protected boolean isFreeApp() {
        // This reduces to isFree && !(questionnaireFilled && liveDataUnlocked). For example, a
        // free install whose questionnaire is filled and whose live data is unlocked is not
        // treated as free; the same install with live data still locked is treated as free.
        return Settings.getInstance(this).isFree() &&
                (!Settings.getInstance(this).isQuestionnaireFilled()
                        || (Settings.getInstance(this).isQuestionnaireFilled()
                        && !Settings.getInstance(this).isLiveDataUnlocked()));
    }

    @Override
    public String getActivityTitle() {
        return "DASHBOARD";
    }

    @Override
    public String getSelectedParamPositions() {
        return Settings.getInstance(getApplicationContext()).getSelectedParamPositionsForDashboard();
    }

    @Override
    public void setSelectedParamPositions(String positions) {
        Settings.getInstance(getApplicationContext()).setSelectedParamPositionsForDashboard(positions);
    }

    @Override
    protected void createLiveDataCommandList(Map<String, Boolean> obdPreferences) {
        // The active vehicle profile is read once and passed to CommandsList, which fills the
        // lists in place. The four lists that follow are then read back from it to replace the
        // activity's references.
        final AutoProfile vehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        CommandsList commandList = new CommandsList(obdPreferences);
        commandList.createLiveDataCommandList(getLivDataScreen(), allCommands, supportedByCarCommands, obdAdapterCommands, defaultCommands, defaultTripCommands, vehicleProfile);
        allCommands = commandList.getAllCommands();
        supportedByCarCommands = commandList.getSupportedByCarCommands();
        obdAdapterCommands = commandList.getObdAdapterCommands();
        defaultCommands = commandList.getDefaultCommands();
    }

    @Override
    void migrationKeys(){
        LinkedHashMap<String, AnalogGaugeModel> keys = new LinkedHashMap<>();
        for (ObdCommand command : this.allCommands) {
            // substring(0,4) needs every command id to be at least four characters long.
            String firstFourChars = command.getId().substring(0,4);
            // Keeps only ids that are longer than their first four characters and whose prefix is
            // three digits followed by any one character. For example, "123A_x" is kept with
            // prefix "123A", a bare "123A" is skipped, and "12AB_x" is skipped.
            if(command.getId().equals(firstFourChars) || !firstFourChars.matches("\\d{3}.")){
                continue;
            }
            keys.put(command.getId(), new AnalogGaugeModel(firstFourChars, command.getCommandName(this)));
        }
        // Hands the map of full id to prefix-based gauge model to the dashboard library so it can
        // replace stored gauge keys. The ids it returns are the ones whose positions become the
        // new dashboard selection.
        List<String> noMergeKeys = DashboardFragment.replaceDevicesKeys(this, keys);
        Settings.getInstance(this).setMegrationdGaugesKeys();

        List<Integer> positions = new ArrayList<>();
        // indexOf returns the first match, so if a command appears twice in allCommands, its
        // earlier index is the one saved.
        for(ObdCommand command : this.allCommands){
            if(noMergeKeys.contains(command.getId())){
                positions.add(this.allCommands.indexOf(command));
            }
        }

        // Positions are written as a comma-terminated list, such as "0,5,", and an empty result
        // writes an empty string.
        StringBuilder sb = new StringBuilder();
        for(Integer pos : positions){
            sb.append(pos);
            sb.append(",");
        }
        setSelectedParamPositions(sb.toString());

        // A PagesManager may not exist yet if migration runs before onCreate has built one, so one
        // is created on demand from the current pager and tab views.
        if(pagesManager==null){
            pagesManager = new PagesManager(viewPager, tabLayout);
        }
    }

    @Override
    public void onMigrated() {
        // Polling resumes after migration only when a connection exists, because the gauge keys
        // may have changed underneath the running producer.
        if (isConnected()) {
            startServiceProducer();
        }
    }

    @Override
    protected void startServiceProducer() {
        // This is the single gate for polling: every start request in this class passes through
        // here and is ignored while disconnected or while the dashboard is in edit mode.
        if (isConnected() && !isEditMode) {
            super.startServiceProducer();
        }
    }

    @Override
    void initViews() {
        initPopupGroupRequestCommandViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // initViews must run after setContentView, because it looks up view_info in the inflated
        // layout.
        initViews();

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewPager = (DashboardViewPage) findViewById(R.id.vp_dashboard);
        tabLayout = (TabLayout) findViewById(R.id.tab_page);

        ImageView show_menu = (ImageView) findViewById(R.id.img_menu);
        // The menu icon opens a context menu rather than an options menu; the items are handled in
        // onContextItemSelected.
        registerForContextMenu(show_menu);

        checkSavedInstanceState(savedInstanceState);
        initFooterStatusConnection();

        // The PagesManager is created only after viewPager and tabLayout are found, because its
        // constructor wires the adapter and tab strip to them.
        this.pagesManager = new PagesManager(viewPager, tabLayout);

        interstitialAdHelper = new InterstitialAdHelper(this);
        interstitialAdHelper.loadAdInterstitialBanner();
        FullCommandActivityResultHelper fullCommandActivityResultHelper = new FullCommandActivityResultHelper();
        // Handles a parameter picked in the full list: the result pairs a category name with the
        // chosen command.
        fullCommandActivityResultHelper.setCallBackListener(result -> {
            if (result == null) return;
            String firstNameId = result.first;
            ObdCommand secondCommand = result.second;
            if (firstNameId != null && !firstNameId.isEmpty() && secondCommand != null) {
                CategoryCommandType categoryCommandType = CategoryCommandType.byName(firstNameId);
                CommandSortByCategoryManager currentCommandManager = getCurrentCommandManager();
                int position = currentCommandManager.getObdCommandPosition(categoryCommandType, secondCommand);
                // The chosen position is appended to the category's current positions. If the
                // rebuilt list is no longer than the manager's current one, nothing new was added
                // (for example, the gauge was already present), and the callback returns without
                // touching the dashboard.
                List<Integer> uniqueCheckedItemList = new ArrayList<>(getSelectedItemsPositionsForCategory(categoryCommandType, currentCommandManager));
                uniqueCheckedItemList.add(position);
                List<Integer> selectedItemsPositionsCanDuplicates = setSelectedItemsPositionsCanDuplicates(firstNameId, uniqueCheckedItemList, isSupportedList());
                if (currentCommandManager.getCheckedItemPositionsForCommands().size() == selectedItemsPositionsCanDuplicates.size()) {
                    return;
                }
                currentCommandManager.setCheckedItemPositionsForCommands(selectedItemsPositionsCanDuplicates);
                // The returned wrappers are not kept here; the call is made for its side effect of
                // pushing names and units to the gauges on the current page.
                getUiObdCommandWrapperList(selectedItemsPositionsCanDuplicates);
                // If the dashboard refuses the new gauge, the checked positions are restored from
                // settings and polling is restarted, since opening the picker through
                // setAttrForDevice stopped it.
                if (!addDevice()) {
                    currentCommandManager.setCheckedItemPositionsForCommands(getPositionLoadedFromSetting());
                    startServiceProducer();
                    return;
                }
                saveCheckedItemPositions();
            }
        });
        // The launcher is registered in onCreate because AndroidX requires
        // registerForActivityResult before the activity reaches STARTED.
        // getCurrentCommandManager() is evaluated here, once, when it is passed to the result
        // callback.
        this.fullCommandsActivityResultLauncher = registerForActivityResult(fullCommandActivityResultHelper.getContract(), fullCommandActivityResultHelper.getResultCallback(getCurrentCommandManager()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pagesManager!=null){
            // The page background is reapplied on every resume, for example after returning from
            // the settings screen.
            pagesManager.setSelectedBackground();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dashboard_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The menu checks are separate ifs rather than an else chain; since each menu item has its
        // own id, at most one branch runs. The method always reports the event as consumed.
        if(item.getItemId() == R.id.menu_edit){
            pagesManager.getCurrentDashboard().editDevices();
            // Polling stops while gauges are being edited. It resumes through
            // checkedCurrentMode(false) when the dashboard leaves edit mode.
            stopServiceProducer();
        }

        if(item.getItemId() == R.id.menu_add){
            setAttrForDevice();
        }

        if (item.getItemId() == R.id.menu_add_dashboard) {
            showAddDashboardDialog();
        }

        if (item.getItemId() == R.id.menu_remove_dashboard) {
            showRemoveDashboardDialog();
        }

        if (item.getItemId() == R.id.menu_dashboard_settings) {
            Intent intent = new Intent(NewDashBoardActivity.this, SettingsActivity.class);
            intent.putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_dashboard");
            // The dashboard's own start extras go to SettingsActivity under
            // ARGS_KEY_OPEN_ACTIVITY, so the settings screen gets back the extras needed to reopen
            // this dashboard.
            Intent startForResult = getStartIntent(NewDashBoardActivity.this, CommandsList.LivDataScreen.dashboard);
            intent.putExtra("ARGS_KEY_OPEN_ACTIVITY", startForResult.getExtras());
            startActivity(intent);
        }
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
        // Request code 100 triggers a possible interstitial ad. Request code 1 with RESULT_OK
        // forwards the returned data to the current page's gauge style update.
        if (requestCode == 100){
            interstitialAdHelper.maybeShowInterstitialAd(this);
        }
        if(resultCode == RESULT_OK && requestCode == 1){
            pagesManager.getCurrentDashboard().updateDeviceStyle(this, data);
        }
    }

    @Override
    List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> checkedItemPositions) {
        // This returns null rather than an empty list while no PagesManager exists.
        if(pagesManager == null) {
            return null;
        }
        DashboardFragment view = pagesManager.getCurrentDashboard();
        Map<String, UiObdCommandWrapper> currentObdCommandMap = new LinkedHashMap<>();
        List<ObdCommand> currentlyObdCommands = getFullCommandsList();
        // Positions beyond the full command list are skipped, and repeated ids keep only their
        // first wrapper. Only commands that have a gauge on the current page get a wrapper. For
        // example, positions [3, 3, 40] with 41 or more commands and command 3 on the page give
        // one wrapper. The LinkedHashMap keeps the wrappers in checked-position order.
        for (Integer position : checkedItemPositions) {
            if (position < currentlyObdCommands.size()) {
                ObdCommand obdCommand = currentlyObdCommands.get(position);
                if (!currentObdCommandMap.containsKey(obdCommand.getId())) {
                    if (view.isHasCommand(obdCommand.getId())) {
                        currentObdCommandMap.put(obdCommand.getId(),
                                new UiObdCommandWrapper(
                                        this,
                                        obdCommand,
                                        mHandler, view));
                        view.setDeviceTextData(obdCommand.getId(),
                                obdCommand.getCommandName(this),
                                obdCommand.getResultUnit(this)
                        );
                    }
                }
            }
        }
        return new ArrayList<>(currentObdCommandMap.values());
    }


    @Override
    public void checkedCurrentMode(boolean editMode) {
        // The flag is set before any restart, because startServiceProducer reads isEditMode and
        // would otherwise refuse to start when leaving edit mode.
        this.isEditMode = editMode;
        if (editMode){
            // In edit mode, swiping is disabled and the tab strip is hidden (see
            // setEnabledSwipePage), so the page being edited cannot change underneath the user.
            pagesManager.setEnabledSwipePage(false);
        }
        else {
            if(isConnected()){
                startServiceProducer();
            }
            pagesManager.setEnabledSwipePage(true);
        }

    }

    @Override
    public void deviceLoaded() {
        startServiceProducer();
    }

    @Override
    public DefaultAnalogGauge setDynamicPattern(String key) {
        // Only the temperature default gauge's key gets a special pattern. Any other key, or null,
        // gets null.
        if(key!=null && key.equals(DefaultGauge.temperature.getKey())){
            return DefaultGauge.temperature;
        }
        return null;
    }

    @Override
    public boolean addDevice() {
        CommandSortByCategoryManager commandSortManager = getCurrentCommandManager();
        // The newest selection is taken to be the last checked position, so this needs a non-empty
        // list. The last index would be -1 on an empty list, and get would throw.
        List<Integer> indexes = commandSortManager.getCheckedItemPositionsForCommands();
        int lastAdded = indexes.get(indexes.size() - 1);
        ObdCommand obdCommand = commandSortManager.getCommands().get(lastAdded);
        // The id is stored in the key field as well as used locally.
        this.key = obdCommand.getId();
        String title = obdCommand.getCommandName(this);
        String units = obdCommand.getResultUnit(this);
        FirebaseEvent.logEvent(FirebaseEvent.LogEvent.dashboard_add_gauge);
        // Custom commands carry their own min and max, so they use the ranged overload. All other
        // commands fall through to the overload without a range.
        for(ObdCommand command : allCommands){
            if(command.getId().equals(key) && command instanceof CustomCommand){
                CustomCommand customCommand = (CustomCommand) command;
                return pagesManager.getCurrentDashboard().addDevice(key, customCommand.getMinValue(), customCommand.getMaxValue(), title, units);
            }
        }

        return pagesManager.getCurrentDashboard().addDevice(key, title, units);
    }

    @Override
    public void removeDevice(String key) {
        // Nothing is removed until both sort managers are built.
        if(allCommandsSortManager == null || supportedByCarCommandsSortManager == null) {
            return;
        }
        // If the key is not found, position stays -1; removing the value -1 then changes nothing
        // unless -1 is in the list.
        int position = -1;
        for(int i = 0; i<allCommandsSortManager.getCommands().size(); i++){
            if(allCommandsSortManager.getCommands().get(i).getId().equals(key)){
                position = i;
                break;
            }
        }
        // Integer.valueOf makes this call List.remove(Object), which removes the matching value,
        // instead of remove(int), which would remove by index.
        getCheckedItemPosition(getCurrentCommandManager()).remove(Integer.valueOf(position));
        // The manager's checked list is passed back through its own setter before the positions
        // are saved.
        getCurrentCommandManager().setCheckedItemPositionsForCommands(getCurrentCommandManager().getCheckedItemPositionsForCommands());

        saveCheckedItemPositions();
    }

    @Override
    public void addDashboard(boolean toLeft) {
        FirebaseEvent.logEvent(FirebaseEvent.LogEvent.dashboard_add_dashboard);
        pagesManager.addNewPage(toLeft);
    }

    @Override
    public void removeCurrentDashboard() {
        pagesManager.getCurrentDashboard().removeDashboardDevices();
    }

    @Override
    public void createdDefaultView(boolean create, int idPage) {
        // This only acts when the library reports that a default page was just created.
        if(!create) return;

        // Fresh creator instances are used only to read the stored page ids of the default gauge
        // page and the default trip page.
        int pageIdGauge = new DefaultGaugesCreator().getPageId();
        int pageIdTripGauge = new DefaultTripGaugesCreator().getPageId();
        List<Integer> indexes = getCheckedItemPosition(getCurrentCommandManager());
        List<Integer> selectedItemsPlus = new ArrayList<>(indexes);

        // For the default gauge page, the creator's positions for its gauges are appended, the
        // dashboard leaves edit mode, and the one-shot load flag is cleared so the defaults are
        // not rebuilt next time. The trip branch below does the same for the trip page.
        if(idPage == pageIdGauge){
            DefaultGaugesCreator engineGauges = new DefaultGaugesCreator();
            selectedItemsPlus.addAll(engineGauges.saveDefaultGaugeAsForSelectedItems(idPage, allCommands));
            saveCheckedItemPositions();
            checkedCurrentMode(false);
            DefaultGaugesCreator.setLoadDefaultGauge(false);
        }
        if(idPage == pageIdTripGauge){
            DefaultTripGaugesCreator engineGauges = new DefaultTripGaugesCreator();
            selectedItemsPlus.addAll(engineGauges.saveDefaultTripGaugeAsForSelectedItems(idPage, allCommands));
            saveCheckedItemPositions();
            checkedCurrentMode(false);
            DefaultTripGaugesCreator.setLoadDefaultTripGauge(false);

        }
        // The merged positions (old selection plus defaults) are stored in the manager and then
        // saved.
        getCurrentCommandManager().setCheckedItemPositionsForCommands(selectedItemsPlus);
        saveCheckedItemPositions();

    }

    @Override
    public void saveDynamicDeviceSize() {
        // Assumes the pager sits in a FrameLayout; the cast fails on any other parent. Removing
        // all margins lets the pages fill the parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(params);
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        // In demo mode, the connection results receiver is not set.
        if(!stateConnection.equals(StateConnection.demo)){
            connectionManager.setResultsReceiver(uiConnectionResultReceiver);
        }
        if (stateConnection == StateConnection.connect) {
            // On connect, the group-request advice is shown only if every condition in
            // isShowPopupGroupRequestCommand holds. Disconnect and demo always hide it.
            showPopupGroupRequestCommand(isShowPopupGroupRequestCommand());
        } else if (stateConnection == StateConnection.disconnect
                ||  stateConnection == StateConnection.demo) {
            showPopupGroupRequestCommand(false);
        }
        super.updateUiByConnectionStatus(stateConnection);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both buttons hide the advice panel. Submit also opens settings at the connection
        // preferences.
        if (viewId == R.id.tvCancel) {
            if (viewInfo != null)
                viewInfo.setVisibility(View.GONE);
        } else if (viewId == R.id.tvSubmit) {
            if (viewInfo != null)
                viewInfo.setVisibility(View.GONE);
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_connection");
            startActivity(intent);
        }
    }

    /**
     * Owns page layout, persistence and swipe-driven polling for the dashboard pager. It is an
     * inner class because it calls the activity's fragment manager, the producer start and stop
     * methods, and removeCurrentDashboard.
     */
    class PagesManager {
        private final DashboardViewPage vpDashboard;
        private final DashboardDBManager dashboardDBManager;
        private final DashboardPagerAdapter adapter;

        PagesManager(ViewPager pager, TabLayout page){
            // Existing page-change listeners are cleared first. A PagesManager can be built again
            // on the same pager (in onCreate and in migrationKeys), and stacked listeners would
            // each start and stop polling.
            pager.clearOnPageChangeListeners();
            page.setupWithViewPager(pager, true);
            dashboardDBManager = new DashboardDBManager(NewDashBoardActivity.this);
            // When default gauges are to be loaded, the stored dashboard table is reset before the
            // adapter reads the page list.
            if(DefaultGaugesCreator.isLoadDefaultGauges()){
                dashboardDBManager.resetDashboard(true);
            }
            adapter = new DashboardPagerAdapter(getSupportFragmentManager(),
                    getExistsDashboard(), new DefaultGaugesCreator(), new DefaultTripGaugesCreator());
            vpDashboard = (DashboardViewPage) pager;
            vpDashboard.setAdapter(adapter);
            // The adapter decides which page opens first; the same call is repeated after pages
            // are added or removed.
            vpDashboard.setCurrentItem(adapter.getStartPage());
            vpDashboard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Polling stops when a drag begins and restarts when scrolling settles to
                    // idle, so data is fetched only for the page that ends up visible. Settling
                    // keeps whatever state the drag left.
                    switch (state){
                        case ViewPager.SCROLL_STATE_IDLE:
                            startServiceProducer();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            stopServiceProducer();
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public DashboardPagerAdapter getAdapter() {
            return adapter;
        }

        DashboardFragment getCurrentDashboard(){
            // Asks the adapter for the fragment at the pager's current position, so callers always
            // act on the page being shown.
            return (DashboardFragment) adapter.instantiateItem(vpDashboard, vpDashboard.getCurrentItem());
        }

        void setEnabledSwipePage(boolean status){
            vpDashboard.enabledSwipe(status);
            // Swiping and the tab strip are toggled together: tabs are visible only while swiping
            // is allowed.
            if(status) tabLayout.setVisibility(View.VISIBLE);
            else tabLayout.setVisibility(View.GONE);
        }

        void setSelectedBackground(){
            vpDashboard.setSelectedBackground();
        }

        private List<Integer> getExistsDashboard() {
            int key = 0;
            // Query key 0 reads the normal pages, and 3 is used while default gauges are being
            // created.
            if(DefaultGaugesCreator.isCreatingDefaultGauges()) key = 3;
            List<Integer> indexes = dashboardDBManager.getAllDashboard(key);
            // On the first run with no stored pages, two default pages are migrated and their ids
            // are returned in place of the empty list.
            if(indexes.isEmpty() && key == 0) {
                return dashboardDBManager.migrationDefaultPages(2);
            }else if(key == 3){
                // In the default-creation case, the first two returned ids become the gauge page
                // (position 0) and the trip page (position 1), so at least two ids must come back.
                DefaultGaugesCreator.setPagePosition(0);
                DefaultGaugesCreator.setPageId(indexes.get(0));
                DefaultTripGaugesCreator.setPagePosition(1);
                DefaultTripGaugesCreator.setPageId(indexes.get(1));
            }

            return indexes;
        }

        private void saveDashboardPositions(List<Integer> indexes) {
            // The stored positions are wiped and rewritten in full, so the table always mirrors
            // the adapter's current page order.
            dashboardDBManager.resetDashboard();
            dashboardDBManager.addDashboardPositions(indexes);
        }

        private void addNewPage(boolean toLeft) {
            // The new page is placed relative to the current item, to its left or right. The new
            // order is then persisted before the pager jumps to the adapter's start page.
            adapter.addPage(toLeft, vpDashboard.getCurrentItem());
            saveDashboardPositions(adapter.getDashboardIdPagers());
            vpDashboard.setCurrentItem(adapter.getStartPage());
        }

        private void removePage() {
            // The last remaining page can never be removed.
            if(adapter.hasOnlyPage())
                return;
            // Gauges are cleared while the page is still current, because removeCurrentDashboard
            // acts on whichever page is shown. Only after that is the page dropped from the
            // adapter and the order saved.
            removeCurrentDashboard();
            adapter.removePage(vpDashboard.getCurrentItem());
            saveDashboardPositions(adapter.getDashboardIdPagers());
            vpDashboard.setCurrentItem(adapter.getStartPage());
        }

    }

    private void setAttrForDevice() {
        // Polling is stopped before the picker opens. The key is cleared so that a stale id from
        // an earlier addDevice is not carried over.
        stopServiceProducer();
        key = null;
        showCommandListDialog();
    }

    public void showCommandListDialog() {
        ItemCommandClickListener itemCommandClickListener = new ItemCommandClickListener(this);
        itemCommandClickListener.setFreeApp(isFreeApp());
        itemCommandClickListener.setMaxCheckedItemsFree(getMaxCheckedItemsFree());
        itemCommandClickListener.setMaxCheckedItemsFull(getMaxCheckedItemsFull());
        // The per-dashboard gauge limit is set to the same value as the full-tier parameter limit.
        // Both the global checked positions and the positions already on this page are passed, so
        // the picker can count each separately.
        itemCommandClickListener.setDashboardLimitDeviceCount(getMaxCheckedItemsFull());
        itemCommandClickListener.setSelectedItemsCount(1);
        List<Integer> indexes = getCheckedItemPosition(getCurrentCommandManager());
        itemCommandClickListener.setCheckedItemPositions(indexes);
        List<Integer> indexesByCurrentDashboard = getGaugePositionByCurrentDashboard(indexes);
        itemCommandClickListener.setCheckedItemPositionsByByDashboard(indexesByCurrentDashboard);
        itemCommandClickListener.setDeviceOnDashboardCount(indexesByCurrentDashboard.size());
        Intent intent = FullCommandLisActivity.getStartIntent(this, CommandsList.LivDataScreen.dashboard, getResources().getString(R.string.txt_parameter_list), itemCommandClickListener);
        fullCommandsActivityResultLauncher.launch(intent);
    }

    private List<Integer> getGaugePositionByCurrentDashboard(List<Integer> indexes) {
        List<Integer> newIndexes = new ArrayList<>();
        DashboardFragment dashboard = pagesManager.getCurrentDashboard();
        List<ObdCommand> obdCommands = getFullCommandsList();
        for (int index : indexes) {
            // Keeps positions that are in range and whose command has a gauge on the current page.
            // The LinkedHashSet then drops repeats while keeping the first-seen order. For
            // example, [4, 2, 4, 99], where 99 is out of range and only command 4 is on the page,
            // gives [4].
            if (index < obdCommands.size()) {
                ObdCommand obdCommand = obdCommands.get(index);
                if (dashboard.isHasCommand(obdCommand.getId())) {
                    newIndexes.add(index);
                }
            }
        }

        return new ArrayList<>(new LinkedHashSet<>(newIndexes));
    }

    private void showAddDashboardDialog() {
        String[] dialogs = getResources().getStringArray(R.array.dashboard_dialog);
        AlertDialog.Builder addDashboard = new AlertDialog.Builder(this);
        addDashboard.setItems(dialogs, (dialog, which) -> {
            // The first array entry adds a page to the right (toLeft false) and the second adds
            // one to the left. Any other index does nothing.
            switch (which) {
                case 0:
                    addDashboard(false);
                    break;
                case 1:
                    addDashboard(true);
                    break;
            }
        });
        addDashboard.show();
    }

    private void showRemoveDashboardDialog(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.remove_dashboard_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // OK removes the current page through PagesManager, which refuses to
                        // remove the last page.
                        pagesManager.removePage();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void initPopupGroupRequestCommandViews(){
        viewInfo = findViewById(R.id.view_info);
        // When the layout has no view_info, none of the advice views are wired, and the other
        // popup methods skip it through their own null checks.
        if (viewInfo != null) {
            AppCompatCheckBox cbPrefix = viewInfo.findViewById(R.id.chb_flag);
            TextView tvDescription = viewInfo.findViewById(R.id.tvMessage);
            TextView tvCancel = viewInfo.findViewById(R.id.tvCancel);
            TextView tvSubmit = viewInfo.findViewById(R.id.tvSubmit);

            tvDescription.setText(getString(R.string.text_advice_to_group_request_command));
            cbPrefix.setText(getString(R.string.text_do_not_show_again));
            tvCancel.setText(getString(android.R.string.cancel));
            tvSubmit.setText(getString(R.string.text_to_settings));

            tvCancel.setOnClickListener(this);
            tvSubmit.setOnClickListener(this);

            // The checkbox reads "do not show again", so a checked box stores false for showing
            // the popup.
            cbPrefix.setOnCheckedChangeListener((buttonView, isChecked) ->
                    Settings.getInstance(NewDashBoardActivity.this).setShowPopupGroupRequestCommand(!isChecked));
        }
    }

    private boolean isShowPopupGroupRequestCommand() {
        // The popup needs all of these: not in emulator mode, a vehicle profile without group
        // requests, the user not opting out, a live connection, and a CAN protocol session. The
        // Session null check must come before getProtocol, because && stops at the first false.
        return !SettingsHelper.isEmulatorModeEnabled(getApplicationContext()) &&
                !ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isUseGroupRequestCommand() &&
                Settings.getInstance(NewDashBoardActivity.this).isShowPopupGroupRequestCommand() &&
                isConnected() && Session.getInstance() != null &&
                Session.getInstance().getProtocol().isCanProtocol();
    }

    private void showPopupGroupRequestCommand(boolean show) {
        if (viewInfo != null)
            if (show)
                viewInfo.setVisibility(View.VISIBLE);
            else viewInfo.setVisibility(View.GONE);
    }
}
