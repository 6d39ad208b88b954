/*
 * Base screen for picking OBD live-data commands and streaming them while a vehicle is connected.
 * On create it parses the saved checked positions, reads the screen type from the intent, has the
 * subclass fill the command lists, and builds one category manager over all commands and one over
 * car-supported commands. isSupportedList picks which manager is current, and its checked
 * positions become the producer's command list. On the first connect it loads available PIDs,
 * rebuilds the lists and managers while keeping the selection, then starts the producer.
 * saveCheckedItemPositions writes the selection back in the comma-separated form read at startup.
 */
package com.obmeren.obd.ui.activity

import android.os.Bundle
import android.view.WindowManager

import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.data.loader.AvailablePidsLoader
import com.obmeren.obd.model.commands.CategoryCommandType
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.defaultgauge.DefaultGauge
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.service.UiObdCommandWrapper

abstract class NewBaseCommandListActivity : BaseConnectToVehicleServiceActivity() {

    /**
     * Stays liveData unless initLiveDataList finds a non-empty screen name in the intent.
     */
    var liveDataScreen: CommandsList.LiveDataScreen = CommandsList.LiveDataScreen.liveData
        private set

    /**
     * The numbers are only initial capacities; all three lists start empty.
     */
    protected var allCommands: List<ObdCommand<Result, Error>> = ArrayList<ObdCommand<Result, Error>>(100)
    protected var supportedByCarCommands: List<ObdCommand<Result, Error>> = ArrayList<ObdCommand<Result, Error>>(30)
    protected var obdAdapterCommands: List<ObdCommand<Result, Error>> = ArrayList<ObdCommand<Result, Error>>(10)
    /**
     * Decides on connect whether to start the producer directly or to load available PIDs first;
     * only the loader callback sets it to true.
     */
    protected var availablePidsGotten: Boolean = false
    protected var defaultCommands: List<ObdCommand<Result, Error>> = DefaultGauge.getCommands()
    protected var defaultTripCommands: List<ObdCommand<Result, Error>> = DefaultGauge.getTripCommands()

    /**
     * Parsed from the saved string; used as the fallback selection when no current manager is
     * available.
     */
    var positionLoadedFromSetting: MutableList<Int>? = null
        private set
    /**
     * Both managers stay null until createCommandCategoryManagers runs in onCreate, so callers
     * must handle null before that.
     */
    protected var allCommandsSortManager: CommandSortByCategoryManager? = null
    protected var supportedByCarCommandsSortManager: CommandSortByCategoryManager? = null
    private var availablePidsLoader: AvailablePidsLoader? = null

    /**
     * Must not return null, because getTheSavedCheckedItemPositions applies !! to it.
     */
    abstract fun getSelectedParamPositions(): String?
    abstract fun setSelectedParamPositions(pos: String)
    abstract fun getMaxCheckedItemsFree(): Int
    abstract fun getMaxCheckedItemsFull(): Int

