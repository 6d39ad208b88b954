/*
 * Base screen that shows OBD commands for the user to check and keeps those choices. It builds two
 * category managers, one over allCommands and one over supportedByCarCommands, and isSupportedList
 * decides which one is current. Checked positions are stored in selectedParamPositions as
 * comma-separated indices into allCommands. onCreate reads them, builds the command list without
 * PID data, and then builds the managers. On each connect the producer is stopped and statistics
 * are refreshed. The producer is then restarted at once, or after the available-PID loader has
 * rebuilt the lists and managers. Subclasses supply the command list, the wrappers to poll, the
 * views and the stored string.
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

abstract class BaseCommandListActivity : BaseConnectToVehicleServiceActivity() {

    private var availablePidsLoader: AvailablePidsLoader? = null

    @JvmField
    protected var allCommandsSortManager: CommandSortByCategoryManager? = null

    @JvmField
    protected var supportedByCarCommandsSortManager: CommandSortByCategoryManager? = null

    /**
     * Starts as the liveData screen and can be replaced by the intent extra in initLiveDataList.
     */
    var liveDataScreen = CommandsList.LiveDataScreen.liveData
        private set
    /**
     * Positions parsed from selectedParamPositions, refreshed each time the managers are rebuilt.
     */
    var positionLoadedFromSetting: MutableList<Int>? = null
        private set

    /**
     * When true, getCurrentCommandManager and saveCheckedItemPositions work on the
     * supported-by-car list instead of the full list.
     */
    var isSupportedList = false
        private set

    var migrationGaugesKeysAddTripCommands: MigrationGaugesKeysAddTripCommands? = null

    /**
     * Set only once a PID load finishes; on a later connect, the producer restarts directly
     * instead of loading PIDs again.
     */
    protected var availablePidsGotten = false

    @JvmField
    protected var allCommands: MutableList<ObdCommand<Result, Error>> = mutableListOf()
    @JvmField
    protected var supportedByCarCommands: MutableList<ObdCommand<Result, Error>> = mutableListOf()
    @JvmField
    protected var obdAdapterCommands: MutableList<ObdCommand<Result, Error>> = mutableListOf()
    @Suppress("UNCHECKED_CAST")
    @JvmField
    protected var defaultCommands: List<ObdCommand<Result, Error>> = DefaultGauge.getCommands() as List<ObdCommand<Result, Error>>
    @Suppress("UNCHECKED_CAST")
    @JvmField
    protected var defaultTripCommands: List<ObdCommand<Result, Error>> = DefaultGauge.getTripCommands() as List<ObdCommand<Result, Error>>

    protected abstract fun isFreeApp(): Boolean

    abstract val maxCheckedItemsFree: Int

    abstract val maxCheckedItemsFull: Int

    /**
     * Called with null in onCreate, before PID availability is known, and again with the loaded
     * map when the loader completes.
     */
    protected abstract fun createLiveDataCommandList(availablePids: Map<String, Boolean>?)
    override fun onBackPressed() {
        this.finish()
    }

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dynamic_data)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Must run before createCommandCategoryManagers, which seeds the managers with these
        // positions.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()

        availablePidsGotten = false

        initLiveDataList()
        createLiveDataCommandList(null)
        createCommandCategoryManagers(positionLoadedFromSetting)

        initViews()
        initAdBanner()
    }

    private fun createCommandCategoryManagers(currentSelectedPosition: List<Int>?) {
        // Re-reads the stored string here, but the managers are seeded from the parameter, not
        // from this field.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()

        allCommandsSortManager = CommandSortByCategoryManager(allCommands, currentSelectedPosition)

        // Stored positions index allCommands, so they are translated into indices within
        // supportedByCarCommands before they seed the second manager.
        this.supportedByCarCommandsSortManager = CommandSortByCategoryManager(
                supportedByCarCommands,
                CommandSortByCategoryManager.customCheckedItemPositionsForList(
                        currentSelectedPosition,
                        allCommands,
                        supportedByCarCommands
                )
        )
    }

    override fun onStop() {
        // Cancels a PID load that is still running, so its callback work is not started after the
        // activity stops.
        if (availablePidsLoader != null) {
            availablePidsLoader!!.cancelLoader()
        }

        super.onStop()
    }

    override fun onPause() {
        // Polling continues through a pause only while isActive is true.
        if (!this.isActive) {
            stopServiceProducer()
        }

        super.onPause()
    }

    abstract fun migrationKeys()

    protected fun startAvailablePidsLoader() {
        showProgressIndicator(true)

        availablePidsLoader = AvailablePidsLoader(connectionManager, object : AvailablePidsLoader.AvailableObd2PidsCallback {
            // Hides the progress indicator and marks PIDs as loaded, so the next connect skips the
            // loader.
            override fun loadCompleted(availablePids: Map<String, Boolean>) {
                showProgressIndicator(false)

                availablePidsGotten = true

                createLiveDataCommandList(availablePids)

                // update gauges keys
                if (!Settings.getInstance(this@BaseCommandListActivity).isMegrationdGaugesKeys()) {
                    migrationKeys()
                }

                // Add migration of new trip gauges
                val needUpdate = migrationGaugesKeysAddTripCommands?.migrate()

                if (needUpdate == false) {
                    // Only when migrate returns false are the managers rebuilt from the stored
                    // positions before the current selection is read.
                    createCommandCategoryManagers(positionLoadedFromSetting)
                }

                // Falls back to the stored positions when no manager exists; otherwise the current
                // manager's checks are used, so the user's selection survives the rebuild.
                var currentSelectedPosition: List<Int> = ArrayList(positionLoadedFromSetting!!)
                getCurrentCommandManager()?.also { currentCommandManager ->
                    currentSelectedPosition = currentCommandManager.checkedItemPositionsForCommands
                }

                // Rebuilds both managers over the current command lists with that selection, then
                // starts polling.
                createCommandCategoryManagers(currentSelectedPosition)

                availablePidsLoaded()
            }
        })
        availablePidsLoader!!.load()
    }

    protected fun availablePidsLoaded() {
        startServiceProducer()
    }

    override fun updateUiByConnectionStatus(connectionState: StateConnection) {
        super.updateUiByConnectionStatus(connectionState)

        if (connectionState == StateConnection.connect) {
            if (isConnected) {
                // Stops any running producer before it is started again with the current
                // selection.
                stopServiceProducer()
                updateStatisticCommand()
                if (availablePidsGotten) {
                    startServiceProducer()
                } else {
                    // The first connect loads PIDs, and the loader's completion starts the
                    // producer through availablePidsLoaded.
                    startAvailablePidsLoader()
                }
            }
        }
    }

    open protected fun startServiceProducer() {
        // If there is no manager yet, nothing is started.
        getCurrentCommandManager()?.also { currentCommandManager ->
            val currentSelectedPosition = currentCommandManager.checkedItemPositionsForCommands
            val uiObdCommandWrapperList = getUiObdCommandWrapperList(currentSelectedPosition)
            startServiceProducer(uiObdCommandWrapperList)
        }
    }

    abstract fun getUiObdCommandWrapperList(currentSelectedPosition: MutableList<Int>?): MutableList<UiObdCommandWrapper>

    protected fun startServiceProducer(uiObdCommandWrapperList: List<UiObdCommandWrapper>) {
        // Start and stop requests are ignored while the OBD service is not bound.
        if (connectionManager.isObdServiceBound) {
            connectionManager.startProducerInfinitely(uiObdCommandWrapperList)
        }
    }

    protected fun stopServiceProducer() {
        if (connectionManager.isObdServiceBound) {
            connectionManager.stopProducer()
        }
    }

    abstract fun showProgressIndicator(show: Boolean)

    protected fun saveCheckedItemPositions() {
        // Uses the current manager's checks, or the stored positions if there is no manager; one
        // of the two must be non-null.
        var currentSelectedPosition = getCheckedItemPosition(getCurrentCommandManager())
        if (currentSelectedPosition == null) {
            currentSelectedPosition = positionLoadedFromSetting
        }
        var positions: List<Int> = ArrayList(currentSelectedPosition!!)
        if (isSupportedList) {
            // In supported mode, indices are translated from supportedByCarCommands back to
            // allCommands, so the stored string always indexes the full list.
            positions = CommandSortByCategoryManager.customCheckedItemPositionsForList(
                    currentSelectedPosition,
                    supportedByCarCommands,
                    allCommands
            )
        }

        // Positions [2, 5] are stored as "2,5,"; the trailing comma is skipped when read back.
        val positionsString = StringBuilder()
        for (position in positions) {
            positionsString.append(position)
            positionsString.append(",")
        }
        selectedParamPositions = positionsString.toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun getCommandsByCategory(
            categoryCommand: CategoryCommandType?,
            commandsManager: CommandSortByCategoryManager?
    ): List<ObdCommand<Result, Error>>? {
        if (commandsManager == null) return null
        // A null manager gives null, a null category gives the manager's whole list, and any
        // category not named below falls back to the standard list.
        if (categoryCommand == null) return commandsManager.commands as List<ObdCommand<Result, Error>>
        return when (categoryCommand) {
            CategoryCommandType.CATEGORY_FUEL -> commandsManager.commandListByCategoryFuel
            CategoryCommandType.CATEGORY_TRIP -> commandsManager.commandListByCategoryTrip
            CategoryCommandType.CATEGORY_ENHANCED_PID -> commandsManager.commandListByEnhancedPID
            else -> commandsManager.commandListByCategoryStandard
        } as List<ObdCommand<Result, Error>>
    }

    fun getSelectedItemsPositionsForCategory(
            categoryCommand: CategoryCommandType?,
            commandsManager: CommandSortByCategoryManager
    ): List<Int> {
        // The category list narrows the manager's checked positions to those that apply in that
        // category.
        val commandsByCategory = getCommandsByCategory(categoryCommand, commandsManager)
        return commandsManager.getSelectedItemsPositions(commandsManager.checkedItemPositionsForCommands, commandsByCategory)
    }

    fun getCheckedItemPosition(manager: CommandSortByCategoryManager?): MutableList<Int>? {
        return manager?.checkedItemPositionsForCommands
    }

    abstract var selectedParamPositions: String?

    protected fun getTheSavedCheckedItemPositions(): ArrayList<Int> {
        val positions = ArrayList<Int>()

        val positionsString = selectedParamPositions
        // selectedParamPositions must be non-null and hold only integers between commas; empty
        // pieces are skipped, so "3,7," gives [3, 7].
        val tempPositionsStrings = positionsString!!.split(",").toTypedArray()
        for (positionsString in tempPositionsStrings) {
            if (positionsString.isEmpty()) continue
            positions.add(positionsString.toInt())
        }

        return positions
    }

    fun getCurrentCommandManager(): CommandSortByCategoryManager? {
        // Uses the supported-by-car manager in supported mode, but falls back to the full-list
        // manager while the supported one is unset; this can still return null before onCreate
        // builds the managers.
        var manager = if (isSupportedList) {
            supportedByCarCommandsSortManager
        } else {
            allCommandsSortManager
        }
        if (manager == null) {
            manager = allCommandsSortManager
        }
        return manager
    }

    override fun setActionBarTitle(title: String) {}

    fun getFullCommandsList(): List<ObdCommand<Result, Error>>? {
        // A null category returns the full manager's whole command list, or null if that manager
        // is not built yet.
        return getCommandsByCategory(null, allCommandsSortManager)
    }

    fun setSelectedItemsPositionsCanDuplicates(
            category: String?,
            subCategoryPositionList: List<Int>?,
            isSupportedList: Boolean
    ): List<Int>? {
        // The isSupportedList parameter shadows the field, so the caller picks the manager. The
        // category must resolve through byName, and a null list gives null.
        return if (subCategoryPositionList == null) null
        else CategoryCommandType.byName(category).let { type ->
            if (isSupportedList) {
                getNewSelectedItemsPositionsWithCategoryCanDuplicates(
                        subCategoryPositionList,
                        type!!,
                        supportedByCarCommandsSortManager
                )
            } else {
                getNewSelectedItemsPositionsWithCategoryCanDuplicates(
                        subCategoryPositionList,
                        type!!,
                        allCommandsSortManager
                )
            }
        }
    }

    private fun getNewSelectedItemsPositionsWithCategoryCanDuplicates(
            selectedItemsPositions: List<Int>,
            categoryCommand: CategoryCommandType,
            commandsManager: CommandSortByCategoryManager?
    ): List<Int> {
        val commandsByCategory = getCommandsByCategory(categoryCommand, commandsManager)
        // The manager must be non-null; the new positions are derived from its current checks and
        // the category's commands.
        return commandsManager!!.getNewSelectedItemsPositionsCanDuplicates(
                selectedItemsPositions,
                commandsManager.getCheckedItemPositionsForCommands(),
                commandsByCategory
        )
    }

    private fun initLiveDataList() {
        if (intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME") != null) {
            val liveDataScreenName = intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME")
            if (!liveDataScreenName.isNullOrEmpty()) {
                // The extra must match a LiveDataScreen constant exactly, or valueOf throws. A
                // missing or empty extra keeps the default screen.
                liveDataScreen = CommandsList.LiveDataScreen.valueOf(liveDataScreenName)
            }
        }
    }

    protected open fun updateStatisticCommand() {
        // Refreshes both managers, skipping any that has not been built.
        allCommandsSortManager?.updateStatisticCommand()
        supportedByCarCommandsSortManager?.updateStatisticCommand()
    }

    abstract override fun getActivityTitle(): String
}
