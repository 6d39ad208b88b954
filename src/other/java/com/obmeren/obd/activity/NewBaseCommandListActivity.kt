/*
 * Base screen that lists OBD commands, lets the user check some of them, and streams the checked
 * ones to the bound OBD service. On create it parses the saved checked positions, has the subclass
 * build the command lists, and wraps allCommands and supportedByCarCommands in category sort
 * managers. Each connect or demo state stops the producer and refreshes statistics. It then either
 * restarts the producer or first runs the available-PIDs loader, whose result rebuilds the lists
 * and managers before producing starts. Checked positions are written back as a comma-separated
 * string through selectedParamPositions.
 */
package com.obmeren.obd.activity

import android.os.Bundle
import android.view.WindowManager

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.loader.AvailablePidsLoader
import com.obmeren.obd.model.commands.CategoryCommandType
import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.defaultgauge.DefaultGauge
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.service.UiObdCommandWrapper

abstract class NewBaseCommandListActivity : BaseConnectToVehicleServiceActivity() {
    abstract val maxCheckedItemsFree: Int

    val isSupportedList: Boolean = false

    abstract override val activityTitle: String
    /**
     * Positions parsed from selectedParamPositions. They are re-read each time the managers are
     * rebuilt and serve as the fallback selection when saving and after the PID load.
     */
    var positionLoadedFromSetting: List<Int>? = null
        private set
    /**
     * The capacities passed here only preallocate storage; the lists start empty.
     */
    protected var allCommands: List<ObdCommand> = ArrayList<ObdCommand>(100)
    protected var supportedByCarCommands: List<ObdCommand> = ArrayList<ObdCommand>(30)
    protected var obdAdapterCommands: List<ObdCommand> = ArrayList<ObdCommand>(10)
    protected var defaultCommands: List<ObdCommand> = DefaultGauge.getCommands()
    protected var defaultTripCommands: List<ObdCommand> = DefaultGauge.getTripCommands()

    protected var allCommandsSortManager: CommandSortByCategoryManager? = null
    protected var supportedByCarCommandsSortManager: CommandSortByCategoryManager? = null
    /**
     * Chooses, on each connection, between starting the producer at once or querying the car's
     * PIDs first. It is reset in onCreate and set once the loader delivers.
     */
    protected var availablePidsGotten = false

    /**
     * Defaults to liveData and is replaced in initLiveDataList when the intent names another
     * screen.
     */
    var livDataScreen = CommandsList.LivDataScreen.liveData
        private set

    abstract val maxCheckedItemsFull: Int

