/*
 * Runs the live-data dashboard screen: a set of swipeable gauge pages, each a DashboardFragment
 * held by the inner PagesManager, built on the command-list machinery inherited from
 * NewBaseCommandListActivity. Chosen parameters are kept as positions into the full command list
 * and stored in Settings as one comma-separated string. They become UiObdCommandWrapper objects
 * only for commands that the visible page actually shows. Polling starts only through
 * startServiceProducer, which refuses while disconnected or in edit mode. It is stopped while a
 * page is dragged, while editing, and while the parameter picker is open. Picker results come back
 * through FullCommandActivityResultHelper and are added to the current page through addDevice.
 */
package com.obmeren.obd.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.commands.CategoryCommandType
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.defaultgauge.DefaultGauge
import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator
import com.obmeren.obd.model.fulllistlistener.ItemCommandClickListener
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.ui.activity.contract.FullCommandActivityResultHelper
import com.obmeren.obd.ui.adapter.DashboardPagerAdapter
import com.obmeren.obd.util.ads.InterstitialAdHelper
import com.obmeren.obd.util.FirebaseEvent
import com.test.dash.dashtest.customview.custompage.DashboardViewPage
import com.test.dash.dashtest.dashboard.DashboardEvent
import com.test.dash.dashtest.dashboard.OnMigrationListener
import com.test.dash.dashtest.data.AnalogGaugeModel
import com.test.dash.dashtest.database.DashboardDBManager
import com.test.dash.dashtest.fragment.DashboardFragment
import java.util.ArrayList

