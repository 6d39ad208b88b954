/*
 * Runs a live-data screen where the user picks OBD commands by category and the vehicle service
 * keeps polling the picked ones. On create the command lists are built without car data and the
 * checked positions are restored from a comma-separated string that the subclass stores. When the
 * connection reports connect, the car's supported PIDs are loaded once, the lists are rebuilt, and
 * the producer starts with the checked commands. Two sort managers back the picker fragment: one
 * covers every command and one covers only the commands the car supports, and a setting picks the
 * current one. Opening the picker stops the producer, and leaving it with back saves the positions
 * and restarts the producer.
 */
package com.obmeren.obd.ui.activity.diagnostics;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.alvetor.language.differenctchoicelist.activitylistener.OnClickBackListener;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeChangeListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeListener;
import com.alvetor.language.differenctchoicelist.fragments.CommandsParentFragment;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnUpdateItemsListener;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.loader.AvailablePidsLoader;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.ui.activity.BaseConnectToVehicleServiceActivity;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseChartCmdListActivity extends BaseConnectToVehicleServiceActivity
        implements OnListBuilderListener, OnListModeListener {
    /**
     * Bundle key that keeps the picker-open flag across activity recreation.
     */
    private static final String EXTRA_IS_COMMAND_DIALOG_SHOW = "EXTRA_IS_COMMAND_DIALOG_SHOW";
    /**
     * Tag under which the picker fragment is added, so that back handling, mode changes and item
     * refreshes can find it again.
     */
    private static final String COMMANDS_PARENT_FRAGMENT_TAG = "CommandsParentFragment";
    /**
     * Set once the supported-PID loader finishes. After that, later connect events start the
     * producer directly instead of loading again.
     */
    protected boolean availablePidsGotten;
    /**
     * Cleared and refilled from allCommands or supportedByCarCommands when the mode switch
     * changes, and cleared before the lists are rebuilt from loaded PID data.
     */
    protected List<ObdCommand> adapterList = new ArrayList<>(100);
    protected List<ObdCommand> allCommands = new ArrayList<>(100);
    protected List<ObdCommand> supportedByCarCommands = new ArrayList<>(30);
    /**
     * Positions of the checked commands in the current mode's list. checkItemsLimit reads it,
     * getUiObdCommandWrapperList gets it, and saveCheckedItemPositions serializes it.
     */
    protected List<Integer> checkedItemPositions;
    protected ViewGroup viewContainer;
    protected ViewGroup commandsContainer;
    protected CommandSortByCategoryManager allCommandsSortManager;
    protected CommandSortByCategoryManager supportedByCarCommandsSortManager;
    /**
     * When PID data exists, these are put at the front of the supported list without any support
     * check.
     */
    protected List<ObdCommand> obdAdapterCommands = new ArrayList<>(10);

    private LinearProgressIndicator linearProgressIndicator;
    private OnListModeChangeListener onListModeChangeListener;
    /**
     * True while the picker fragment is on screen. It decides whether manager rebuilds must
     * refresh the picker and whether a finished load may start the producer.
     */
    private boolean isCommandDialogShow;
    /**
     * Kept so that onStop can cancel a load that is still running.
     */
    private AvailablePidsLoader availablePidsLoader;

    /**
     * Clears the data container before the producer restarts with a possibly different command
     * set.
     */
    private void cleanCurrentInfo() {
        if (viewContainer != null) {
            viewContainer.removeAllViews();
        }
    }

    /**
     * Rebuilds both managers from the current command lists. It runs at create time, after PIDs
     * load, and each time the picker opens, so the managers always wrap the newest lists.
     */
    private void createCommandCategoryManagers() {
        checkedItemPositions = getTheSavedCheckedItemPositions();
        allCommandsSortManager = new CommandSortByCategoryManager(allCommands,
                checkedItemPositions);

        // Maps the saved positions onto the supported list, so that both managers start with the
        // same commands checked.
        List<Integer> newList = CommandSortByCategoryManager
                .customCheckedItemPositionsForList(checkedItemPositions,
                        allCommands, supportedByCarCommands);

        supportedByCarCommandsSortManager = new CommandSortByCategoryManager(
                supportedByCarCommands, newList
        );

        // In supported mode the working positions must refer to the supported list, so they are
        // taken from that manager.
        if (Settings.getInstance(this).isPidListSupportedByCar()) {
            checkedItemPositions = supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands();
        }

        // The picker fragment already holds items from the old managers, so it is told to reload.
        if (isCommandDialogShow) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(COMMANDS_PARENT_FRAGMENT_TAG);
            if (fragment != null) {
                OnUpdateItemsListener updateItemsListener = (OnUpdateItemsListener) fragment;
                updateItemsListener.onUpdateItems();
            }
        }
    }

    /**
     * Turns one category's commands into picker rows, using the command name as the first value
     * and an empty second value.
     */
    private List<Pair<String, String>> getCommandItems(String categoryCommandName, CommandSortByCategoryManager manager) {
        List<ObdCommand> allCurrentCommands = getCommandListByCategory(CategoryCommandType.byName(categoryCommandName), manager);
        List<Pair<String, String>> list = new ArrayList<>();
        for (ObdCommand cmd : allCurrentCommands) {
            list.add(new Pair<>(cmd.getCommandName(this), ""));
        }
        return list;
    }

    private List<ObdCommand> getCommandListByCategory(CategoryCommandType categoryType, CommandSortByCategoryManager manager) {
        return getCommandsByCategory(categoryType, manager);
    }

    /**
     * Merges the picks made in one category with the manager's existing checked positions, giving
     * the new full checked set.
     */
    private List<Integer> getNewSelectedItemsPositionsWithCategory(List<Integer> checkedCommands,
                                                                   CategoryCommandType categoryType,
                                                                   CommandSortByCategoryManager manager) {
        List<ObdCommand> currentCommands = getCommandsByCategory(categoryType, manager);
        List<Integer> existPositions = manager.getCheckedItemPositionsForCommands();
        return manager.getNewSelectedItemsPositions(checkedCommands, existPositions, currentCommands);
    }

    /**
     * Returns the checked positions of the manager as seen within one category's command list.
     */
    private List<Integer> getSelectedItemsPositionsForCategory(CategoryCommandType categoryCommand, CommandSortByCategoryManager manager) {
        List<ObdCommand> currentListCommands = getCommandsByCategory(categoryCommand, manager);
        List<Integer> checkedItems = manager.getCheckedItemPositionsForCommands();
        return manager.getSelectedItemsPositions(checkedItems, currentListCommands);
    }

    /**
     * Returns an empty list when supportedPids is null, so the adapter commands are skipped too. A
     * plain command is kept when its PID maps to true. A multi command needs all of its PIDs: with
     * PIDs p1 and p2 and a map of p1=true, p2=false, it is dropped.
     */
    protected List<ObdCommand> addCarSupportedPIDs(Map<String, Boolean> supportedPids,
                                                   List<ObdCommand> listOfAllCommands) {
        final List<ObdCommand> listOfSupportedByCarCommands = new ArrayList<>();
        if (supportedPids != null) {
            listOfSupportedByCarCommands.addAll(obdAdapterCommands);
            for (ObdCommand cmd : listOfAllCommands) {
                if (cmd instanceof ObdMultiCommand) {
                    ObdMultiCommand multiCmd = (ObdMultiCommand) cmd;
                    // A multi command is supported only when every one of its PIDs is supported
                    boolean allPidsSupported = true;
                    for (String pid : multiCmd.getPIDs()) {
                        // A missing key counts as unsupported. It is tested first so that get
                        // never returns null into the boolean check.
                        if (!supportedPids.containsKey(pid) || !supportedPids.get(pid)) {
                            allPidsSupported = false;
                            break;
                        }
                    }
                    if (allPidsSupported) {
                        listOfSupportedByCarCommands.add(cmd);
                    }
                } else {
                    String cmdPID = cmd.getCommandPID();
                    if (supportedPids.containsKey(cmdPID) && supportedPids.get(cmdPID)) {
                        listOfSupportedByCarCommands.add(cmd);
                    }
                }
            }
        }
        return listOfSupportedByCarCommands;
    }

    @Override
    public boolean checkItemsLimit(int checkedItems) {
        // checkedItems is the number about to be added. The room left is the plan limit minus the
        // positions already checked: with a limit of 6 and 4 checked, 2 more pass and 3 shows the
        // limit dialog and returns false.
        int maxChecked = isFreeApp() ? getMaxCheckedItemsFree() : getMaxCheckedItemsFull();
        int maxToPossibleCheck = maxChecked - checkedItemPositions.size();
        if (checkedItems > maxToPossibleCheck) {
            showLimitDialog();
            return false;
        }
        return true;
    }

    protected abstract void createLiveDataCommandList(Map<String, Boolean> availablePids);

    @Override
    public abstract String getActivityTitle();

    @Override
    public List<String> getCategoryList() {
        // Category names come out in enum declaration order.
        List<String> list = new ArrayList<>(CategoryCommandType.values().length);
        for (CategoryCommandType type : CategoryCommandType.values()) {
            list.add(type.getCategory());
        }
        return list;
    }

    public List<ObdCommand> getCommandsByCategory(CategoryCommandType categoryType, CommandSortByCategoryManager manager) {
        // Null before the managers exist.
        if (manager == null) {
            return null;
        }

        // An unknown category, which byName returns as null, gets the manager's whole list.
        if (categoryType == null) {
            return manager.getCommands();
        }

        List<ObdCommand> currentCommands;
        switch (categoryType) {
            case CATEGORY_FUEL:
                currentCommands = manager.getCommandListByCategoryFuel();
                break;
            case CATEGORY_TRIP:
                currentCommands = manager.getCommandListByCategoryTrip();
                break;
            case CATEGORY_ENHANCED_PID:
                currentCommands = manager.getCommandListByEnhancedPID();
                break;
            // Any category other than fuel, trip or enhanced falls back to the standard list.
            default:
                currentCommands = manager.getCommandListByCategoryStandard();
        }
        return currentCommands;
    }

    /**
     * The supported manager is used only when the setting is on and that manager exists. Otherwise
     * the all-commands manager is used, and it may still be null.
     */
    protected CommandSortByCategoryManager getCurrentCommandManager() {
        if (Settings.getInstance(this).isPidListSupportedByCar()) {
            if (supportedByCarCommandsSortManager != null) {
                return supportedByCarCommandsSortManager;
            }
        }
        if (allCommandsSortManager != null) {
            return allCommandsSortManager;
        } else return null;
    }

    @Override
    public List<Pair<String, String>> getItemsByCategoryList(String categoryName, boolean isSupportedPid) {
        // The caller's flag, not the stored setting, picks the manager here.
        if (isSupportedPid) {
            return getCommandItems(categoryName, supportedByCarCommandsSortManager);
        }
        return getCommandItems(categoryName, allCommandsSortManager);
    }

    public abstract int getMaxCheckedItemsFree();

    public abstract int getMaxCheckedItemsFull();

    @Override
    public boolean getMode() {
        return Settings.getInstance(this).isPidListSupportedByCar();
    }

    @Override
    public List<Integer> getSelectedItemsPositions(String categoryName, boolean isSupportedPid) {
        CategoryCommandType categoryType = CategoryCommandType.byName(categoryName);
        // With an unknown category name, the positions are read from the stored string rather than
        // from a manager.
        if (categoryType == null) {
            return getTheSavedCheckedItemPositions();
        }
        if (isSupportedPid) {
            return getSelectedItemsPositionsForCategory(categoryType, supportedByCarCommandsSortManager);
        }
        return getSelectedItemsPositionsForCategory(categoryType, allCommandsSortManager);
    }

    public abstract String getSelectedParamPositions();

    /**
     * Parses the subclass string, for example "3,7," becomes [3, 7]. Java's split drops trailing
     * empty pieces, and an empty string gives one empty piece that is skipped. A non-numeric piece
     * makes Integer.valueOf throw NumberFormatException.
     */
    protected ArrayList<Integer> getTheSavedCheckedItemPositions() {
        ArrayList<Integer> items = new ArrayList<>();
        String[] positions = getSelectedParamPositions().split(",");
        for (String position : positions) {
            if (!position.isEmpty()) {
                items.add(Integer.valueOf(position));
            }
        }
        return items;
    }

    public abstract List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> notGaugesList);

    @Override
    public void initParentFragmentView(View view) {
        // These views belong to the picker fragment. The setup runs only if both are present.
        CheckBox switchMode = view.findViewById(R.id.ch_list_mode);
        TextView tvModeList = view.findViewById(R.id.tv_list_mode);
        if (switchMode != null && tvModeList != null) {
            // This container is looked up in the activity's layout, not the fragment view, and is
            // placed to the start of the category title.
            View container = findViewById(R.id.container_change_mode);
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            rParams.addRule(RelativeLayout.START_OF, R.id.tv_category_title);
            container.setLayoutParams(rParams);

            if (Settings.getInstance(this).isPidListSupportedByCar()) {
                switchMode.setChecked(true);
                tvModeList.setText(R.string.txt_parameters_supported_by_car);
            } else {
                switchMode.setChecked(false);
                tvModeList.setText(R.string.txt_all_params);
            }

            switchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    tvModeList.setText(isChecked ? R.string.txt_parameters_supported_by_car : R.string.txt_all_params);
                    // Stores the mode first, so that getCurrentCommandManager and
                    // saveCheckedItemPositions follow the new choice.
                    Settings.getInstance(BaseChartCmdListActivity.this).setCarSupportedPidList(isChecked);
                    if (isChecked) {
                        // Switches to the positions the chosen manager holds, so that limits and
                        // the producer refer to the new list.
                        checkedItemPositions = supportedByCarCommandsSortManager
                                .getCheckedItemPositionsForCommands();
                    } else {
                        checkedItemPositions = allCommandsSortManager
                                .getCheckedItemPositionsForCommands();
                    }
                    adapterList.clear();
                    adapterList.addAll(isChecked ? supportedByCarCommands : allCommands);
                    // The fragment registered under the tag is preferred. The listener stored when
                    // the picker was shown is the fallback.
                    Fragment listFragment = getSupportFragmentManager().findFragmentByTag(COMMANDS_PARENT_FRAGMENT_TAG);
                    if (listFragment instanceof OnListModeChangeListener) {
                        onListModeChangeListener = (OnListModeChangeListener) listFragment;
                    }
                    if (onListModeChangeListener != null) {
                        onListModeChangeListener.onListModeChangeListener(isChecked);
                    }
                }
            });
        }
    }

    public abstract void initViews();

    public abstract boolean isCanPositionToBeEmpty();

    public abstract boolean isCommandsChoiceMultiple();

    protected abstract boolean isFreeApp();

    public abstract void migrationKeys();

    /**
     * Restarts polling with the current positions, then persists them.
     */
    protected void onBackActivity() {
        startServiceProducer();
        saveCheckedItemPositions();
    }

    @Override
    public void onBackPressed() {
        // With no picker showing, back closes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(COMMANDS_PARENT_FRAGMENT_TAG);

        if (fragment == null) {
            finish();
            return;
        }
        if (fragment instanceof OnClickBackListener) {
            // A false result means the fragment consumed back itself, so the picker stays open.
            if (!((OnClickBackListener) fragment).onBackPressed()) {
                return;
            }
            // Popping the back stack removes the picker, because showCommandListDialog added it
            // together with the back-stack entry.
            getSupportFragmentManager().popBackStack();
            onBackActivity();
            isCommandDialogShow = false;
            if (commandsContainer != null) {
                // Replaces the blocking listener set when the picker opened. Returning false lets
                // touches reach the container again.
                commandsContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_data);
        // Keeps the display on while data streams.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Positions must be read before the managers are built, because
        // createCommandCategoryManagers reads them again.
        checkedItemPositions = getTheSavedCheckedItemPositions();
        availablePidsGotten = false;
        isCommandDialogShow = false;
        // A null map means no car PID data exists yet.
        createLiveDataCommandList(null);
        createCommandCategoryManagers();
        linearProgressIndicator = findViewById(R.id.lpi_loading);
        initViews();
        initAdBanner();
        // The flag is restored only after the first manager build, so that build does not refresh
        // a picker restored from saved state. Later rebuilds do refresh it.
        if (savedInstanceState != null) {
            isCommandDialogShow = savedInstanceState.getBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the picker and still passes the item on to the superclass.
        if (item.getItemId() == R.id.ac_bar_menu_param_list) {
            showCommandListDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, isCommandDialogShow);
    }

    @Override
    protected void onStop() {
        // Cancels a pending load and stops polling while the screen is not visible.
        if (availablePidsLoader != null) {
            availablePidsLoader.cancelLoader();
        }
        stopServiceProducer();
        super.onStop();
    }

    protected void saveCheckedItemPositions() {
        List<Integer> allCheckedItems = new ArrayList<>(checkedItemPositions);
        // In supported mode the positions are mapped back onto the full list before saving, so the
        // stored string refers to allCommands.
        List<Integer> checkedItems = Settings.getInstance(this).isPidListSupportedByCar() ? CommandSortByCategoryManager.customCheckedItemPositionsForList(checkedItemPositions, supportedByCarCommands, allCommands) : allCheckedItems;
        // Drops duplicates and keeps the first order, for example [5, 2, 5] becomes "5,2,". The
        // trailing comma is skipped when the string is parsed.
        List<Integer> uniqueItems = new ArrayList<>(new LinkedHashSet<>(checkedItems));
        StringBuilder selectedParamPositions = new StringBuilder();
        for (Integer position : uniqueItems) {
            selectedParamPositions.append(position).append(",");
        }
        setSelectedParamPositions(selectedParamPositions.toString());
    }

    @Override
    public void setSelectedItemsPositions(String categoryName, List<Integer> selectedPositions, boolean isSupportedPid) {
        // A null selection leaves the checked positions unchanged.
        if (selectedPositions == null) {
            return;
        }
        // byName can return null, and getCommandsByCategory then uses the manager's whole list.
        CategoryCommandType categoryType = CategoryCommandType.byName(categoryName);
        if (isSupportedPid) {
            checkedItemPositions = getNewSelectedItemsPositionsWithCategory(selectedPositions, categoryType, supportedByCarCommandsSortManager);
        } else {
            checkedItemPositions = getNewSelectedItemsPositionsWithCategory(selectedPositions, categoryType, allCommandsSortManager);
        }
    }

    public abstract void setSelectedParamPositions(String selectedParamPositions);

    protected void showCommandListDialog() {
        // The container is looked up lazily. The picker is not shown if it is missing or if the
        // fragment manager is already destroyed.
        if (commandsContainer == null) {
            commandsContainer = findViewById(R.id.commands_container);
        }
        if (commandsContainer != null && !getSupportFragmentManager().isDestroyed()) {
            // Swallows every touch on the container while the picker is open, so the views beneath
            // it do not react.
            commandsContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Rebuilds the managers so that the picker reads the newest lists and positions.
            createCommandCategoryManagers();
            // Polling stays stopped while the user picks. onBackPressed restarts it.
            stopServiceProducer();
            CommandsParentFragment commandsParentFragment = CommandsParentFragment.getInstance(isCommandsChoiceMultiple());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(commandsContainer.getId(), commandsParentFragment, COMMANDS_PARENT_FRAGMENT_TAG);
            // The back-stack entry lets popBackStack in onBackPressed remove the picker.
            ft.addToBackStack(COMMANDS_PARENT_FRAGMENT_TAG).commit();
            isCommandDialogShow = true;
            if (commandsParentFragment instanceof OnListModeChangeListener) {
                onListModeChangeListener = (OnListModeChangeListener) commandsParentFragment;
            }
        }
    }

    protected void showLimitDialog() {
        // Both branches quote the full-version limit. The free app shows a toast and opens the
        // purchase screen, and the full app shows an OK dialog.
        if (isFreeApp()) {
            String toast = String.format(Locale.US, getString(R.string.toast_limit_checked_commands_in_full_version), getMaxCheckedItemsFull());
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, PurchaseActivity.class);
            startActivity(intent);
        } else {
            String alertString = String.format(Locale.US, getString(R.string.toast_limit_checked_commands), getMaxCheckedItemsFull());
            DialogHelper.showOkDialog(getSupportFragmentManager(), null, alertString, null);
        }
    }

    /**
     * linearProgressIndicator is assigned in onCreate, so this must not run before that.
     */
    protected void showProgressIndicator(boolean show) {
        if (show) {
            linearProgressIndicator.setVisibility(View.VISIBLE);
        } else {
            linearProgressIndicator.setVisibility(View.GONE);
        }
    }

    protected void startAvailablePidsLoader() {
        showProgressIndicator(true);
        // The loader queries the car through connectionManager. Its callback rebuilds everything
        // from the returned map.
        availablePidsLoader = new AvailablePidsLoader(connectionManager,
                new AvailablePidsLoader.AvailableObd2PidsCallback() {
                    @Override
                    public void loadCompleted(Map<String, Boolean> availablePids) {
                        showProgressIndicator(false);
                        availablePidsGotten = true;
                        // Cleared before the subclass rebuilds the lists with the loaded PIDs.
                        adapterList.clear();
                        createLiveDataCommandList(availablePids);
                        // Key migration runs only while the settings report that it has not been
                        // done yet.
                        if (!Settings.getInstance(BaseChartCmdListActivity.this).isMegrationdGaugesKeys()) {
                            migrationKeys();
                        }
                        createCommandCategoryManagers();
                        // The producer starts only if positions exist or empty is allowed. With
                        // nothing checked and empty not allowed, the picker opens so the user must
                        // choose.
                        if (isCanPositionToBeEmpty() || !checkedItemPositions.isEmpty()) {
                            // If the picker is open, polling stays off until the user leaves the
                            // picker with back.
                            if (isCommandDialogShow) {
                                return;
                            }
                            startServiceProducer();
                        } else {
                            showCommandListDialog();
                        }
                    }
                });
        availablePidsLoader.load();
    }

    protected void startServiceProducer() {
        // Turns the positions into command wrappers, clears the old views, then starts polling.
        List<UiObdCommandWrapper> notGaugesList = getUiObdCommandWrapperList(checkedItemPositions);
        cleanCurrentInfo();
        startServiceProducer(notGaugesList);
    }

    protected void startServiceProducer(List<UiObdCommandWrapper> notGaugesList) {
        // Does nothing while the service is unbound. Polling then waits for the next connect
        // event.
        if (connectionManager.isObdServiceBound()) {
            connectionManager.startProducerInfinitely(notGaugesList);
        }
    }

    protected void stopServiceProducer() {
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
    }

    protected void updateStatisticCommand() {
        // Refreshes the statistic command in each manager that exists.
        if (allCommandsSortManager != null) {
            allCommandsSortManager.updateStatisticCommand();
        }
        if (supportedByCarCommandsSortManager != null) {
            supportedByCarCommandsSortManager.updateStatisticCommand();
        }
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection statusConnection) {
        super.updateUiByConnectionStatus(statusConnection);
        // On connect, any running producer is stopped and the statistics are refreshed. Then
        // polling restarts directly, or the supported PIDs are loaded first if they were never
        // fetched.
        if (statusConnection == StateConnection.connect && isConnected()) {
            stopServiceProducer();
            updateStatisticCommand();
            if (availablePidsGotten) {
                startServiceProducer();
            } else {
                startAvailablePidsLoader();
            }
        }
    }
}