    protected abstract fun isFreeApp(): Boolean
    abstract fun migrationKeys()
    abstract fun initViews()
    abstract override fun getActivityTitle(): String
    override fun setActionBarTitle(title: String) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_data)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Positions are read before the managers are built, because the managers are created with
        // them.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()
        availablePidsGotten = false;
        initLiveDataList()
        // Lists are first built with no PID availability (null), since the managers below take
        // these lists as they stand at this moment.
        createLiveDataCommandList(null)
        createCommandCategoryManagers(positionLoadedFromSetting)
        // Managers exist before initViews, so the subclass can query getCurrentCommandManager from
        // there.
        initViews()
        initAdBanner()
    }

    private fun initLiveDataList() {
        // A missing or empty extra leaves the default screen.
        if (intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME") != null) {
            val screenName = intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME");
            if (screenName != null) {
                if (!screenName.isEmpty())
                    // valueOf throws IllegalArgumentException if the name matches no
                    // LiveDataScreen constant.
                    this.liveDataScreen = CommandsList.LiveDataScreen.valueOf(screenName);
            }
        }
    }

    abstract protected fun createLiveDataCommandList(availablePids: Map<String, Boolean>?)

    private fun createCommandCategoryManagers(currentSelectedPosition: List<Int>?) {
        // Re-reads the saved string on every call, so positionLoadedFromSetting reflects the
        // stored value rather than the passed selection.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()
        allCommandsSortManager = CommandSortByCategoryManager(allCommands, currentSelectedPosition)
        // The selection is passed with allCommands and supportedByCarCommands in that order, the
        // reverse of the order used in saveCheckedItemPositions.
        supportedByCarCommandsSortManager = CommandSortByCategoryManager(supportedByCarCommands, CommandSortByCategoryManager.customCheckedItemPositionsForList(currentSelectedPosition, allCommands, supportedByCarCommands))
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onPause() {
        // The producer is stopped on pause only when isActive is false.
        if (!this.isActive)
            stopServiceProducer()
        super.onPause()
    }

    override fun onStop() {
        // Safe-call: nothing happens if no load was ever started.
        availablePidsLoader?.cancelLoader()
        super.onStop()
    }

    fun getCurrentCommandManager(): CommandSortByCategoryManager? {
        // Falls back to the all-commands manager when the supported list is not selected or its
        // manager is not built yet.
        if (isSupportedList && supportedByCarCommandsSortManager != null) {
            return supportedByCarCommandsSortManager
        }
        return allCommandsSortManager
    }

    protected open fun updateStatisticCommand() {
        if (allCommandsSortManager != null) {
            allCommandsSortManager!!.updateStatisticCommand()
        }
        if (supportedByCarCommandsSortManager != null) {
            supportedByCarCommandsSortManager!!.updateStatisticCommand()
        }
    }

    var isSupportedList: Boolean = false
        private set


    fun getSelectedItemsPositionsForCategory(categoryCommand: CategoryCommandType?, commandsManager: CommandSortByCategoryManager): List<Int> {
        // The manager's checked positions are matched against the category list from
        // getCommandsByCategory; a null category means the full list.
        val selectedItemsPositions = commandsManager.getSelectedItemsPositions(commandsManager.checkedItemPositionsForCommands, getCommandsByCategory(categoryCommand, commandsManager))
        return selectedItemsPositions
    }

    /**
     * The isSupportedList parameter shadows the property and alone decides which manager is used;
     * a null position list returns null without touching either manager.
     */
    fun setSelectedItemsPositionsCanDuplicates(category: String?, subCategoryPositionList: List<Int>?, isSupportedList: Boolean): List<Int>? {
        if (subCategoryPositionList == null) return null;
        val categoryCommand = CategoryCommandType.byName(category)
        if (isSupportedList) {
            return getNewSelectedItemsPositionsWithCategoryCanDuplicates(subCategoryPositionList, categoryCommand, supportedByCarCommandsSortManager)
        } else {
            return getNewSelectedItemsPositionsWithCategoryCanDuplicates(subCategoryPositionList, categoryCommand, allCommandsSortManager)
        }
    }

    fun getCommandsByCategory(categoryCommand: CategoryCommandType?, commandsManager: CommandSortByCategoryManager?): List<ObdCommand<Result, Error>>? {
        if (commandsManager == null) {
            return null
        }
        // A null category returns the manager's full command list.
        if (categoryCommand == null) {
            return commandsManager.commands
        }
        when (categoryCommand) {
            CategoryCommandType.CATEGORY_FUEL -> return commandsManager.commandListByCategoryFuel
            CategoryCommandType.CATEGORY_TRIP -> return commandsManager.commandListByCategoryTrip
            CategoryCommandType.CATEGORY_ENHANCED_PID -> return commandsManager.commandListByEnhancedPID
            else -> {
                return commandsManager.commandListByCategoryStandard
            }
        }
    }

    private fun getNewSelectedItemsPositionsWithCategoryCanDuplicates(selectedItemsPositions: List<Int>, categoryCommand: CategoryCommandType, commandsManager: CommandSortByCategoryManager?): List<Int> {
        // Throws NullPointerException if the chosen manager has not been built yet.
        val newSelectedItemsPositionsCanDuplicates = commandsManager!!.getNewSelectedItemsPositionsCanDuplicates(selectedItemsPositions, commandsManager.checkedItemPositionsForCommands, getCommandsByCategory(categoryCommand, commandsManager))
        return newSelectedItemsPositionsCanDuplicates
    }

    protected open fun startServiceProducer() {
        if (getCurrentCommandManager() == null) return
        // The current manager's checked positions are turned into wrappers by the subclass, then
        // streamed.
        startServiceProducer(getUiObdCommandWrapperList(getCheckedItemPosition(getCurrentCommandManager())))
    }

    abstract fun getUiObdCommandWrapperList(listChooserIndices: List<Int>?): List<UiObdCommandWrapper>

    protected fun startServiceProducer(listCommands: List<UiObdCommandWrapper>) {
        // When the service is not bound the call does nothing, and the commands are not queued.
        if (this!!.connectionManager.isObdServiceBound) {
            this.connectionManager.startProducerInfinitely(listCommands)
        }
    }

    protected fun stopServiceProducer() {
        if (this!!.connectionManager.isObdServiceBound) {
            this.connectionManager.stopProducer()
        }
    }

    fun getCheckedItemPosition(manager: CommandSortByCategoryManager?): List<Int>? {
        if (manager == null) return null
        return manager.checkedItemPositionsForCommands
    }

    override fun updateUiByConnectionStatus(connectionState: StateConnection) {
        super.updateUiByConnectionStatus(connectionState)
        // On every connect the producer is stopped and refreshed statistics are taken; only the
        // first connect after onCreate goes through the PID loader.
        if (connectionState === StateConnection.connect && isConnected()) {
            stopServiceProducer()
            updateStatisticCommand()
            if (availablePidsGotten) {
                startServiceProducer()
            } else {
                startAvailablePidsLoader()
            }
        }
    }

    protected fun getTheSavedCheckedItemPositions(): ArrayList<Int> {
        val positionSaved = ArrayList<Int>()
        // For example, "3,7," splits into "3", "7" and "", the empty token is skipped, and the
        // result is [3, 7]; a non-numeric token throws NumberFormatException.
        for (str in getSelectedParamPositions()!!.split(",").toTypedArray()) {
            if (str.isNotEmpty())
                positionSaved.add(Integer.parseInt(str))
        }
        return positionSaved
    }

    protected fun startAvailablePidsLoader() {
        // The dialog stays up until loadCompleted hides it.
        showProgressDialog(true)
        availablePidsLoader = AvailablePidsLoader(connectionManager,
                object : AvailablePidsLoader.AvailableObd2PidsCallback {
                    override
                    fun loadCompleted(availablePids: Map<String, Boolean>) {
                        showProgressDialog(false)
                        // A later connect within this activity uses availablePidsGotten instead of
                        // reloading.
                        availablePidsGotten = true
                        createLiveDataCommandList(availablePids)
                        // Key migration runs only while the settings flag says it has not been
                        // done.
                        if (!Settings.getInstance(this@NewBaseCommandListActivity).isMegrationdGaugesKeys() && availablePids != null)
                            this@NewBaseCommandListActivity.migrationKeys()
                        // The current manager's selection is kept over the saved copy, so choices
                        // made since onCreate survive the rebuild of the lists and managers.
                        var saveCheckedCommandsPositions: List<Int> = ArrayList(positionLoadedFromSetting!!)
                        val manager = getCurrentCommandManager()
                        if (manager != null) saveCheckedCommandsPositions = manager.checkedItemPositionsForCommands
                        createCommandCategoryManagers(saveCheckedCommandsPositions)
                        // Streaming starts only after the managers are rebuilt for the new lists.
                        availablePidsLoaded()
                    }
                })
        availablePidsLoader!!.load()

    }

    protected fun availablePidsLoaded() {
        startServiceProducer()
    }

    protected fun saveCheckedItemPositions() {
        // Uses the current manager's selection, or the positions from settings if there is no
        // manager.
        val currentPositions = if (getCheckedItemPosition(getCurrentCommandManager()) != null) getCheckedItemPosition(getCurrentCommandManager())!! else positionLoadedFromSetting!!
        var checkedItemPositions: List<Int> = ArrayList(currentPositions)
        if (isSupportedList) {
            // While the supported list is shown, positions are converted with the lists in the
            // opposite order to createCommandCategoryManagers, so the stored string takes the form
            // read at startup.
            checkedItemPositions = CommandSortByCategoryManager.customCheckedItemPositionsForList(currentPositions, supportedByCarCommands, allCommands)
        }
        // Each position is followed by a comma, so [3, 7] is stored as "3,7,", which the parser
        // reads back by skipping the trailing empty token.
        val sb = StringBuilder()
        for (it in checkedItemPositions) {
            sb.append(it).append(",")
        }
        setSelectedParamPositions(sb.toString())
    }

    fun getFullCommandsList(): List<ObdCommand<Result, Error>>? {
        // Always the all-commands manager's full list, whatever isSupportedList is; null before
        // the managers exist.
        return getCommandsByCategory(null, allCommandsSortManager)
    }

}