class DashBoardActivity : NewBaseCommandListActivity(), DashboardEvent,
    OnMigrationListener, View.OnClickListener {
    /**
     * Created in onCreate, and by migrationKeys only if still null. Most members dereference it
     * with !!, so they must not run before onCreate.
     */
    private var pagesManager: PagesManager? = null

    private var tabLayout: TabLayout? = null

    private var viewPager: ViewPager? = null

    private var fullCommandsActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var interstitialAdHelper: InterstitialAdHelper? = null

    /**
     * True while the current page is being edited. It is set only through checkedCurrentMode and
     * read by startServiceProducer to keep polling off during editing.
     */
    private var isEditMode = false

    /**
     * Id of the command last added by addDevice. setAttrForDevice clears it before opening the
     * picker.
     */
    private var key: String? = null

    // popup group request command
    private var viewInfo: View? = null

    /**
     * These limits are handed to the picker in showCommandListDialog: 13 selected parameters for
     * the free tier and 20 for the full tier.
     */
    override fun getMaxCheckedItemsFree(): Int = MAX_CHECKED_ITEM_FREE

    override fun getMaxCheckedItemsFull(): Int = MAX_CHECKED_ITEM_FULL

    override fun getActivityTitle(): String = "DASHBOARD"

    /**
     * Each call builds a new Handler bound to the main looper, so anything posted through it runs
     * on the UI thread.
     */
    override fun setHandler(): Handler = Handler(Looper.getMainLooper())

    /**
     * Reduces to: free build, and no full subscription, and either the questionnaire is unfilled
     * or live data is still locked. Example: a free unsubscribed user who filled the questionnaire
     * but has live data locked gets true. The same user with live data unlocked gets false.
     */
    override fun isFreeApp(): Boolean = Settings.getInstance(this).isFree()
            && !Settings.getInstance(applicationContext).isFullAppSubsPurchased()
            && (
            !Settings.getInstance(this).isQuestionnaireFilled()
                    || (
                    Settings.getInstance(this).isQuestionnaireFilled()
                            && !Settings.getInstance(this).isLiveDataUnlocked()
                    )
            )

    /**
     * Positions into the full command list, stored as one comma-separated string for the dashboard
     * screen.
     */
    override fun getSelectedParamPositions(): String? =
        Settings.getInstance(applicationContext).getSelectedParamPositionsForDashboard()

    override fun setSelectedParamPositions(listString: String) {
        Settings.getInstance(applicationContext).setSelectedParamPositionsForDashboard(listString)
    }

    /**
     * CommandsList fills the passed lists for the dashboard screen and the active vehicle profile.
     * After that, four of the activity's lists are replaced by its results. defaultTripCommands is
     * passed in but not reassigned here.
     */
    override fun createLiveDataCommandList(availablePids: Map<String, Boolean>?) {
        val activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile()
        with(CommandsList(availablePids)) {
            createLiveDataCommandList(
                this@DashBoardActivity.liveDataScreen,
                this@DashBoardActivity.allCommands,
                this@DashBoardActivity.supportedByCarCommands,
                this@DashBoardActivity.obdAdapterCommands,
                this@DashBoardActivity.defaultCommands,
                this@DashBoardActivity.defaultTripCommands,
                activeVehicleProfile
            )
            this@DashBoardActivity.allCommands = getAllCommands()
            this@DashBoardActivity.supportedByCarCommands = getSupportedByCarCommands()
            this@DashBoardActivity.obdAdapterCommands = getObdAdapterCommands()
            this@DashBoardActivity.defaultCommands = getDefaultCommands()
        }
    }

    /**
     * Re-keys saved gauges whose stored key is the four-character prefix of a current command id.
     * It then rebuilds the selected positions from the keys the fragment reports back.
     */
    override fun migrationKeys() {
        val devicesKeys: MutableMap<String, AnalogGaugeModel> = mutableMapOf()
        // Matches three digits followed by any one character, tested against the whole
        // four-character prefix.
        val regex = Regex("\\d{3}.")
        allCommands.forEach { command ->
            val key = command.id
            // substring(0, 4) needs every command id to have at least four characters. Example: id
            // "123A_x" gives prefix "123A". That differs from the id and matches the pattern, so
            // the map gets "123A_x" mapped to a model with old key "123A". An id that is exactly
            // "123A" is skipped because it equals its prefix.
            val replaceKey = key.substring(0, 4)
            if (command.id.equals(replaceKey, false).not()) {
                if (replaceKey.matches(regex)) {
                    devicesKeys[command.id] = AnalogGaugeModel(replaceKey, command.getCommandName(this@DashBoardActivity))
                }
            }
        }
        // The returned keys decide which commands count as selected once migration is done.
        val reloadDevicesKeys = DashboardFragment.replaceDevicesKeys(this, devicesKeys)
        Settings.getInstance(this).setMegrationdGaugesKeys()
        val memCheckedItemPositions: MutableList<Int> = mutableListOf()
        allCommands.forEach {
            if (reloadDevicesKeys.contains(it.id)) {
                // indexOf returns the first equal element, so positions follow allCommands order,
                // not the order of the returned keys.
                memCheckedItemPositions.add(allCommands.indexOf(it))
            }
        }
        val posList = java.lang.StringBuilder()
        // Every position gets a trailing comma, so positions 3 and 7 become "3,7,". An empty list
        // saves an empty string.
        memCheckedItemPositions.forEach { position: Int -> posList.append(position).append(",") }
        setSelectedParamPositions(posList.toString())
        // Builds the pager here if onCreate has not done so yet. viewPager and tabLayout must
        // already be looked up, or !! throws.
        if (pagesManager == null) {
            pagesManager = PagesManager(viewPager!!, tabLayout!!)
        }
    }

    /**
     * Polling resumes after migration only while connected.
     */
    override fun onMigrated() {
        if (isConnected()) {
            startServiceProducer()
        }
    }

    override fun startServiceProducer() {
        // Single gate for polling. Every call in this class, including the page-scroll listener,
        // goes through this check.
        if (isConnected() && !isEditMode) {
            super.startServiceProducer()
        }
    }

    override fun initViews() {
        initPopupGroupRequestCommandViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        initViews()

        // Set after setContentView so the dashboard is drawn without the status bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The cast requires vp_dashboard in activity_dashboard to be a DashboardViewPage.
        // PagesManager casts the same view again.
        viewPager = findViewById<View>(R.id.vp_dashboard) as DashboardViewPage
        tabLayout = findViewById(R.id.tab_page)
        val imgMenu = findViewById<ImageView>(R.id.img_menu)
        registerForContextMenu(imgMenu)
        // The menu icon opens the context menu on a plain tap as well as on the long-press that
        // registerForContextMenu enables.
        imgMenu.setOnClickListener { v: View -> openContextMenu(v) }
        checkSavedInstanceState(savedInstanceState)
        initConnectionStatusFooterView()

        // Must exist before any result callback or menu action, since those reach pagesManager
        // through !!.
        pagesManager = PagesManager(viewPager!!, tabLayout!!)

        interstitialAdHelper = InterstitialAdHelper(this)


        // Handles a parameter chosen in the full command list. It appends the parameter's position
        // for its category, applies the list only if its size changed, and asks the current page
        // to add a gauge.
        with(FullCommandActivityResultHelper()) {
            setCallBackListener { data: FullCommandActivityResultHelper.DeviceParametersResult? ->
                if (data == null) return@setCallBackListener
                val categoryName = data.category
                val obdCommand = data.obdCommand
                // Results without a category name or a command are ignored.
                if (categoryName.isNullOrEmpty() || obdCommand == null) return@setCallBackListener
                val categoryType = CategoryCommandType.byName(categoryName)
                val currentCommandManager = this@DashBoardActivity.getCurrentCommandManager()!!
                val obdCommandPosition = currentCommandManager.getObdCommandPosition(categoryType, obdCommand)
                val memCheckedItemPositions = this@DashBoardActivity.getSelectedItemsPositionsForCategory(
                    categoryType, currentCommandManager
                ).toMutableList()
                // Added even if already present. setSelectedItemsPositionsCanDuplicates receives
                // the list with the new position last.
                memCheckedItemPositions.add(obdCommandPosition)
                val checkedItemPositions =
                    this@DashBoardActivity.setSelectedItemsPositionsCanDuplicates(
                        categoryName, memCheckedItemPositions, this@DashBoardActivity.isSupportedList
                    )
                val oldSize = currentCommandManager.checkedItemPositionsForCommands.size
                // An unchanged size means nothing new was selected, so no gauge is added.
                if (oldSize != checkedItemPositions!!.size) {
                    currentCommandManager.setCheckedItemPositionsForCommands(checkedItemPositions)
                    this@DashBoardActivity.getUiObdCommandWrapperList(checkedItemPositions)
                    // addDevice reads the last checked position, which is why the new list is
                    // applied before this call. On success the positions are saved. On failure the
                    // positions loaded from settings are put back and polling restarts.
                    if (this@DashBoardActivity.addDevice()) {
                        this@DashBoardActivity.saveCheckedItemPositions()
                    } else {
                        currentCommandManager.setCheckedItemPositionsForCommands(this@DashBoardActivity.positionLoadedFromSetting)
                        this@DashBoardActivity.startServiceProducer()
                    }
                }
            }

            // Registered inside onCreate, before the activity starts, as the Activity Result API
            // requires. getResultCallback receives the command manager that is current at
            // registration time.
            fullCommandsActivityResultLauncher = registerForActivityResult(
                this.contract,
                this.getResultCallback(this@DashBoardActivity.getCurrentCommandManager())
            )
        }
    }

    /**
     * Initialized during construction, so it is registered before onCreate. A RESULT_OK result
     * must carry data, which is passed to the page on screen to update the device style.
     */
    private val deviceStyleActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                pagesManager!!.currentDashboard.updateDeviceStyle(this, result.data!!)
            }
        }

    override fun getDeviceStyleActivityResultLauncher(): ActivityResultLauncher<Intent> =
        deviceStyleActivityResultLauncher

    override fun onResume() {
        super.onResume()
        // Re-applies the pager's selected background each time the activity resumes. It is skipped
        // if the pager does not exist yet.
        pagesManager?.setSelectedBackground()
    }


    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Each menu id is tested separately. Edit switches the current page into editing and stops
        // polling; checkedCurrentMode(false) restarts it when connected.
        if (item.getItemId() == R.id.menu_edit) {
            pagesManager!!.currentDashboard.editDevices()
            stopServiceProducer()
        }
        if (item.getItemId() == R.id.menu_add) {
            setAttrForDevice()
        }
        if (item.getItemId() == R.id.menu_add_dashboard) {
            showAddDashboardDialog()
        }
        if (item.getItemId() == R.id.menu_remove_dashboard) {
            showRemoveDashboardDialog()
        }
        if (item.getItemId() == R.id.menu_dashboard_settings) {
            // Opens settings at the pref_dashboard screen. It also passes along the extras of a
            // dashboard start intent.
            val intent = Intent(this, SettingsActivity::class.java)
            intent.putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_dashboard")
            intent.putExtra("ARGS_KEY_OPEN_ACTIVITY", getStartIntent(this, CommandsList.LiveDataScreen.dashboard).extras)
            startActivity(intent)
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 leads to the interstitial check.
        if (requestCode == 100) {
            interstitialAdHelper!!.maybeShowInterstitialAd(this)
        }
    }

    /**
     * Builds polling wrappers only for selected commands that the current page displays. Example:
     * positions [2, 5, 2, 40] with 10 commands: 40 is out of range and the second 2 repeats an id,
     * so at most two wrappers result. They come in first-seen order, since mutableMapOf keeps
     * insertion order. No current page gives an empty list.
     */
    override fun getUiObdCommandWrapperList(checkedItemPositions: List<Int>?): List<UiObdCommandWrapper> {
        val dashboardFragment = pagesManager?.currentDashboard
            ?: return emptyList()
        val deviceMap: MutableMap<String, UiObdCommandWrapper> = mutableMapOf()
        val commandsList = getFullCommandsList()!!
        for (position in checkedItemPositions!!) {
            if (position >= commandsList.size) continue
            val obdCommand = commandsList[position]
            if (deviceMap.containsKey(obdCommand.id)) continue
            if (dashboardFragment.isHasCommand(obdCommand.id)) {
                val type = UiObdCommandWrapper(obdCommand, mHandler, dashboardFragment)
                deviceMap[obdCommand.id] = type
                // While building each wrapper, the gauge's name and unit are also pushed to the
                // page.
                dashboardFragment.setDeviceTextData(
                    obdCommand.id,
                    obdCommand.getCommandName(this),
                    obdCommand.getResultUnit(this)
                )
            }
        }
        return ArrayList(deviceMap.values)
    }

    /**
     * isEditMode is stored first so that startServiceProducer below sees the new value. Edit mode
     * also locks swiping and hides the tabs.
     */
    override fun checkedCurrentMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        if (isEditMode) {
            pagesManager!!.setEnabledSwipePage(false)
        } else {
            if (isConnected()) {
                startServiceProducer()
            }
            pagesManager!!.setEnabledSwipePage(true)
        }
    }

    /**
     * Called when a page's gauges are loaded. The call is still subject to the connection and
     * edit-mode gate.
     */
    override fun deviceLoaded() {
        startServiceProducer()
    }


    /**
     * Only the temperature key maps to a gauge pattern. Every other key, and null, gets none.
     */
    override fun setDynamicPattern(key: String?): com.test.dash.dashtest.defaultgauge.DefaultGauge? {
        if (key != null && key.equals(DefaultGauge.temperature.key))
            return DefaultGauge.temperature
        return null
    }


    /**
     * Adds a gauge for the last checked position, so that list must be non-empty and its last
     * value a valid index into commands. A CustomCommand with the same id supplies its own min and
     * max. Otherwise the page gets only the id, name and unit. The returned Boolean is the page's
     * answer.
     */
    override fun addDevice(): Boolean {
        val obdCommands = getCurrentCommandManager()!!.commands
        val positions =
            getCurrentCommandManager()!!.checkedItemPositionsForCommands
        val index = positions[positions.size - 1]
        val obdCommand = obdCommands[index]
        key = obdCommand.id
        val commandName = obdCommand.getCommandName(this)
        val units = obdCommand.getResultUnit(this)
        FirebaseEvent.logEvent(
            FirebaseEvent.LogEvent.dashboard_add_gauge
        )
        for (command in allCommands) {
            // Only the first CustomCommand whose id matches is used.
            if (command.id != key || command !is CustomCommand) continue
            return pagesManager!!.currentDashboard.addDevice(
                key,
                command.getMinValue(),
                command.getMaxValue(),
                commandName,
                units
            )
        }
        return pagesManager!!.currentDashboard.addDevice(key, commandName, units)
    }

    /**
     * Finds the first index of the key in the all-commands sort manager. It then removes that
     * value, not the element at that index, from the checked positions, and saves the result.
     */
    override fun removeDevice(key: String) {
        // Both sort managers must exist; otherwise nothing is removed or saved.
        if (allCommandsSortManager == null || supportedByCarCommandsSortManager == null) return
        var index = -1
        for (i in 0 until allCommandsSortManager!!.commands.size) {
            if (allCommandsSortManager!!.commands[i].id == key) {
                index = i
                break
            }
        }
        val memCheckedItemPositions = getCheckedItemPosition(getCurrentCommandManager())
        (memCheckedItemPositions as MutableList<Int>?)?.remove(index)
        getCurrentCommandManager()!!.setCheckedItemPositionsForCommands(
            getCurrentCommandManager()!!.checkedItemPositionsForCommands
        )
        saveCheckedItemPositions()
    }

    /**
     * next chooses where the new page goes relative to the current one. PagesManager then saves
     * the new page order.
     */
    override fun addDashboard(next: Boolean) {
        FirebaseEvent.logEvent(
            FirebaseEvent.LogEvent.dashboard_add_dashboard
        )
        pagesManager!!.addNewPage(next)
    }

    override fun removeCurrentDashboard() {
        pagesManager!!.currentDashboard.removeDashboardDevices()
    }

    /**
     * Polling stops and the pending key is cleared before the picker opens.
     */
    private fun setAttrForDevice() {
        stopServiceProducer()
        key = null
        showCommandListDialog()
    }

    /**
     * Hands the picker the tier limits, a selected-items count of 1, all checked positions, and
     * the subset shown on the current page. The size of that subset becomes the on-page gauge
     * count.
     */
    fun showCommandListDialog() {
        val commandActivityListener = ItemCommandClickListener()
        with(commandActivityListener) {
            setFreeApp(this@DashBoardActivity.isFreeApp())
            setMaxCheckedItemsFree(this@DashBoardActivity.getMaxCheckedItemsFree())
            setMaxCheckedItemsFull(this@DashBoardActivity.getMaxCheckedItemsFull())
            // The per-dashboard limit uses the full-tier maximum whatever isFreeApp returns.
            setDashboardLimitDeviceCount(this@DashBoardActivity.getMaxCheckedItemsFull())
            setSelectedItemsCount(1)
            val memCheckedItems = this@DashBoardActivity.getCheckedItemPosition(this@DashBoardActivity.getCurrentCommandManager())
            setCheckedItemPositions(memCheckedItems)
            val dashboardCheckedItems = getGaugePositionByCurrentDashboard(memCheckedItems)
            setCheckedItemPositionsByByDashboard(dashboardCheckedItems)
            setDeviceOnDashboardCount(dashboardCheckedItems.size)
        }
        val startIntent = FullCommandListActivity.getStartIntent(
            this,
            CommandsList.LiveDataScreen.dashboard,
            getResources().getString(R.string.txt_parameter_list),
            commandActivityListener
        )
        fullCommandsActivityResultLauncher!!.launch(startIntent)
    }

    /**
     * Runs only when a page was just created. If the page id matches the one registered by a
     * creator, that creator's gauge positions are appended, its load flag is cleared, and edit
     * mode is left. The combined list is applied at the end.
     */
    override fun createdDefaultView(isCreated: Boolean, pageId: Int) {
        if (!isCreated) return
        val id: Int? = DefaultGaugesCreator().getPageId()
        val tripId: Int? = DefaultTripGaugesCreator().getPageId()
        val memCheckedItemPositions = getCheckedItemPosition(getCurrentCommandManager())
        // A copy: positions are appended here and applied to the command manager only at the end.
        val checkedItemPosition: MutableList<Int> = memCheckedItemPositions!!.toMutableList()
        if (id != null && id.equals(pageId)) {
            val defaultGauge = DefaultGaugesCreator()
            val defaultGaugesPositions: MutableList<Int> =
                defaultGauge.saveDefaultGaugeAsForSelectedItems(pageId, allCommands)
            checkedItemPosition.addAll(defaultGaugesPositions)
            saveCheckedItemPositions()
            // Leaving edit mode restarts polling when connected.
            checkedCurrentMode(false)
            DefaultGaugesCreator.setLoadDefaultGauge(false)
        }
        if (tripId != null && tripId.equals(pageId)) {
            val defaultTripGauge = DefaultTripGaugesCreator()
            val defaultTripGauge1PositionList: MutableList<Int> =
                defaultTripGauge.saveDefaultTripGaugeAsForSelectedItems(pageId, allCommands)
            checkedItemPosition.addAll(defaultTripGauge1PositionList)
            saveCheckedItemPositions()
            checkedCurrentMode(false)
            DefaultTripGaugesCreator.setLoadDefaultTripGauge(false)
        }
        getCurrentCommandManager()!!.setCheckedItemPositionsForCommands(checkedItemPosition)
        saveCheckedItemPositions()
    }

    override fun saveDynamicDeviceSize() {
        // The cast requires the pager's parent to be a FrameLayout. Margins are zeroed on all four
        // sides.
        val layoutParamsCollRecords = viewPager!!.layoutParams as FrameLayout.LayoutParams
        layoutParamsCollRecords.setMargins(0, 0, 0, 0)
        viewPager!!.layoutParams = layoutParamsCollRecords
    }

    private fun showAddDashboardDialog() {
        val settings = resources.getStringArray(R.array.dashboard_dialog)
        val builder = AlertDialog.Builder(this)
        // Item 0 adds the page with next false and item 1 with next true. Any other index does
        // nothing.
        builder.setItems(settings) { dialog: DialogInterface?, which: Int ->
            when (which) {
                0 -> addDashboard(false)
                1 -> addDashboard(true)
            }
        }
        builder.show()
    }

    private fun showRemoveDashboardDialog() {
        // Only OK removes the page, and PagesManager refuses to remove the last one.
        AlertDialog.Builder(this)
            .setMessage(R.string.remove_dashboard_message)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                pagesManager!!.removePage()
            }
            .setNegativeButton(android.R.string.cancel) { dialogInterface: DialogInterface, which: Int -> dialogInterface.dismiss() }
            .show()
    }

    /**
     * Keeps checked positions that are in range and whose command the current page shows, then
     * drops duplicates. toSet keeps first-seen order, so [4, 1, 4] becomes [4, 1].
     */
    private fun getGaugePositionByCurrentDashboard(
        checkedItemPositions: List<Int>?
    ): List<Int> {
        val collListFix = mutableListOf<Int>()
        val dashboardFragment = pagesManager!!.currentDashboard
        val commandsList = getFullCommandsList()!!
        checkedItemPositions!!.forEach {
            if (
                it < commandsList.size
                && dashboardFragment.isHasCommand(commandsList[it].id)
            ) {
                collListFix.add(it)
            }
        }

        return ArrayList(collListFix.toSet()) // drop duplicate positions
    }

    // region popup group request command
    private fun initPopupGroupRequestCommandViews() {
        // group request command
        viewInfo = findViewById(R.id.view_info)
        // Skipped entirely when the layout has no view_info.
        viewInfo?.let { viewInfo ->
            val chbDoNotShowAgain = viewInfo.findViewById<AppCompatCheckBox>(R.id.chb_flag)
            val tvMessage = viewInfo.findViewById<TextView>(R.id.tvMessage)
            val tvCancel = viewInfo.findViewById<TextView>(R.id.tvCancel)
            val tvSubmit = viewInfo.findViewById<TextView>(R.id.tvSubmit)
            tvMessage.text = getString(R.string.text_advice_to_group_request_command)
            chbDoNotShowAgain.text = getString(R.string.text_do_not_show_again)
            tvCancel.text = getString(android.R.string.cancel)
            tvSubmit.text = getString(R.string.text_to_settings)
            tvCancel.setOnClickListener(this)
            tvSubmit.setOnClickListener(this)
            // Checking the box turns the popup setting off, and unchecking turns it back on.
            chbDoNotShowAgain.setOnCheckedChangeListener { _, isChecked ->
                Settings.getInstance(this).setShowPopupGroupRequestCommand(!isChecked)
            }
        }
    }

    /**
     * Both buttons hide the popup. Submit also opens settings at pref_connection.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> {
                viewInfo?.visibility = View.GONE
            }

            R.id.tvSubmit -> {
                viewInfo?.visibility = View.GONE
                val intent = Intent(this, SettingsActivity::class.java)
                intent.putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_connection")
                startActivity(intent)
            }
        }
    }

    /**
     * The popup shows only when all of these hold: connected with a Session, the profile does not
     * already use group requests, the user has not turned the popup off, and the protocol is a CAN
     * one.
     */
    private fun isShowPopupGroupRequestCommand(): Boolean {
        return if (ActiveVehicleProfile.getInstance()
                .getActiveVehicleProfile().isUseGroupRequestCommand
            || !Settings.getInstance(this).isShowPopupGroupRequestCommand()
            || !isConnected()
            || Session.getInstance() == null
        ) {
            // no popup when group requests are already used,
            // when the popup is turned off or without a connected session
            false
        } else {
            // Reached only after Session.getInstance() was found non-null above.
            Session.getInstance().protocol.isCanProtocol
        }
    }

    private fun showPopupGroupRequestCommand(isShow: Boolean) {
        viewInfo?.let { viewInfo ->
            if (isShow) {
                viewInfo.visibility = View.VISIBLE
            } else {
                viewInfo.visibility = View.GONE
            }
        }
    }

    /**
     * connect re-evaluates the popup, disconnect hides it, and other states leave it as it is. The
     * base class then updates the rest of the UI.
     */
    override fun updateUiByConnectionStatus(stateConnection: StateConnection) {
        // Every state re-attaches the result receiver.
        connectionManager.setResultsReceiver(uiConnectionResultReceiver)

        if (stateConnection === StateConnection.connect) {
            showPopupGroupRequestCommand(isShowPopupGroupRequestCommand())
        } else if (stateConnection === StateConnection.disconnect) {
            showPopupGroupRequestCommand(false)
        }

        super.updateUiByConnectionStatus(stateConnection)
    }
    // endregion popup group request command

    inner class PagesManager(viewPager: ViewPager, tabLayout: TabLayout) {
        val adapter: DashboardPagerAdapter

        private val vpDashboard: DashboardViewPage
        private val dashboardDBManager: DashboardDBManager

        /**
         * Order matters here. dashboardDBManager is assigned before the adapter because the
         * existsDashboard getter reads it. The optional reset runs before pages are loaded.
         */
        init {
            // Removes listeners left by an earlier PagesManager on the same pager, so scroll
            // handling is not stacked. setupWithViewPager then attaches the tab listener.
            viewPager.clearOnPageChangeListeners()
            tabLayout.setupWithViewPager(viewPager, true)
            dashboardDBManager = DashboardDBManager(this@DashBoardActivity)

            // reset DB if load Default Gauges
            if (DefaultGaugesCreator.isLoadDefaultGauges()) {
                dashboardDBManager.resetDashboard(true)
            }

            adapter = DashboardPagerAdapter(
                supportFragmentManager,
                existsDashboard,
                DefaultGaugesCreator(),
                DefaultTripGaugesCreator()
            )
            vpDashboard = viewPager as DashboardViewPage
            vpDashboard.setAdapter(adapter)
            // Opens on the adapter's start page rather than always on index 0.
            vpDashboard.setCurrentItem(adapter.getStartPage())
            vpDashboard.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {}

                // Polling stops when a drag starts and restarts when the pager comes to rest. The
                // settling state is ignored.
                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        ViewPager.SCROLL_STATE_IDLE -> {
                            startServiceProducer()
                        }

                        ViewPager.SCROLL_STATE_DRAGGING -> {
                            stopServiceProducer()
                        }
                    }
                }
            })
        }

        /**
         * Locks or unlocks swiping and shows the tabs only while swiping is allowed. tabLayout
         * here is the activity's field, since the constructor parameter is not a property.
         */
        fun setEnabledSwipePage(enabledSwipePage: Boolean) {
            vpDashboard!!.enabledSwipe(enabledSwipePage)
            if (enabledSwipePage) {
                tabLayout!!.visibility = View.VISIBLE
            } else {
                tabLayout!!.visibility = View.GONE
            }
        }

        fun setSelectedBackground() {
            vpDashboard.setSelectedBackground()
        }

        /**
         * instantiateItem returns the fragment for the current position. The result is cast to
         * DashboardFragment without a check.
         */
        val currentDashboard: DashboardFragment
            get() {
                return adapter.instantiateItem(
                    vpDashboard, vpDashboard.currentItem
                ) as DashboardFragment
            }

        // load pages
        private val existsDashboard: MutableList<Int>
            // default gauge
            get() {
                // Page argument 3 is used while default gauges are being created, 0 otherwise. An
                // empty result for 0 falls back to migrationDefaultPages(2). For 3, the first two
                // ids become the default page at position 0 and the trip page at position 1, so at
                // least two ids must come back.
                val isCreatingDefaultGauges = DefaultGaugesCreator.isCreatingDefaultGauges()
                val pageId = if (isCreatingDefaultGauges) 3 else 0
                val id = dashboardDBManager.getAllDashboard(pageId)
                if (id.isEmpty() && pageId == 0) {
                    return dashboardDBManager.migrationDefaultPages(2)
                }
                // set position page for first load
                if (pageId == 3) {
                    DefaultGaugesCreator.setPagePosition(0)
                    DefaultGaugesCreator.setPageId(id[0])
                    DefaultTripGaugesCreator.setPagePosition(1)
                    DefaultTripGaugesCreator.setPageId(id[1])
                }
                return id
            }

        /**
         * Replaces the stored page order: reset first, then write the adapter's full id list.
         */
        private fun saveDashboardPositions(dashboardPositionList: List<Int>) {
            dashboardDBManager.resetDashboard()
            dashboardDBManager.addDashboardPositions(dashboardPositionList)
        }

        fun addNewPage(next: Boolean) {
            // The adapter inserts relative to the current item, the new order is saved, and the
            // pager jumps to the adapter's start page.
            adapter.addPage(next, vpDashboard!!.currentItem)
            saveDashboardPositions(adapter.dashboardIdPagers)

            vpDashboard!!.currentItem = adapter.getStartPage()
        }

        fun removePage() {
            // The last remaining page cannot be removed.
            if (adapter.hasOnlyPage()) return

            // Gauges of the current page are removed before the page itself.
            removeCurrentDashboard()
            adapter.removePage(vpDashboard!!.currentItem)
            saveDashboardPositions(adapter.dashboardIdPagers)

            vpDashboard!!.currentItem = adapter.getStartPage()
        }
    }

    companion object {

        private const val MAX_CHECKED_ITEM_FULL = 20

        private const val MAX_CHECKED_ITEM_FREE = 13


        @JvmStatic
        fun getStartIntent(
            context: Context?,
            liveDataScreen: CommandsList.LiveDataScreen
        ): Intent {
            val dashboardActivity = Intent(context, DashBoardActivity::class.java)
            dashboardActivity.putExtra("EXTRA_ACTIVITY_NAME", "DashBoardActivity")
            dashboardActivity.putExtra("EXTRA_LIVE_DATA_SCREEN_NAME", liveDataScreen.name)
            return dashboardActivity
        }
    }
}
