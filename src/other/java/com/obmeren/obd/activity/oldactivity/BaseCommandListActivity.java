/*
 * Keeps a list of OBD commands, lets the user pick some of them in a chooser fragment laid over
 * the screen, stores the picks as a comma-separated string of positions, and keeps sending the
 * picked commands to the vehicle. On creation the command list is built without car data and two
 * sort managers are created, one over all commands and one over the commands the car supports.
 * When the vehicle connects, the producer is stopped, the car's supported PIDs are read once
 * through loader 1, and the lists and managers are rebuilt. After that, either the chooser opens
 * or reading restarts. The shared checkedItemPositions indexes allCommands or
 * supportedByCarCommands depending on the stored list mode, while the stored string always indexes
 * allCommands; isCommandDialogShow keeps reading stopped while the chooser is open.
 */
package com.obmeren.obd.activity.oldactivity;

import android.annotation.SuppressLint;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alvetor.language.differenctchoicelist.activitylistener.OnClickBackListener;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeChangeListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeListener;
import com.alvetor.language.differenctchoicelist.fragments.CommandsParentFragment;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnUpdateItemsListener;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.BaseConnectToVehicleServiceActivity;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.loader.AvailablePidsLoader;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base activity for activities that show a list of selected OBD commands.
 * The commands are chosen in {@link CommandsParentFragment}.
 */
