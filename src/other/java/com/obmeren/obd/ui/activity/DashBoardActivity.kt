/*
 * Runs a dashboard of swipeable gauge pages driven by DashboardPagerController. The chosen
 * parameters are stored as comma-separated positions into allCommands under
 * SELECTED_PARAM_POSITIONS_FOR_DASHBOARD in AppPreferences. Saved gauges live by key in the Gauge
 * database table, and migrateGaugeKeys and getDashboardTitle rebuild the position string from that
 * table. createGauges turns positions into GaugeItem objects only for commands the current page's
 * gauge store holds. The context menu opens LiveDataActivity to pick parameters, adds or removes
 * pages, starts editing, or opens settings. Picker results return through liveDataLauncher, which
 * is registered in onCreate.
 */
package com.obmeren.obd.ui.activity

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.elm.elm327.obd2.eobd.obd.car.scanner.diagnostics.tool.dashboard.doctor.check.engine.torque.speed.trouble.codes.mary.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.obmeren.obd.ui.activity.diagnostics.LiveDataActivity
import com.obmeren.obd.ui.activity.settings.SettingsActivity
import com.test.dash.dashtest.customview.custompage.DashboardViewPage
import base.BaseActivity
import base.CheckedChangeListener
import base.DashboardCallbacks
import base.DashboardDialogListener
import base.DashboardPageListener
import base.DashboardPagerController
import base.ProAccess
import colors.ColorResolver
import command.CarCommand
import connection.ConnectionState
import contract.StartActivityForResultContract
import dashboard.DashboardMenuHolder
import database.DatabaseHelper
import gauge.GaugeEvents
import gauge.GaugeItem
import gauge.GaugeUpdateListener
import launcher.ResultLauncher
import listener.ObdCommandListener
import livedata.LiveDataResultHandler
import loader.CommandsLoader
import manager.ConnectionManager
import migration.GaugeKeyInfo
import navigation.OpenActivityIntents
import pager.DashboardPagerAdapter
import prefs.AppPreferences
import selection.ParameterSelection
import tracking.EventTracker
import java.util.regex.Pattern

class DashBoardActivity : BaseActivity(), ObdCommandListener, View.OnClickListener {
    @JvmField
    var progressIndicator: LinearProgressIndicator? = null
    /**
     * While true, checkProAccess skips the base check. It changes only through setEditMode.
     */
    @JvmField
    var editMode = false
    @JvmField
    var pagerController: DashboardPagerController? = null
    @JvmField
    var dashboardViewPage: DashboardViewPage? = null
    @JvmField
    var tabLayout: TabLayout? = null
    @JvmField
    var infoView: View? = null

    /**
     * Cleared when the parameter picker opens.
     */
    @JvmField
    var pendingDashboardKey: String? = null
    /**
     * Registered in onCreate and null until then, so the add menu action depends on onCreate
     * having run.
     */
    @JvmField
    var liveDataLauncher: ResultLauncher<Intent>? = null
    /**
     * Registered during construction, before onCreate, with a DashboardCallbacks bound to this
     * activity.
     */
    @JvmField
    val dashboardResultLauncher = registerForActivityResult(
        StartActivityForResultContract(),
        DashboardCallbacks(this)
    )

    /**
     * Shared by every GaugeItem built in createGauges. getHandler instead returns a fresh
     * main-looper Handler on each call.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val menuHolder = DashboardMenuHolder(DashboardCallbacks(this))

    override fun getScreenName(): String {
        return "DASHBOARD"
    }

    override fun getHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /**
     * Both connect and disconnect hide the info view; other states leave it as it is. The base
     * class then handles the change.
     */
    override fun onConnectionStateChanged(state: ConnectionState) {
        if (if (state === ConnectionState.connect) true else false) {
            infoView?.visibility=View.GONE
        } else if (state === ConnectionState.disconnect) {
            infoView?.visibility=View.GONE
        }
        super.onConnectionStateChanged(state)
    }

    /**
     * CommandsLoader is built from the argument, but load receives the activity's own
     * extraCommands field along with the current lists and adapter info. The four lists are then
     * replaced by the loader's results.
     */
    override fun loadCommands(extraCommands: HashMap<String, Any>) {
        val adapterInfo = ConnectionManager.getInstance().getAdapterInfo()
        val r = CommandsLoader(extraCommands)
        r.load(
            this.extraCommands,
            allCommands,
            supportedByCarCommands,
            obdAdapterCommands,
            defaultCommands,
            commandSettings,
            adapterInfo
        )
        allCommands = r.allCommands
        supportedByCarCommands = r.supportedByCarCommands
        obdAdapterCommands = r.obdAdapterCommands
        defaultCommands = r.defaultCommands
    }