    /**
     * Comma-separated positions such as "3,7,12,"; getTheSavedCheckedItemPositions requires it to
     * be non-null.
     */
    abstract var selectedParamPositions: String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_data)
        // Keeps the display awake while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Saved positions are parsed before the managers are built so they can seed the initial
        // selection.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()

        availablePidsGotten = false
        initLiveDataList()
        // Passing null builds the lists without an availability map; the loader later calls the
        // same method with the car's map.
        createLiveDataCommandList(null)
        createCommandCategoryManagers(positionLoadedFromSetting)

        initViews()
        initAdBanner()
    }

    /**
     * Ignores the passed title, leaving the action bar title unchanged.
     */
    override fun setActionBarTitle(title: String) {
    }


    override fun onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish()
    }

    override fun onStop() {
        // Id 1 matches the PID loader started in startAvailablePidsLoader. Destroying it keeps its
        // callback from firing after the screen stops.
        supportLoaderManager.destroyLoader(1)
        if (!isActive) {
            stopServiceProducer()
        }
        super.onStop()
    }

    override fun updateUiByConnectionStatus(stateConnection: StateConnection) {
        super.updateUiByConnectionStatus(stateConnection)

        // Demo mode is handled like a real connection, but nothing happens unless isConnected is
        // also true.
        if (stateConnection == StateConnection.connect || stateConnection == StateConnection.demo) {
            if (isConnected) {
                // The producer is stopped before any restart, so it runs the command set chosen at
                // this moment.
                stopServiceProducer()
                updateStatisticCommand()
                if (availablePidsGotten) {
                    startServiceProducer()
                } else {
                    startAvailablePidsLoader()
                }
            }
        }
    }

    /**
     * Narrows the manager's checked positions to those that fall inside the given category's
     * command list. The matching is done by the manager.
     */
    fun getSelectedItemsPositionsForCategory(categoryCommand: CategoryCommandType?, commandsManager: CommandSortByCategoryManager): List<Int> {
        val commandsByCategory = getCommandsByCategory(categoryCommand, commandsManager)
        val selectedItemsPositions = commandsManager.getSelectedItemsPositions(
                commandsManager.checkedItemPositionsForCommands,
                commandsByCategory)

        return selectedItemsPositions
    }

    /**
     * A null manager gives null and a null category gives the whole list. Fuel, trip and enhanced
     * PID map to their own lists, and any other category falls to the standard list.
     */
    fun getCommandsByCategory(categoryCommand: CategoryCommandType?, commandsManager: CommandSortByCategoryManager?): List<ObdCommand>? {

        if (commandsManager == null) {
            return null
        }
        if (categoryCommand == null) {
            return commandsManager.commands
        }

        var commandListByCategory : List<ObdCommand>? = when (categoryCommand) {
            CategoryCommandType.CATEGORY_FUEL -> commandsManager.commandListByCategoryFuel
            CategoryCommandType.CATEGORY_TRIP -> commandsManager.commandListByCategoryTrip
            CategoryCommandType.CATEGORY_ENHANCED_PID -> commandsManager.commandListByEnhancedPID
            else -> commandsManager.commandListByCategoryStandard
        }

        return commandListByCategory
    }

    /**
     * Resolves the category by name, then lets the manager of the chosen list merge the
     * sub-category positions with its checked positions. A null position list returns null.
     */
    fun setSelectedItemsPositionsCanDuplicates(category: String?, subCategoryPositionList: List<Int>?, isSupportedList: Boolean): List<Int>? {
        if (subCategoryPositionList == null) {
            return null
        }

        var selectedItemsPositionsWithCategory: List<Int>
        val categoryCommand = CategoryCommandType.byName(category)
        if (isSupportedList) {
            selectedItemsPositionsWithCategory = getNewSelectedItemsPositionsWithCategoryCanDuplicates(
                    subCategoryPositionList, categoryCommand,
                    supportedByCarCommandsSortManager)
        } else {
            selectedItemsPositionsWithCategory = getNewSelectedItemsPositionsWithCategoryCanDuplicates(
                    subCategoryPositionList, categoryCommand,
                    allCommandsSortManager)
        }

        return selectedItemsPositionsWithCategory
    }

    /**
     * Falls back to the all-commands manager when the supported-list manager has not been built.
     */
    fun getCurrentCommandManager(): CommandSortByCategoryManager? {
        var commandsManager = allCommandsSortManager

        if (isSupportedList) {
            if (supportedByCarCommandsSortManager != null) {
                commandsManager = supportedByCarCommandsSortManager
            }
        }
        return commandsManager
    }
    fun getFullCommandsList(): List<ObdCommand>? {
        return getCommandsByCategory(null, allCommandsSortManager)
    }
    abstract fun  getUiObdCommandWrapperList(checkedItemPositions: List<Int>?):List<UiObdCommandWrapper>
    /**
     * Returns null for a null manager; saveCheckedItemPositions then uses the saved positions
     * instead.
     */
    fun getCheckedItemPosition(manager: CommandSortByCategoryManager?): List<Int>? {
        var checkedItemPosition: List<Int>? = null
        if (manager != null) {
            checkedItemPosition = manager.checkedItemPositionsForCommands
        }
        return checkedItemPosition
    }
    /**
     * Runs on every connect, before the producer restarts.
     */
    open protected fun updateStatisticCommand() {
        if (allCommandsSortManager != null) {
            allCommandsSortManager?.updateStatisticCommand()
        }
        if (supportedByCarCommandsSortManager != null) {
            supportedByCarCommandsSortManager?.updateStatisticCommand()
        }
    }
    abstract fun migrationKeys()
    abstract fun initViews()
    protected abstract fun createLiveDataCommandList(availablePids: Map<String, Boolean>?)
    protected abstract fun isFreeApp(): Boolean

    /**
     * The progress dialog shown here is hidden in onLoadFinished. The query runs over the
     * connection manager's current socket.
     */
    protected fun startAvailablePidsLoader() {
        showProgressDialog(true)

        supportLoaderManager.initLoader(1, null, object : LoaderManager.LoaderCallbacks<Map<String, Boolean>> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, Boolean>> {
                return AvailablePidsLoader(this@NewBaseCommandListActivity,
                        connectionManager.socket)
            }

            override fun onLoadFinished(loader: Loader<Map<String, Boolean>>,
                                        data: Map<String, Boolean>?) {
                showProgressDialog(false)

                availablePidsGotten = true
                // Destroying the loader once it has delivered keeps the same result from being
                // delivered again.
                supportLoaderManager.destroyLoader(1)

                createLiveDataCommandList(data)
                // Key migration runs only when the settings flag is not yet set and the loader
                // returned a map.
                if (!Settings.getInstance(this@NewBaseCommandListActivity).isMegrationdGaugesKeys() && data != null) {
                    migrationKeys()
                }

                // Starts from the saved positions, set in onCreate. These are replaced by the
                // current manager's checked positions, so choices made in this session survive the
                // rebuild.
                var checkedItemPositionsForCommands: List<Int> = ArrayList<Int>(positionLoadedFromSetting)
                val manager = getCurrentCommandManager()
                if (manager != null) {
                    checkedItemPositionsForCommands = manager.checkedItemPositionsForCommands
                }
                // Rebuilds both managers over the lists just recreated from the PID map, then
                // starts producing.
                createCommandCategoryManagers(checkedItemPositionsForCommands)
                availablePidsLoaded()
            }

            override fun onLoaderReset(loader: Loader<Map<String, Boolean>>) {

            }
        })
    }

    protected fun availablePidsLoaded() {
        startServiceProducer()
    }



    protected open fun startServiceProducer() {

        // Without a manager there is nothing to produce, so no request is sent.
        val currentCommandManager = getCurrentCommandManager() ?: return

        startServiceProducer(getUiObdCommandWrapperList(getCheckedItemPosition(currentCommandManager)))

    }

    protected fun startServiceProducer(uiObdCommandWrapperList: List<UiObdCommandWrapper>) {
        // When the service is not bound, the request is dropped silently.
        if (connectionManager.isObdServiceBound) {
            connectionManager.startProducerInfinitely(uiObdCommandWrapperList)
        }
    }

    protected fun stopServiceProducer() {
        if (connectionManager.isObdServiceBound) {
            connectionManager.stopProducer()
        }
    }

    /**
     * Example: "3,7,12," splits into "3", "7", "12" and a trailing empty piece, which is skipped,
     * giving [3, 7, 12]. A non-numeric piece throws NumberFormatException.
     */
    protected fun getTheSavedCheckedItemPositions(): ArrayList<Int> {
        val positions = ArrayList<Int>()
        val tmpPositions = selectedParamPositions
        val positVals = tmpPositions!!.split(",")
        for (pos in positVals) {
            if (!pos.isEmpty()) {
                positions.add(pos.toInt())
            }
        }
        return positions
    }

    protected fun saveCheckedItemPositions() {
        // Uses the live selection if a manager exists, else the positions last loaded from
        // settings.
        var checkedItemPosition: List<Int>? = getCheckedItemPosition(getCurrentCommandManager())
        if (checkedItemPosition == null) {
            checkedItemPosition = positionLoadedFromSetting
        }

        var positions: List<Int> = ArrayList<Int>(checkedItemPosition)

        // Supported-list positions are translated to indexes in allCommands, so the stored string
        // always refers to the full list.
        if (isSupportedList) {
            positions = CommandSortByCategoryManager.customCheckedItemPositionsForList(
                    checkedItemPosition, supportedByCarCommands,
                    allCommands)
        }

        // Every position is followed by a comma, e.g. [3, 7] becomes "3,7,". The parser skips the
        // trailing empty piece.
        val tmpPositions = StringBuilder()
        for (pos in positions) {
            tmpPositions.append(pos)
            tmpPositions.append(",")
        }
        selectedParamPositions = tmpPositions.toString()
    }

    private fun getNewSelectedItemsPositionsWithCategoryCanDuplicates(selectedItemsPositions: List<Int>,
                                                                      categoryCommand: CategoryCommandType, commandsManager: CommandSortByCategoryManager?): List<Int> {
        val commandsByCategory = getCommandsByCategory(categoryCommand, commandsManager)
        // The manager must be non-null here; a null one throws.
        val newSelectedItemsPositionsCanDuplicates = commandsManager!!.getNewSelectedItemsPositionsCanDuplicates(
                selectedItemsPositions, commandsManager.checkedItemPositionsForCommands,
                commandsByCategory)
        return newSelectedItemsPositionsCanDuplicates
    }

    private fun initLiveDataList() {
        // The extra must match a LivDataScreen constant exactly, or valueOf throws
        // IllegalArgumentException. A missing or empty extra keeps the default screen.
        if (intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME") != null) {
            val screenName = intent.getStringExtra("EXTRA_LIVE_DATA_SCREEN_NAME")
            if (screenName != null && !screenName.isEmpty()) {
                livDataScreen = CommandsList.LivDataScreen.valueOf(screenName)
            }
        }
    }


    private fun createCommandCategoryManagers(currentSelectedPosition: List<Int>?) {
        // Also refreshes positionLoadedFromSetting from the stored string each time the managers
        // are rebuilt.
        positionLoadedFromSetting = getTheSavedCheckedItemPositions()

        allCommandsSortManager = CommandSortByCategoryManager(allCommands, currentSelectedPosition)

        // The supported-list manager gets the same selection, translated from indexes in
        // allCommands to indexes in supportedByCarCommands.
        supportedByCarCommandsSortManager = CommandSortByCategoryManager(supportedByCarCommands, CommandSortByCategoryManager.customCheckedItemPositionsForList(currentSelectedPosition, allCommands, supportedByCarCommands))

    }
}
