/*
 * Lets the user pick OBD commands from either all commands or only those the car reports as
 * supported, and streams the picked ones through the vehicle service's producer. On connect the
 * producer is stopped and statistics are refreshed. The producer then restarts with the current
 * selection, or the available PIDs are loaded first; the loader callback rebuilds the command
 * lists and category managers. The selection lives in checkedItemPositions as indexes into the
 * list of the active mode and is persisted as a comma-separated string through subclass hooks. The
 * picker is a fragment tagged "CommandsParentFragment" inside commands_container; back press pops
 * it, restarts the producer and saves the positions.
 */
package com.obmeren.obd.ui.activity.oldactivity;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.obmeren.obd.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseCommandListActivity extends BaseConnectToVehicleServiceActivity
    implements OnListBuilderListener, OnListModeListener {

  /**
   * Bundle key for whether the picker fragment is open; restored in onCreate so the loader
   * callback and createCommandCategoryManagers know the list is on screen.
   */
  private static final String EXTRA_IS_COMMAND_DIALOG_SHOW = "EXTRA_IS_COMMAND_DIALOG_SHOW";

  /**
   * Set only when the PID loader completes; on each connect it decides between restarting the
   * producer directly and loading PIDs first.
   */
  protected boolean availablePidsGotten;
  /**
   * Cleared in the loader callback and refilled with one of the two command lists when the mode
   * checkbox changes.
   */
  protected List<ObdCommand> adapterList = new ArrayList<>(100);
  protected List<ObdCommand> allCommands = new ArrayList<>(100);
  /**
   * Filled by the subclass; it can build it with addCarSupportedPIDs, which also puts
   * obdAdapterCommands at its front.
   */
  protected List<ObdCommand> supportedByCarCommands = new ArrayList<>(30);
  protected List<ObdCommand> obdAdapterCommands = new ArrayList<>(10);

  /**
   * Both managers are replaced on every createCommandCategoryManagers call, so references to older
   * instances go stale.
   */
  protected CommandSortByCategoryManager allCommandsSortManager;
  protected CommandSortByCategoryManager supportedByCarCommandsSortManager;
  /**
   * Indexes into the list of the current mode, not always allCommands; the field is reassigned
   * rather than mutated in most places.
   */
  protected List<Integer> checkedItemPositions;

  /**
   * Emptied before every producer start so stale values are not shown.
   */
  protected ViewGroup viewContainer;
  /**
   * If the subclass leaves this null, showCommandListDialog looks it up by id on first use.
   */
  protected ViewGroup commandsContainer;

  private boolean isCommandDialogShow;
  private OnListModeChangeListener onListModeChangeListener;
  private AvailablePidsLoader availablePidsLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dynamic_data);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Subclass lists are built with a null map (no PID filtering yet) and managers created before
    // initViews, so views can read them.
    checkedItemPositions = getTheSavedCheckedItemPositions();
    availablePidsGotten = false;
    isCommandDialogShow = false;
    createLiveDataCommandList(null);
    createCommandCategoryManagers();

    initViews();
    initAdBanner();
    // Restored only after createCommandCategoryManagers ran with the flag false, so that call
    // never tries to refresh a picker fragment.
    if (savedInstanceState != null) {
      isCommandDialogShow = savedInstanceState.getBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, false);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(EXTRA_IS_COMMAND_DIALOG_SHOW, isCommandDialogShow);
  }

  public abstract void initViews();

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Opening the picker does not consume the event; super still handles the item.
    int itemId = item.getItemId();
    if (itemId == R.id.ac_bar_menu_param_list) {
      showCommandListDialog();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    Fragment parentFragment = getSupportFragmentManager()
        .findFragmentByTag("CommandsParentFragment");
    // With no picker open, back closes the activity.
    if (parentFragment == null) {
      finish();
    } else if (parentFragment instanceof OnClickBackListener) {
      // The fragment decides: true closes the picker, false leaves the picker, producer and flag
      // untouched.
      boolean isNeedBackPressed = ((OnClickBackListener) parentFragment).onBackPressed();
      if (isNeedBackPressed) {
        getSupportFragmentManager().popBackStack();
        // Restarts the producer with the edited selection and then persists it.
        onBackActivity();
        isCommandDialogShow = false;
        if (commandsContainer != null) {
          // Let touches pass through again once the command list is closed
          commandsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return false;
            }
          });
        }
      }
    }
  }

  @Override
  protected void onStop() {
    // If the activity stops before the PID load ends, availablePidsGotten stays false and the next
    // connection loads again.
    if (availablePidsLoader != null) {
      availablePidsLoader.cancelLoader();
    }
    // The producer is stopped whenever the activity stops.
    stopServiceProducer();
    super.onStop();
  }

  protected void onBackActivity() {
    startServiceProducer();
    saveCheckedItemPositions();
  }

  @Override
  public void updateUiByConnectionStatus(StateConnection connectionState) {
    super.updateUiByConnectionStatus(connectionState);
    // Acts only when both the reported state and isConnected() agree the link is up.
    if (connectionState == StateConnection.connect && isConnected()) {
      // Stopped first so old commands are not polled while PIDs load or while the new list is
      // started.
      stopServiceProducer();
      updateStatisticCommand();
      if (availablePidsGotten) {
        startServiceProducer();
      } else {
        startAvailablePidsLoader();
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
    // Hidden again in loadCompleted.
    showProgressDialog(true);
    // The loader queries the car through the connection manager's producer.
    availablePidsLoader = new AvailablePidsLoader(connectionManager,
        new AvailablePidsLoader.AvailableObd2PidsCallback() {

          @Override
          public void loadCompleted(Map<String, Boolean> data) {
            showProgressDialog(false);
            availablePidsGotten = true;
            adapterList.clear();

            // The subclass receives the PID map this time and can rebuild the supported list from
            // it.
            createLiveDataCommandList(data);
            // Migration runs only while the Settings flag is false and the loader returned a map.
            if (!Settings.getInstance(BaseCommandListActivity.this).isMegrationdGaugesKeys()
                && data != null) {
              migrationKeys();
            }
            createCommandCategoryManagers();

            // Example: if empty selections are not allowed and no positions are saved, the picker
            // opens so the user must choose; otherwise the producer starts unless the picker is
            // already open.
            if (isCanPositionToBeEmpty() || !checkedItemPositions.isEmpty()) {
              if (isCommandDialogShow) {
                // With the picker open, the producer is started later by onBackActivity.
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

  /**
   * Saved positions (as stored by saveCheckedItemPositions) feed the all-commands manager; the
   * supported manager gets them converted through customCheckedItemPositionsForList. Any unsaved
   * in-memory selection is replaced here.
   */
  private void createCommandCategoryManagers() {
    checkedItemPositions = getTheSavedCheckedItemPositions();
    allCommandsSortManager = new CommandSortByCategoryManager(allCommands, checkedItemPositions);
    supportedByCarCommandsSortManager =
        new CommandSortByCategoryManager(supportedByCarCommands,
            CommandSortByCategoryManager.customCheckedItemPositionsForList(checkedItemPositions, allCommands,
                supportedByCarCommands));
    // In supported-by-car mode the selection is switched to indexes of the supported list.
    if (Settings.getInstance(this).isPidListSupportedByCar()) {
      checkedItemPositions = supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands();
    }
    if (isCommandDialogShow) {
      // An open picker is told to reload its items; that fragment must implement
      // OnUpdateItemsListener for the cast to succeed.
      Fragment fragment = getSupportFragmentManager()
          .findFragmentByTag("CommandsParentFragment");
      if (fragment != null) {
        ((OnUpdateItemsListener) fragment).onUpdateItems();
      }
    }
  }

  protected void showCommandListDialog() {
    // Nothing happens if the layout has no commands_container.
    if (commandsContainer == null) {
      commandsContainer = (ViewGroup) findViewById(R.id.commands_container);
    }
    if (commandsContainer != null) {
      // Swallow touches on the container while the command list is shown
      commandsContainer.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return true;
        }
      });
      // Managers are rebuilt from the saved string so the picker shows the persisted selection,
      // and polling pauses while the user chooses.
      createCommandCategoryManagers();
      stopServiceProducer();
      CommandsParentFragment commandsParentFragment =
          CommandsParentFragment.getInstance(isCommandsChoiceMultiple());
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(commandsContainer.getId(), commandsParentFragment,
          "CommandsParentFragment");
      // The back-stack entry is what onBackPressed pops to close the picker.
      ft.addToBackStack("CommandsParentFragment").commit();
      isCommandDialogShow = true;
      // Kept so mode-checkbox changes can be forwarded to the picker.
      if (commandsParentFragment instanceof OnListModeChangeListener) {
        onListModeChangeListener = (OnListModeChangeListener) commandsParentFragment;
      }
    }
  }

  @Override
  public List<String> getCategoryList() {
    // One string per enum value, in declaration order.
    List<String> stringList = new ArrayList<>(CategoryCommandType.values().length);
    for (CategoryCommandType type : CategoryCommandType.values()) {
      stringList.add(type.getCategory());
    }
    return stringList;
  }

  @Override
  public List<Pair<String, String>> getItemsByCategoryList(String category,
      boolean isSupportedList) {
    return isSupportedList ? getCommandItems(category, supportedByCarCommandsSortManager)
        : getCommandItems(category, allCommandsSortManager);
  }

  @Override
  public List<Integer> getSelectedItemsPositions(String category, boolean isSupportedList) {
    CategoryCommandType categoryCommandType = CategoryCommandType.byName(category);
    // An unknown category yields the current positions of the list that is shown.
    if (categoryCommandType == null) {
      return isSupportedList ? supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands()
          : allCommandsSortManager.getCheckedItemPositionsForCommands();
    }
    return isSupportedList ? getSelectedItemsPositionsForCategory(categoryCommandType, supportedByCarCommandsSortManager)
        : getSelectedItemsPositionsForCategory(categoryCommandType, allCommandsSortManager);
  }

  @Override
  public void setSelectedItemsPositions(String category, List<Integer> subCategoryPositionList,
      boolean isSupportedList) {
    // A null list is ignored and leaves the selection unchanged.
    if (subCategoryPositionList == null) {
      return;
    }
    // A null category makes getCommandsByCategory return the manager's whole command list.
    CategoryCommandType categoryCommandType = CategoryCommandType.byName(category);
    if (isSupportedList) {
      // The new selection is computed from the manager's own checked positions, not from the
      // current field value.
      checkedItemPositions = getNewSelectedItemsPositionsWithCategory(subCategoryPositionList,
          categoryCommandType, supportedByCarCommandsSortManager);

    } else {
      checkedItemPositions = getNewSelectedItemsPositionsWithCategory(subCategoryPositionList,
          categoryCommandType, allCommandsSortManager);
    }
  }

  @Override
  public boolean checkItemsLimit(int selectedItemsCount) {
    int countLimit = isFreeApp() ? getMaxCheckedItemsFree() : getMaxCheckedItemsFull();
    // Example: limit 5 with 3 already checked leaves room for 2; selecting 3 shows the limit
    // dialog and returns false, selecting 2 returns true.
    if (selectedItemsCount > (countLimit - checkedItemPositions.size())) {
      showLimitDialog();
      return false;
    }
    return true;
  }

  @Override
  public boolean getMode() {
    return Settings.getInstance(this).isPidListSupportedByCar();
  }

  @Override
  public void initParentFragmentView(View parentView) {
    // Views come from the fragment's layout, while the mode container is looked up in the
    // activity.
    CheckBox changeModeCheckBox = (CheckBox) parentView.findViewById(R.id.ch_list_mode);
    TextView tvPIDs = (TextView) parentView.findViewById(R.id.tv_list_mode);
    // Without both views the mode toggle is not wired at all.
    if (changeModeCheckBox != null && tvPIDs != null) {
      View container = findViewById(R.id.container_change_mode);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) container.getLayoutParams();
      // Places the mode toggle after the category title.
      params.addRule(RelativeLayout.END_OF, R.id.tv_category_title);
      container.setLayoutParams(params);

      if (Settings.getInstance(this).isPidListSupportedByCar()) {
        changeModeCheckBox.setChecked(true);
        tvPIDs.setText(R.string.txt_parameters_supported_by_car);
      } else {
        changeModeCheckBox.setChecked(false);
        tvPIDs.setText(R.string.txt_all_params);
      }

      changeModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          tvPIDs.setText(b
              ? R.string.txt_parameters_supported_by_car : R.string.txt_all_params);
          // Persisted at once, so later saves and manager rebuilds use the new mode.
          Settings.getInstance(BaseCommandListActivity.this).setCarSupportedPidList(b);
          if (b) {
            // Indexes must match the newly active list, so they are taken from that list's
            // manager.
            checkedItemPositions = supportedByCarCommandsSortManager.getCheckedItemPositionsForCommands();
          } else {
            checkedItemPositions = allCommandsSortManager.getCheckedItemPositionsForCommands();
          }

          adapterList.clear();
          adapterList.addAll(b ? supportedByCarCommands : allCommands);
          // The listener is refreshed from the fragment found by tag; if none is found, the one
          // stored by showCommandListDialog is used.
          Fragment listFragment = getSupportFragmentManager().findFragmentByTag("CommandsParentFragment");
          if (listFragment instanceof OnListModeChangeListener) {
            onListModeChangeListener = (OnListModeChangeListener) listFragment;
          }

          if (onListModeChangeListener != null) {
            onListModeChangeListener.onListModeChangeListener(b);
          }
        }
      });
    }
  }

  protected void showLimitDialog() {
    if (isFreeApp()) {
      // Both messages quote the full-version limit; the free app shows a purchase dialog, the full
      // app a plain OK dialog.
      String msg = String
          .format(Locale.US,
              getString(R.string.toast_limit_checked_commands_in_full_version),
              getMaxCheckedItemsFull());
      DialogHelper.showBuyAppDialog(msg, getSupportFragmentManager());
    } else {
      String msg = String.format(Locale.US,
          getString(R.string.toast_limit_checked_commands),
          getMaxCheckedItemsFull());
      DialogHelper.showOkDialog(getSupportFragmentManager(), null, msg, null);
    }
  }

  protected void startServiceProducer() {
    // The subclass turns the current indexes into command wrappers before the old views are
    // cleared.
    List<UiObdCommandWrapper> uiObdCommandWrapperList =
        getUiObdCommandWrapperList(checkedItemPositions);
    cleanCurrentInfo();
    startServiceProducer(uiObdCommandWrapperList);
  }

  protected void startServiceProducer(List<UiObdCommandWrapper> uiObdCommandWrapperList) {
    // Does nothing while the service is not bound.
    if (connectionManager.isObdServiceBound()) {
      connectionManager.startProducerInfinitely(uiObdCommandWrapperList);
    }
  }

  protected void stopServiceProducer() {
    if (connectionManager.isObdServiceBound()) {
      connectionManager.stopProducer();
    }
  }

  protected ArrayList<Integer> getTheSavedCheckedItemPositions() {
    // Example: "3,7," splits to "3","7" and yields [3,7]; an empty string yields an empty list. A
    // non-numeric item makes Integer.valueOf throw NumberFormatException.
    String[] items = getSelectedParamPositions().split(",");
    ArrayList<Integer> positions = new ArrayList<>();
    for (String item : items) {
      if (!item.isEmpty()) {
        positions.add(Integer.valueOf(item));
      }
    }

    return positions;
  }

  protected void saveCheckedItemPositions() {
    // A copy, so the dedupe below never touches the live selection.
    List<Integer> savedPositions = new ArrayList<>(checkedItemPositions);
    if (Settings.getInstance(this).isPidListSupportedByCar()) {
      // In supported mode, indexes are converted from the supported list to allCommands before
      // storing.
      savedPositions =
          CommandSortByCategoryManager.customCheckedItemPositionsForList(checkedItemPositions,
              supportedByCarCommands, allCommands);
    }
    // LinkedHashSet drops repeats and keeps first-seen order: [4,2,4] is stored as "4,2,".
    List<Integer> listWithoutDuplicates = new ArrayList<>(new LinkedHashSet<>(savedPositions));
    StringBuilder positions = new StringBuilder();
    for (final Integer index : listWithoutDuplicates) {
      positions.append(index).append(",");
    }
    setSelectedParamPositions(positions.toString());
  }

  // Keeps adapter commands plus those commands whose PIDs are all reported as available by the car
  protected List<ObdCommand> addCarSupportedPIDs(Map<String, Boolean> availablePids,
      List<ObdCommand> commands) {
    // A null map gives an empty list, without even the adapter commands.
    List<ObdCommand> resultCommands = new ArrayList<>();
    if (availablePids != null) {
      resultCommands.addAll(obdAdapterCommands);
      for (ObdCommand command : commands) {
        if (command instanceof ObdMultiCommand) {
          // A multi-PID command is kept only if every PID is present and true; an empty PID list
          // keeps it.
          boolean isCarSupportedPID = true;
          for (String pid : ((ObdMultiCommand)command).getPIDs()) {
            if (!(availablePids.containsKey(pid) && availablePids.get(pid))) {
              isCarSupportedPID = false;
              break;
            }
          }
          if (isCarSupportedPID) {
            resultCommands.add(command);
          }
          continue;
        }
        final String commandPID = command.getCommandPID();
        // A PID missing from the map or mapped to false drops the command.
        if (availablePids.containsKey(commandPID) && availablePids.get(commandPID)) {
          resultCommands.add(command);
        }
      }
    }
    return resultCommands;
  }

  private List<Pair<String, String>> getCommandItems(String category,
      CommandSortByCategoryManager commandSortByCategoryManager) {
    List<Pair<String, String>> items = new ArrayList<>();
    for (ObdCommand command : getCommandListByCategory(CategoryCommandType.byName(category),
        commandSortByCategoryManager)) {
      // The second element of each pair is always an empty string.
      items.add(new Pair<>(command.getCommandName(this), ""));
    }
    return items;
  }

  private List<Integer> getSelectedItemsPositionsForCategory(CategoryCommandType categoryCommand,
      CommandSortByCategoryManager commandsSortByCategoryManager) {
    List<ObdCommand> commandList =
        getCommandsByCategory(categoryCommand, commandsSortByCategoryManager);
    // The whole-list checked positions are narrowed to this category's commands by the manager.
    return commandsSortByCategoryManager.getSelectedItemsPositions(
        commandsSortByCategoryManager.getCheckedItemPositionsForCommands(), commandList);
  }

  private List<Integer> getNewSelectedItemsPositionsWithCategory(List<Integer> positionsForCategory,
      CategoryCommandType categoryCommand,
      CommandSortByCategoryManager commandsSortByCategoryManager) {
    List<ObdCommand> commandList =
        getCommandsByCategory(categoryCommand, commandsSortByCategoryManager);
    return commandsSortByCategoryManager.getNewSelectedItemsPositions(positionsForCategory,
        commandsSortByCategoryManager.getCheckedItemPositionsForCommands(), commandList);
  }

  private List<ObdCommand> getCommandListByCategory(CategoryCommandType categoryCommand,
      CommandSortByCategoryManager commandSortByCategoryManager) {
    return getCommandsByCategory(categoryCommand, commandSortByCategoryManager);
  }

  public List<ObdCommand> getCommandsByCategory(final CategoryCommandType categoryCommand,
      CommandSortByCategoryManager commandSortByCategoryManager) {
    // A manager not yet built yields null.
    if (commandSortByCategoryManager == null) {
      return null;
    }
    if (categoryCommand == null) {
      return commandSortByCategoryManager.getCommands();
    }
    // Every category without its own case, including the standard one, maps to the standard list.
    switch (categoryCommand) {
      case CATEGORY_TRIP:
        return commandSortByCategoryManager.getCommandListByCategoryTrip();
      case CATEGORY_FUEL:
        return commandSortByCategoryManager.getCommandListByCategoryFuel();
      case CATEGORY_ENHANCED_PID:
        return commandSortByCategoryManager.getCommandListByEnhancedPID();
      default:
        return commandSortByCategoryManager.getCommandListByCategoryStandard();
    }
  }

  protected CommandSortByCategoryManager getCurrentCommandManager() {
    // The supported manager is preferred only when the mode is on and it exists; otherwise the
    // all-commands manager, else null.
    if (Settings.getInstance(this).isPidListSupportedByCar()
        && supportedByCarCommandsSortManager != null) {
      return supportedByCarCommandsSortManager;
    }
    if (allCommandsSortManager != null) {
      return allCommandsSortManager;
    }
    return null;
  }

  private void cleanCurrentInfo() {
    if (viewContainer != null) {
      viewContainer.removeAllViews();
    }
  }

  /**
   * Called with null from onCreate and with the loaded PID map from the loader callback.
   */
  protected abstract void createLiveDataCommandList(Map<String, Boolean> availablePids);
  @Override
  public abstract String getActivityTitle();
  /**
   * When true, the producer starts after loading even with nothing selected.
   */
  public abstract boolean isCanPositionToBeEmpty();
  public abstract int getMaxCheckedItemsFree();
  public abstract int getMaxCheckedItemsFull();
  public abstract boolean isCommandsChoiceMultiple();
  protected abstract boolean isFreeApp();
  /**
   * Receives indexes into the list of the current mode.
   */
  public abstract List<UiObdCommandWrapper> getUiObdCommandWrapperList(List<Integer> indexesCommandsSelected);
  public abstract void migrationKeys();
  /**
   * Comma-separated indexes parsed by getTheSavedCheckedItemPositions and written by
   * saveCheckedItemPositions.
   */
  public abstract String getSelectedParamPositions();
  public abstract void setSelectedParamPositions(String positions);
}