    /**
     * Returns the selected-position string. First, if the trip-commands migration flag is unset,
     * either default-gauge flag is false, and commands are loaded, it rebuilds that string from
     * the Gauge table.
     */
    override fun getDashboardTitle(): String {
        val preferences = AppPreferences.preferences
        val migrated = preferences.getBoolean("MIGRATION_GAUGES_KEYS_ADD_TRIP_COMMANDS_DASHBOARD", false)
        if (!migrated) {
            val load1 = preferences.getBoolean("IS_LOAD_DEFAULT_GAUGES", true)
            val load2 = preferences.getBoolean("IS_LOAD_DEFAULT_TRIP_GAUGES", true)
            if (!load1 || !load2) {
                if (allCommands.isNotEmpty()) {
                    DatabaseHelper.getInstance(this)
                    val rs = DatabaseHelper.query(
                        "Gauge",
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                    if (rs != null && rs.count > 0) {
                        if (rs.moveToFirst()) {
                            val indx = ArrayList<Int>()
                            do {
                                val key = rs.getString(rs.getColumnIndex("Key")) // ключ
                                // -1 when no command has this key
                                var index = -1
                                // Linear search for the first command with this key. Example: rows
                                // keyed A then B, with A at index 2 and B unknown, give "2,-1,".
                                for ((i,command) in allCommands.withIndex()) {

                                    if (command.id == key) {
                                        index = i
                                        break
                                    }
                                }
                                indx.add(index)

                            } while (rs.moveToNext())

                            var str = ""
                            for (i in indx) {
                                str += i.toString() + ","
                            }
                            // Stored with a trailing comma after every index, in table row order.
                            AppPreferences.preferences.edit().putString("SELECTED_PARAM_POSITIONS_FOR_DASHBOARD", str).apply()
                        }
                    }
                }
            }
        }
        return menuHolder.getSelectedPositions()
    }

    /**
     * Returns null when there is no pager controller. Positions must be non-null because of the
     * !!. Out-of-range positions and repeated command ids are skipped, and only ids present in the
     * gauge store get a GaugeItem. The LinkedHashMap keeps first-seen order. Example: [3, -1, 3,
     * 9] with 5 commands keeps only the first 3.
     */
    override fun createGauges(selectedIds: List<Int?>): List<GaugeItem?>? {
        val pagerController = pagerController
        if (pagerController == null) {
            return null
        } else {
            val mStateDash = pagerController.getGaugeController()
            val gauges: MutableMap<String?, GaugeItem?> = java.util.LinkedHashMap()
            val command2 = getParameterCommands(0, parameterList)
            for (position in selectedIds) {
                val pos = position!!
                if (pos >= command2.size || pos < 0) {
                    continue
                }

                val command = command2.get(pos)

                if (gauges.containsKey(command.id)) {
                    continue
                }

                val gaugeId = command.id

                if (mStateDash.gaugeStore != null && mStateDash.gaugeStore!!.gauges.containsKey(gaugeId)) {
                    // Each gauge starts unselected and gets mainHandler and a listener tied to the
                    // current page's gauge controller.
                    val gauge = GaugeItem()
                    gauge.selected = false
                    gauge.command = command
                    gauge.handler = mainHandler
                    gauge.listener = GaugeUpdateListener(gauge, mStateDash, 1)
                    gauges.put(command.id, gauge)

                    // Restore value
                    val key = command.id
                    // Both texts are computed for every gauge but used only when the store can
                    // restore that key.
                    val topText = command.getTopText(this)
                    val bottomText = command.getBottomText(this)
                    if (mStateDash.gaugeStore != null && mStateDash.gaugeStore!!.canRestore(key)) {
                        // Let's restore internal values of our gauge
                        mStateDash.gaugeStore!!.restore(key, topText, bottomText)
                    }
                }
            }
            return java.util.ArrayList<GaugeItem?>(gauges.values)
        }
    }


    override fun initInfoView() {
        infoView = findViewById(R.id.view_info)
        if (infoView != null) {
            val chbFlag = infoView!!.findViewById<AppCompatCheckBox>(R.id.chb_flag)
            val tvMessage = infoView!!.findViewById<TextView>(R.id.tvMessage)
            val tvCancel = infoView!!.findViewById<TextView>(R.id.tvCancel)
            val tvSubmit = infoView!!.findViewById<TextView>(R.id.tvSubmit)
            tvMessage.setText(getString(R.string.text_advice_to_group_request_command))
            chbFlag.setText(getString(R.string.text_do_not_show_again))
            tvCancel.setText(getString(android.R.string.cancel))
            tvSubmit.setText(getString(R.string.text_to_settings))
            tvCancel.setOnClickListener(this)
            tvSubmit.setOnClickListener(this)
            chbFlag.setOnCheckedChangeListener(CheckedChangeListener(0))
        }
    }

    /**
     * Maps each command id to its four-character prefix and top text, but only when the prefix
     * differs from the id and is three digits plus one character. Gauge rows still keyed by such a
     * prefix are then rewritten. substring(0, 4) needs ids of at least four characters.
     */
    override fun migrateGaugeKeys() {
        val pattern5 = Pattern.compile("\\d{3}.")  // 3 digits and any char
        val keyUpdates: MutableMap<String, GaugeKeyInfo> =
            java.util.LinkedHashMap<String, GaugeKeyInfo>()
        for (cmd in allCommands) {
            val gaugeId = cmd.id
            // Example: id "123A_x" has prefix "123A", so a row keyed "123A" is moved to "123A_x".
            val new_key = gaugeId.substring(0, 4)
            if (cmd.id != new_key) {
                if (pattern5.matcher(new_key).matches()) {
                    val info = GaugeKeyInfo()
                    info.oldKey = new_key
                    info.topText = cmd.getTopText(this)
                    keyUpdates.put(cmd.id, info)
                }
            }
        }
        val pos = mutableListOf<String>()
        DatabaseHelper.getInstance(this)
        val rs = DatabaseHelper.query("Gauge", null, null, null, null, null)
        if (rs != null && rs.count > 0) {
            val values = java.util.ArrayList<ContentValues>(rs.count)
            if (rs.moveToFirst()) {
                do {
                    val gaugeId = rs.getInt(rs.getColumnIndex("Gauge_id"))
                    var key = rs.getString(rs.getColumnIndex("Key"))
                    var migrated = false
                    // The first matching entry wins. An entry whose target already equals the row
                    // key is not used.
                    val it = keyUpdates.entries.iterator()
                    while (it.hasNext()) {
                        val entry = it.next()
                        val targetKey = entry.key
                        val content = entry.value
                        if (content.oldKey == key && targetKey != key) {
                            migrated = true
                            key = targetKey
                            val cv = ContentValues()
                            cv.put("Gauge_id", gaugeId)
                            cv.put("Key", key)
                            cv.put("TopText", content.topText)
                            values.add(cv)
                            break
                        }
                    }
                    if (migrated) {
                        // A new key is applied only once
                        keyUpdates.remove(key)
                    }
                    // Every row adds its final key, migrated or not, so pos lists all saved
                    // gauges.
                    pos.add(key)
                } while (rs.moveToNext())
            }
            DatabaseHelper.getInstance(this)
            val result = java.util.ArrayList<Int?>()
            for (cv in values) {
                val id = cv.get("Gauge_id") as Int
                // Rows with a non-positive Gauge_id are not updated in the table.
                if (id > 0) {
                    result.add(
                        DatabaseHelper.database.update(
                            "Gauge",
                            cv,
                            "Gauge_id = ?",
                            arrayOf<String?>(id.toString())
                        )
                    )
                }
            }
        }
        // The flag is set whether or not the table had rows or anything changed.
        AppPreferences.preferences.edit().putBoolean("IS_MIGRATION_GAUGES_KEYS", true).apply()
        val ids = java.util.LinkedList<Int?>()
        // Positions follow allCommands order, not row order. Keys with no matching command are
        // dropped.
        for (cmd in allCommands) {
            if (pos.contains(cmd.id)) {
                ids.add(allCommands.indexOf(cmd))
            }
        }
        var str = ""
        for (i in ids) {
            str += "$i,"
        }
        saveSelectedPositions(str)
        // Creates the pager controller only if onCreate has not already done so.
        if (pagerController == null) {
            pagerController = DashboardPagerController(this, dashboardViewPage, tabLayout)
        }
    }

    /**
     * A null argument stores an empty string.
     */
    override fun saveSelectedPositions(positions: String?) {
        val p = positions ?: ""
        AppPreferences.preferences.edit().putString("SELECTED_PARAM_POSITIONS_FOR_DASHBOARD", p).apply()
    }

    /**
     * Does nothing when the layout has no lpi_loading.
     */
    override fun setLoadingVisible(visible: Boolean) {
        if (progressIndicator == null) {
            return
        }

        progressIndicator!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Runs the base check only when ProAccess is enabled and no page is being edited.
     */
    override fun checkProAccess() {
        if (ProAccess.isEnabled() && !editMode) {
            super.checkProAccess()
        }
    }

    /**
     * The new page id is one above the largest existing id, so ids must be non-empty. Example: ids
     * [1, 4, 2] with page 1 current give id 5. With addAfter it is inserted at 2 for [1, 4, 5, 2]
     * and selected. Otherwise it is inserted at 1 for [1, 5, 4, 2], and the unchanged current
     * index now shows the new page.
     */
    fun addDashboardPage(addAfter: Boolean) {
        EventTracker.track(4)

        val pagerController = (pagerController)!!
        val phoneDashboard = pagerController.adapter as DashboardPagerAdapter
        val dashboardViewPage = pagerController.viewPage as DashboardViewPage
        var currentPage = dashboardViewPage.getCurrentItem()
        val ids: MutableList<Int> = phoneDashboard.dashboardIdPagers
        // Look for unique id
        var id = ids.get(0)
        for (i in ids) {
            if (i > id) {
                id = i
            }
        }
        id++ // got unique number
        if (addAfter) {
            // Add page right after current page
            currentPage++
            ids.add(currentPage, id)
            phoneDashboard.currentPage = currentPage
        } else {
            // Add page to current position
            ids.add(currentPage, id)
        }
        // The adapter is refreshed and the controller gets the new order before the pager moves to
        // the page.
        phoneDashboard.currentPage = currentPage // Will activate this
        phoneDashboard.refresh()
        val pages = phoneDashboard.dashboardIdPagers
        pagerController.setPages(pages)
        dashboardViewPage.setCurrentItem(phoneDashboard.currentPage)
    }

    /**
     * Paging is disabled while editing. Leaving edit mode also re-runs checkProAccess, which now
     * passes its edit-mode check.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (editMode) {
            pagerController!!.setPagingEnabled(!editMode)
        } else {
            if (ProAccess.isEnabled()) {
                checkProAccess()
            }
            pagerController!!.setPagingEnabled(!editMode)
        }
    }

    /**
     * Both parameterList and paramStore must exist. It finds the first index of the key and
     * removes that value, not the element at that index, from the selected positions. It then
     * reassigns the positions and refreshes the gauges.
     */
    fun removeGaugeFromDashboard(key: String?) {
        if (parameterList == null || paramStore == null) {
            return
        }
        val params = parameterList
        val allParameters = params!!.commands as MutableList<CarCommand>
        var pos = -1
        val n = allParameters.size
        for (i in 0..<n) {
            val cmd = allParameters.get(i)
            if (cmd.id == key) {
                pos = i
                break
            }
        }
        val currentParameters = params.positions as MutableList<Int?>?
        currentParameters?.remove(pos)
        parameterList!!.positions = parameterList!!.positions
        refreshGauges()
    }

    /**
     * Enabled back callbacks get the event first. With none enabled, the activity finishes.
     */
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            finish()
        }
    }