public abstract class BaseCommandListActivity extends BaseConnectToVehicleServiceActivity
        implements OnListBuilderListener, OnListModeListener {

    /**
     * Cleared before each rebuild from PID data, and refilled with supportedByCarCommands or
     * allCommands when the list mode is toggled.
     */
    protected List<ObdCommand> adapterList = new ArrayList<>(100);
    protected List<ObdCommand> allCommands = new ArrayList<>(100);
    protected List<ObdCommand> supportedByCarCommands = new ArrayList<>(30);
    protected List<ObdCommand> obdAdapterCommands = new ArrayList<>(10);
    protected CommandSortByCategoryManager allCommandsSortManager;
    protected CommandSortByCategoryManager supportedByCarCommandsSortManager;
    private OnListModeChangeListener onListModeChangeListener;
    protected ViewGroup viewContainer;

    protected ViewGroup commandsContainer;
    private static final String EXTRA_IS_COMMAND_DIALOG_SHOW = "EXTRA_IS_COMMAND_DIALOG_SHOW";

    private boolean isCommandDialogShow;
    /**
     * Positions into allCommands, or into supportedByCarCommands when the supported-by-car mode is
     * stored in Settings; changes are kept here and written to storage only in onBackActivity.
     */
    protected List<Integer> checkedItemPositions;
    /**
     * Stays false until the PID loader delivers, and decides whether a new connection starts
     * reading directly or runs the loader first.
     */
    protected boolean availablePidsGotten;

    public abstract String getSelectedParamPositions();

    public abstract int getMaxCheckedItemsFull();

    public abstract String getActivityTitle();

    protected abstract boolean isFreeApp();

    public abstract List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> selectedCommandPositions);

    public abstract void initViews();

    public abstract void setSelectedParamPositions(String pids);

    public abstract boolean isCanPositionToBeEmpty();

    public abstract void migrationKeys();

    public abstract boolean isCommandsChoiceMultiple();

    protected abstract void createLiveDataCommandList(Map<String, Boolean> availablePids);

    public abstract int getMaxCheckedItemsFree();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_data);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The saved positions are read before the command list exists;
        // createCommandCategoryManagers reads them again once the managers are built.
        checkedItemPositions = getTheSavedCheckedItemPositions();
        availablePidsGotten = false;
        isCommandDialogShow = false;
        // A null map means the car's supported PIDs are not known yet, so the list is built
        // without that filter.
        createLiveDataCommandList(null);
        createCommandCategoryManagers();

        initViews();

        initAdBanner();

        // Restored only after the managers are built, so the restore does not ask a fragment to
        // refresh here, but a restored flag still keeps onLoadFinished from starting reading while
        // the chooser is back on screen.
        if (savedInstanceState != null) {
            isCommandDialogShow = savedInstanceState.getBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, isCommandDialogShow);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.ac_bar_menu_param_list) {
            showCommandListDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The tag is the one showCommandListDialog uses when it adds the chooser.
        Fragment parentFragment = getSupportFragmentManager().findFragmentByTag("CommandsParentFragment");

        // With no chooser open, Back closes the activity.
        if (parentFragment == null) {

            finish();

            return;
        } else if (!(parentFragment instanceof OnClickBackListener)
                || !((OnClickBackListener) parentFragment).onBackPressed()) {

            // If the chooser handles Back itself, the press is consumed here and the chooser stays
            // open.
            return;
        }

        // Closing the chooser restarts reading with the new selection and saves it, then clears
        // the flag.
        getSupportFragmentManager().popBackStack();
        onBackActivity();

        isCommandDialogShow = false;

        if (commandsContainer != null) {

            // Replaces the listener that consumed touches while the chooser was shown; returning
            // false lets the container handle touches normally again.
            commandsContainer.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    return false;
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Destroying loader 1 drops a PID query still running, so its result is not delivered
        // after the activity has stopped.
        getSupportLoaderManager().destroyLoader(1);
        stopServiceProducer();

        super.onStop();
    }

    protected void onBackActivity() {
        // Reading starts from the in-memory selection before the same positions are written to
        // storage.
        startServiceProducer();

        saveCheckedItemPositions();
    }

    /**
     * Restarts reading when the vehicle is connected or in demo mode.
     * Loads the PIDs supported by the car first if they are not known yet.
     *
     * @param state Connect, disconnect, demo. See {@link StateConnection}
     */
    @Override
    public void updateUiByConnectionStatus(StateConnection state) {
        super.updateUiByConnectionStatus(state);

        if (state == StateConnection.connect || state == StateConnection.demo) {

            if (isConnected()) {

                // The producer is stopped first so that it is never running twice with different
                // command lists after a reconnect.
                stopServiceProducer();
                updateStatisticCommand();

                if (availablePidsGotten) {

                    startServiceProducer();
                } else {

                    // PIDs are read once per activity instance; later connections reuse the lists
                    // built from the first result.
                    startAvailablePidsLoader();
                }
            }
        }
    }

    protected void updateStatisticCommand() {
        if (allCommandsSortManager != null) {
            allCommandsSortManager.updateStatisticCommand();
        }

        if (supportedByCarCommandsSortManager != null) {
            supportedByCarCommandsSortManager.updateStatisticCommand();
        }
    }

    protected void startAvailablePidsLoader() {
        showProgressDialog(true);

        // Uses the same id 1 that onStop and onLoadFinished destroy; initLoader reuses a loader
        // that is still alive under that id instead of creating a new one.
        getSupportLoaderManager().initLoader(1, null,
                new LoaderManager.LoaderCallbacks<Map<String, Boolean>>() {
                    @NonNull
                    @Override
                    public Loader<Map<String, Boolean>> onCreateLoader(int i, Bundle bundle) {

                        // The loader queries the car over the current connection socket.
                        return new AvailablePidsLoader(BaseCommandListActivity.this,
                                connectionManager.getSocket());
                    }

                    @Override
                    public void onLoadFinished(Loader<Map<String, Boolean>> loader, Map<String, Boolean> availablePids) {
                        showProgressDialog(false);

                        availablePidsGotten = true;

                        // The loader is destroyed straight away, so a later initLoader with id 1
                        // creates a new loader with the socket of that moment.
                        getSupportLoaderManager().destroyLoader(1);
                        adapterList.clear();
                        createLiveDataCommandList(availablePids);
                        // Key migration runs only when Settings says it has not been done yet and
                        // real PID data arrived.
                        if (!Settings.getInstance(BaseCommandListActivity.this).isMegrationdGaugesKeys() && availablePids != null) {
                            migrationKeys();
                        }

                        // Rebuilt after the command lists, because both managers wrap allCommands
                        // and supportedByCarCommands.
                        createCommandCategoryManagers();

                        // A subclass that needs at least one command opens the chooser when
                        // nothing is saved; otherwise reading starts unless the chooser is already
                        // showing.
                        if (!isCanPositionToBeEmpty() && checkedItemPositions.isEmpty()) {
                            showCommandListDialog();
                        } else if (!isCommandDialogShow) {
                            startServiceProducer();
                        }
                    }

                    @Override
                    public void onLoaderReset(@NonNull Loader<Map<String, Boolean>> loader) {

                    }
                });
    }

    private void createCommandCategoryManagers() {
        // Starts again from the stored positions, which always index allCommands, so any unsaved
        // in-memory changes are dropped.
        checkedItemPositions = getTheSavedCheckedItemPositions();

        // List commands sort by category manager for all commands. If no supported by car filter
        allCommandsSortManager = new CommandSortByCategoryManager(allCommands, checkedItemPositions);

        // List commands sort by category manager for filtered commands. Based on available PIDs from OBD-II adapter
        supportedByCarCommandsSortManager = new CommandSortByCategoryManager(supportedByCarCommands,
                CommandSortByCategoryManager.customCheckedItemPositionsForList(checkedItemPositions,
                        allCommands, supportedByCarCommands));

        // In supported-by-car mode the shared positions are switched to indexes into
        // supportedByCarCommands.
        if (Settings.getInstance(this).isPidListSupportedByCar()) {
            checkedItemPositions = supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands();
        }

        // An open chooser is told to reload its items, because the managers it reads from were
        // just replaced.
        if (isCommandDialogShow) {
            Fragment parentFragment = getSupportFragmentManager().findFragmentByTag("CommandsParentFragment");
            if (parentFragment != null) {

                ((OnUpdateItemsListener) parentFragment).onUpdateItems();
            }
        }
    }

    /**
     * Shows the command list in a {@link CommandsParentFragment} over the commands container.
     */
    protected void showCommandListDialog() {

        // The container is looked up lazily; if the layout has no such view, nothing is shown.
        if (commandsContainer == null) {
            commandsContainer = findViewById(R.id.commands_container);
        }

        if (commandsContainer != null) {
            // While the chooser is shown, touches that reach the container are consumed.
            commandsContainer.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    return true;
                }
            });

            // The chooser reads its items and checks from these managers, so they are rebuilt from
            // the stored selection before it opens.
            createCommandCategoryManagers();

            // Reading pauses while the user picks; it restarts in onBackActivity when the chooser
            // is closed.
            stopServiceProducer();

            CommandsParentFragment parentFragment = CommandsParentFragment.getInstance(isCommandsChoiceMultiple());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added on the back stack under the tag that onBackPressed and
            // createCommandCategoryManagers look up.
            fragmentTransaction.add(commandsContainer.getId(), parentFragment, "CommandsParentFragment").addToBackStack("CommandsParentFragment").commit();

            isCommandDialogShow = true;

            // Kept so that toggling the list mode in initParentFragmentView can tell the chooser
            // to switch lists.
            if (parentFragment instanceof OnListModeChangeListener) {
                onListModeChangeListener = (OnListModeChangeListener) parentFragment;
            }
        }
    }

    @NonNull
    @Override
    public List<String> getCategoryList() {
        // Category names follow the order of the enum constants.
        List<String> listNames = new ArrayList<>(CategoryCommandType.values().length);

        for (CategoryCommandType type : CategoryCommandType.values()) {

            listNames.add(type.getCategory());
        }

        return listNames;
    }

    @NonNull
    @Override
    public List<Pair<String, String>> getItemsByCategoryList(String category, boolean supportedByCar) {

        // Only the command names are shown; the second value of each pair is always empty.
        return supportedByCar ? getCommandItems(category, supportedByCarCommandsSortManager) : getCommandItems(category, allCommandsSortManager);
    }

    @Override
    public List<Integer> getSelectedItemsPositions(String category, boolean supportedByCar) {
        CategoryCommandType type = CategoryCommandType.byName(category);

        // An unknown category name gets the stored positions, which index allCommands, whatever
        // supportedByCar is.
        if (type == null) {

            return getTheSavedCheckedItemPositions();
        }

        return supportedByCar ? getSelectedItemsPositionsForCategory(type, supportedByCarCommandsSortManager) :
                getSelectedItemsPositionsForCategory(type, allCommandsSortManager);
    }

    @Override
    public void setSelectedItemsPositions(String category, List<Integer> selectedItemsPositions, boolean supportedByCar) {
        // A null selection leaves the current positions unchanged.
        if (selectedItemsPositions == null) {
            return;
        }

        // A null type here makes the manager work on its full command list rather than one
        // category.
        CategoryCommandType type = CategoryCommandType.byName(category);
        if (supportedByCar) {
            // The category-relative selection is merged into the manager's overall checked
            // positions and replaces the shared list; it is not saved until the chooser closes.
            checkedItemPositions = getNewSelectedItemsPositionsWithCategory(selectedItemsPositions, type, supportedByCarCommandsSortManager);
        } else {
            checkedItemPositions = getNewSelectedItemsPositionsWithCategory(selectedItemsPositions, type, allCommandsSortManager);
        }
    }

    @Override
    public boolean checkItemsLimit(int addedCountItems) {
        // Checks against the space left: with a limit of 10 and 8 items checked, adding 2 is
        // allowed, while adding 3 exceeds the 2 free places and shows the limit dialog instead.
        int maxCheckedItems = isFreeApp() ? getMaxCheckedItemsFree() : getMaxCheckedItemsFull();
        if (addedCountItems > maxCheckedItems - checkedItemPositions.size()) {

            showLimitDialog();

            return false;
        }

        return true;
    }

    @Override
    public boolean getMode() {
        // True means the chooser lists only the commands the car supports.
        return Settings.getInstance(this).isPidListSupportedByCar();
    }

    @Override
    public void initParentFragmentView(View parentView) {
        CheckBox checkBoxListMode = parentView.findViewById(R.id.ch_list_mode);
        final TextView tvListMode = parentView.findViewById(R.id.tv_list_mode);
        if (checkBoxListMode != null && tvListMode != null) {
            // This view is looked up in the activity layout, not in the fragment view.
            View containerChooseMode = findViewById(R.id.container_change_mode);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerChooseMode.getLayoutParams();
            // END_OF follows the layout direction and exists from API 17; older versions fall back
            // to RIGHT_OF.
            if (Build.VERSION.SDK_INT >= 17) {
                params.addRule(RelativeLayout.END_OF, R.id.tv_category_title);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_category_title);
            }
            containerChooseMode.setLayoutParams(params);
            // The check box and label start from the mode stored in Settings.
            if (Settings.getInstance(this).isPidListSupportedByCar()) {
                checkBoxListMode.setChecked(true);
                tvListMode.setText(R.string.txt_parameters_supported_by_car);
            } else {
                checkBoxListMode.setChecked(false);
                tvListMode.setText(R.string.txt_all_params);
            }
            checkBoxListMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    tvListMode.setText(isChecked ? R.string.txt_parameters_supported_by_car : R.string.txt_all_params);
                    // The new mode is stored first, then the shared positions are taken from the
                    // matching manager, so they index the list that is now in use.
                    Settings.getInstance(BaseCommandListActivity.this).setCarSupportedPidList(isChecked);
                    if (isChecked) {
                        checkedItemPositions = supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands();
                    } else {
                        checkedItemPositions = allCommandsSortManager.getCheckedItemPositionsForCommands();
                    }
                    // The adapter list is replaced with the commands of the chosen mode before the
                    // chooser is told to switch.
                    adapterList.clear();
                    adapterList.addAll(isChecked ? supportedByCarCommands : allCommands);
                    if (onListModeChangeListener != null) {
                        onListModeChangeListener.onListModeChangeListener(isChecked);
                    }
                }
            });
        }
    }

    protected void showLimitDialog() {
        // The free app shows a purchase dialog and the full app an OK dialog; both messages show
        // the full-version limit.
        if (isFreeApp()) {

            DialogHelper.showBuyAppDialog(String.format(Locale.US,
                    getString(R.string.toast_limit_checked_commands_in_full_version),
                    getMaxCheckedItemsFull()), getSupportFragmentManager());
        } else {
            String message = String.format(Locale.US, getString(R.string.toast_limit_checked_commands),
                    getMaxCheckedItemsFull());

            DialogHelper.showOkDialog(getSupportFragmentManager(), null, message, null);
        }
    }

    protected void startServiceProducer() {

        // Builds the command wrappers from the current selection, clears the previous readings
        // from viewContainer, then hands the wrappers to the service.
        List<UiObdCommandWrapper> uiObdCommandWrapperList = getUiObdCommandWrapperList(checkedItemPositions);

        cleanCurrentInfo();
        startServiceProducer(uiObdCommandWrapperList);
    }

    /**
     * Starts sending the given commands to the vehicle repeatedly, if the OBD service is bound.
     *
     * @param uiObdCommandWrapperList the list commands for sending.
     */
    protected void startServiceProducer(List<UiObdCommandWrapper> uiObdCommandWrapperList) {
        // Nothing is sent while the OBD service is unbound; no request is queued for later.
        if (connectionManager.isObdServiceBound()) {

            connectionManager.startProducerInfinitely(uiObdCommandWrapperList);
        }
    }

    /**
     * Stops sending commands to the vehicle, if the OBD service is bound.
     */
    protected void stopServiceProducer() {
        if (connectionManager.isObdServiceBound()) {

            connectionManager.stopProducer();
        }
    }

    protected ArrayList<Integer> getTheSavedCheckedItemPositions() {
        ArrayList<Integer> list = new ArrayList<>();
        // String.split drops trailing empty strings, so "3,7," gives 3 and 7; an empty stored
        // string gives one empty piece, which is skipped, so the list is empty. A piece that is
        // not a number makes Integer.valueOf throw NumberFormatException.
        for (String pos : getSelectedParamPositions().split(",")) {
            if (!pos.isEmpty()) {
                list.add(Integer.valueOf(pos));
            }
        }

        return list;
    }

    protected void saveCheckedItemPositions() {
        // Copied so that the duplicate removal below never changes the shared list.
        List<Integer> allCheckedItemPositionsForCommands = new ArrayList<>(checkedItemPositions);

        // if mode supported by car then custom checked items for all command saved items
        if (Settings.getInstance(this).isPidListSupportedByCar()) {
            // In supported-by-car mode the positions are mapped back to indexes into allCommands,
            // so the stored string always uses that indexing.
            allCheckedItemPositionsForCommands = CommandSortByCategoryManager
                    .customCheckedItemPositionsForList(checkedItemPositions, supportedByCarCommands, allCommands);
        }

        // remove same ids
        LinkedHashSet<Integer> listWitoutDuplicates = new LinkedHashSet<>(allCheckedItemPositionsForCommands);
        // LinkedHashSet keeps the first occurrence of each position in order; for example [2, 5,
        // 2] becomes [2, 5] and is stored as "2,5,".
        allCheckedItemPositionsForCommands = new ArrayList<>(listWitoutDuplicates);

        StringBuilder builder = new StringBuilder();

        for (Integer position : allCheckedItemPositionsForCommands) {
            builder.append(position).append(",");
        }

        // The trailing comma is accepted by getTheSavedCheckedItemPositions.
        setSelectedParamPositions(builder.toString());
    }

    /**
     * Filters listCommands by the car's PID map; a null map gives an empty list, not even the
     * adapter commands.
     */
    protected List<ObdCommand> addCarSupportedPIDs(Map<String, Boolean> availablePids, List<ObdCommand> listCommands) {
        List<ObdCommand> commands = new ArrayList<>();
        if (availablePids != null) {

            // Adapter commands that do not depend on the car's PIDs
            commands.addAll(obdAdapterCommands);

            boolean isRequiredPidsAvailable;

            for (ObdCommand command : listCommands) {

                if (command instanceof ObdMultiCommand) {
                    // A multi-PID command is kept only if every PID it needs is present in the map
                    // with the value true; for example, if it needs two PIDs and the second maps
                    // to false, the command is left out.
                    isRequiredPidsAvailable = true;

                    for (String pid : ((ObdMultiCommand) command).getPIDs()) {

                        if (!availablePids.containsKey(pid) || !availablePids.get(pid)) {
                            isRequiredPidsAvailable = false;

                            break;
                        }
                    }

                    if (isRequiredPidsAvailable) {
                        commands.add(command);
                    }
                } else {

                    String pidCommand = command.getCommandPID();
                    // A single-PID command is kept when its PID is present and marked true.
                    if (availablePids.containsKey(pidCommand) && availablePids.get(pidCommand)) {

                        commands.add(command);
                    }
                }
            }
        }

        return commands;
    }

    private List<Pair<String, String>> getCommandItems(String category, CommandSortByCategoryManager manager) {
        List<Pair<String, String>> pairs = new ArrayList<>();

        List<ObdCommand> commands = getCommandListByCategory(CategoryCommandType.byName(category), manager);

        for (ObdCommand command : commands) {

            pairs.add(new Pair<>(command.getCommandName(this), ""));
        }

        return pairs;
    }

    private List<Integer> getSelectedItemsPositionsForCategory(CategoryCommandType type, CommandSortByCategoryManager manager) {
        List<ObdCommand> commands = getCommandsByCategory(type, manager);

        // Turns the manager's overall checked positions into positions within this category's
        // list.
        return manager.getSelectedItemsPositions(manager.getCheckedItemPositionsForCommands(), commands);
    }

    private List<Integer> getNewSelectedItemsPositionsWithCategory(List<Integer> selectedItemsPositions, CategoryCommandType type,
                                                                   CommandSortByCategoryManager manager) {
        List<ObdCommand> commands = getCommandsByCategory(type, manager);

        // Merges the category-relative selection with the manager's other checked positions and
        // returns the new overall list.
        return manager.getNewSelectedItemsPositions(selectedItemsPositions,
                manager.getCheckedItemPositionsForCommands(), commands);
    }

    private List<ObdCommand> getCommandListByCategory(CategoryCommandType type, CommandSortByCategoryManager manager) {

        return getCommandsByCategory(type, manager);
    }

    public List<ObdCommand> getCommandsByCategory(CategoryCommandType type, CommandSortByCategoryManager manager) {
        // Returns null when the managers have not been built yet.
        if (manager == null) {

            return null;
        }

        if (type == null) {

            // A null type gives the manager's whole command list.
            return manager.getCommands();
        }

        switch (type) {
            case CATEGORY_FUEL:
                return manager.getCommandListByCategoryFuel();
            case CATEGORY_TRIP:
                return manager.getCommandListByCategoryTrip();
            case CATEGORY_ENHANCED_PID:
                return manager.getCommandListByEnhancedPID();
            // Any category not matched above, the standard one included, uses the standard list.
            default:
                return manager.getCommandListByCategoryStandard();
        }
    }

    protected CommandSortByCategoryManager getCurrentCommandManager() {
        // Even in supported-by-car mode, the all-commands manager is returned when the
        // supported-by-car one is missing; null only if neither exists.
        if (Settings.getInstance(this).isPidListSupportedByCar() && supportedByCarCommandsSortManager != null) {

            return supportedByCarCommandsSortManager;
        } else if (allCommandsSortManager != null) {

            return allCommandsSortManager;
        }

        return null;
    }

    private void cleanCurrentInfo() {
        if (viewContainer != null) {

            // Removes the views of the previous readings so that views from the old selection do
            // not stay on screen.
            viewContainer.removeAllViews();
        }
    }
}