    /**
     * Both buttons hide the info view. Submit also opens settings at pref_connection.
     */
    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.tvCancel -> infoView?.visibility=View.GONE
             R.id.tvSubmit->{
                 infoView?.visibility=View.GONE
                val intent = android.content.Intent(this, SettingsActivity::class.java)
                intent.putExtra(
                    "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT",
                    "pref_connection"
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Each menu id is checked separately, and every path returns true.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_edit) {
            pagerController!!.getGaugeController().startEditing()
            GaugeEvents.onMenuAction()
        }
        if (item.getItemId() == R.id.menu_add) {
            GaugeEvents.onMenuAction()
            pendingDashboardKey = null
            val data = ParameterSelection()
            // Limited when in limited mode, not purchased, and either there is no rewarded unlock
            // or UNLOCK_LIVE_DATA is still false.
            data.limited = AppPreferences.isLimitedMode() && !AppPreferences.isPurchased() &&
                (!AppPreferences.hasRewardedUnlock() || AppPreferences.hasRewardedUnlock() &&
                    !AppPreferences.preferences.getBoolean("UNLOCK_LIVE_DATA", false))
            // Caps of 13 selected parameters for the free tier and 20 for the full tier.
            data.freeLimit = 13
            data.maxLimit = 20
            data.selectionMode = 1
            var params: MutableList<Int> =
                parameterList!!.positions as MutableList<Int>
            // totalCount counts every selected position, while checkedCount below counts only
            // those on the current page.
            data.totalCount = params.size
            val idsForGauges = mutableListOf<Int?>()
            val controller = pagerController!!.getGaugeController()
            val gaugeList = getParameterCommands(0, parameterList)
            // Keeps in-range positions whose command the current gauge store holds. toMutableSet
            // keeps first-seen order, so [4, 1, 4] becomes [4, 1].
            for (i in 0..<params.size) {
                if (params.get(i) >= gaugeList.size) {
                    continue
                }
                val commandId =
                    gaugeList.get(params.get(i)).id
                if (controller.gaugeStore != null && controller.gaugeStore!!.gauges.containsKey(commandId)) {
                    idsForGauges.add(params.get(i))
                }
            }
            val linkedHashSet: MutableSet<Int?> = idsForGauges.toMutableSet()
            val uniqueIds = ArrayList(linkedHashSet)
            data.checkedPositions = uniqueIds
            data.checkedCount = uniqueIds.size
            val title = resources.getString(R.string.txt_parameter_list)
            val intent = android.content.Intent(this, LiveDataActivity::class.java)
            intent.putExtra("EXTRA_LIVE_DATA_SCREEN_NAME", "dashboard")
            intent.putExtra(getString(R.string.extra_action_bar_title), title)
            intent.putExtra("EXTRA_ITEM_CLICK_LISTENER", data)
            liveDataLauncher!!.launch(intent)
        }
        if (item.getItemId() == R.id.menu_add_dashboard) {
            val options = resources.getStringArray(R.array.dashboard_dialog)
            val builder = android.app.AlertDialog.Builder(this)
            builder.setItems(options, DashboardDialogListener(this, 1))
            builder.show()
        }
        if (item.getItemId() == R.id.menu_remove_dashboard) {
            AlertDialog.Builder(this)
                .setMessage(R.string.remove_dashboard_message)
                .setPositiveButton(android.R.string.ok, DashboardDialogListener(this, 0))
                .setNegativeButton(
                    android.R.string.cancel
                ) { _, _ -> }
                .show()
        }
        if (item.getItemId() == R.id.menu_dashboard_settings) {
            val intent = android.content.Intent(this, SettingsActivity::class.java)
            intent.putExtra(
                "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT",
                "pref_dashboard"
            )
            intent.putExtra(
                "ARGS_KEY_OPEN_ACTIVITY",
                OpenActivityIntents.create(this).getExtras()
            )
            startActivity(intent)
        }
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before the layout and any view lookups.
        databaseHelper = DatabaseHelper()

        setContentView(R.layout.activity_dashboard)

        initInfoView()
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        progressIndicator = findViewById<LinearProgressIndicator?>(R.id.lpi_loading)
        dashboardViewPage = findViewById<View>(R.id.vp_dashboard) as DashboardViewPage
        tabLayout = findViewById<TabLayout?>(R.id.tab_page)
        val imgMenu = findViewById<ImageView>(R.id.img_menu)
        registerForContextMenu(imgMenu)
        imgMenu.setOnClickListener { openContextMenu(imgMenu) }

        // Called before the pager controller exists, so the screen starts in the disconnected
        // state with the info view hidden.
        onConnectionStateChanged(ConnectionState.disconnect)
        pagerController = DashboardPagerController(this, dashboardViewPage, tabLayout)
        val listenerHolder = LiveDataResultHandler()
        listenerHolder.listener = DashboardPageListener(this)
        // parameterList is read once here. The result callback keeps this value even if the field
        // is replaced later.
        val params = parameterList
        liveDataLauncher = registerForActivityResult(
            StartActivityForResultContract()
        ) { result -> listenerHolder.onResult(result, params) }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        this.menuInflater.inflate(R.menu.dashboard_menu, menu)
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the page style's background, defaulting to transparent, and matches the
        // navigation bar to it.
        if (pagerController != null) {
            val dp = pagerController!!.viewPage as DashboardViewPage
            val controller = DashboardPagerController.getStyle(dp.styleKey)

            val backgroundColor = (controller.preferences as SharedPreferences).getInt(
                "DASHBOARD_STYLE_ATTR_BACKGROUND",
                Color.TRANSPARENT
            )

            dp.setBackgroundColor(backgroundColor)

            // Update navigation bar color to match
            val hex = String.format("#%08X", backgroundColor)
            // Formatting as eight hex digits and parsing back yields the same ARGB value.
            val color = Color.parseColor(hex)
            val alpha = Color.alpha(color)
            val context = pagerController!!.activity as DashBoardActivity

            // Example: 0x00000000 has alpha 0, so the bar falls back to background_dark_blue,
            // while 0xFF102030 is used as is.
            if (alpha == 0) {
                context.window.navigationBarColor =
                    ColorResolver.getColor(context, R.color.background_dark_blue)
            } else {
                context.window.navigationBarColor = color
            }
        }
    }

    companion object {
        const val START_INDEX = 0
    }
}
