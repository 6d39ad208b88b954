/*
 * Shows one dashboard of gauges, chosen by the dashboard_id argument, and lets the user switch
 * between viewing and editing their layout. onCreate reads the id and registers the back handler.
 * onCreateView binds the views and registers a one-shot layout listener. onActivityCreated builds
 * the DashboardManager that the listener and most public methods rely on. After the first layout,
 * the gauges are created from the database. Edit mode is tracked in isEditMode: editDevices saves
 * positions when it starts, and closeEditeMode, onDestroyView and the back handler write them when
 * it ends. The companion object builds instances and renames stored device keys.
 */
package com.test.dash.dashtest.fragment

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.test.dash.dashtest.R
import com.test.dash.dashtest.customview.GaugeTouchViewListener
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.customview.customcell.CellView
import com.test.dash.dashtest.dashboard.ConverterPosition
import com.test.dash.dashtest.dashboard.DashboardEvent
import com.test.dash.dashtest.dashboard.DashboardManager
import com.test.dash.dashtest.data.GaugeModel
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.defaultgauge.DefaultGaugesCreator
import com.test.dash.dashtest.util.ads.DashboardAds

import com.test.dash.dashtest.dashboard.DashboardViewModel

class DashboardFragment : Fragment() {
    /**
     * Holds gaugePositionMapLiveData, a map of gauge id to ConverterPosition, whose values are
     * written to the database on entering and leaving edit mode.
     */
    private val dashboardViewModel: DashboardViewModel by viewModels()
    private lateinit var btnOk: Button
    private lateinit var rootLayout: RelativeLayout
    private lateinit var cellView: CellView
    private lateinit var tvGaugeInstruction: TextView
    private lateinit var flDashboardAdContainer: FrameLayout

    private var nsvAds: NestedScrollView? = null
    private var dashboardManager: DashboardManager? = null
    private var dashboardEvent: DashboardEvent? = null
    /**
     * Set only by the getInstance factories and never put in the arguments, so an instance created
     * another way keeps null and hideAd does nothing.
     */
    private var dashboardAds: DashboardAds? = null
    private var isEditMode = false
    /**
     * Stays 0 until onCreate reads the argument, and becomes -1 if the argument is missing.
     */
    private var dashboardId = 0
    /**
     * -1 means the gauge count is not known yet; getCountGauges then asks the database instead of
     * using the manager's list.
     */
    private var countGaugesOnDashboard = -1

    /**
     * Leaves edit mode. Selection is cleared and content redrawn before positions are rewritten
     * from the view model, and the device list is then saved for this dashboard. Needs
     * onActivityCreated to have set dashboardManager and dashboardEvent.
     */
    private fun closeEditeMode() {
        isEditMode = false
        btnOk.visibility = View.GONE
        cellView.visibility = View.INVISIBLE
        dashboardManager!!.removeSelected()
        dashboardManager!!.representContent()
        dashboardManager!!.rewritePosition(dashboardViewModel)
        dashboardManager!!.rewriteDevicesForDashboard(
            dashboardId,
            (dashboardViewModel.gaugePositionMapLiveData.value as HashMap<Int, ConverterPosition>?)?.values?.toList()
        )
        dashboardEvent!!.checkedCurrentMode(isEditMode)
        // Shows the instruction and ad area again only if the dashboard is now empty.
        isShowGaugeInstruction(true)
    }

    private fun hideAd() {
        dashboardAds?.hideAd(flDashboardAdContainer)
    }

    private fun initView(view: View) {
        btnOk = view.findViewById(R.id.btn_save)
        rootLayout = view.findViewById(R.id.rl_root)
        cellView = view.findViewById(R.id.cell_view)
        tvGaugeInstruction = view.findViewById(R.id.tv_gauge_instruction)
        nsvAds = view.findViewById(R.id.nsv_ads)
        flDashboardAdContainer = view.findViewById(R.id.fl_dashboard_ad_container)
        tvGaugeInstruction.text = resources.getString(R.string.text_gauge_instruction)
        // Posting waits until the scroll view has been laid out, so fullScroll sees the real child
        // height.
        nsvAds?.post { nsvAds?.fullScroll(View.FOCUS_DOWN) }

        btnOk.setOnClickListener { closeEditeMode() }

        // The first layout pass is the earliest point where rootLayout has a real width and
        // height, and gauges are positioned from them.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // If the fragment is already detached, nothing is built, but the listener is still
                // removed.
                if (context != null) {

                    DashboardManager.DashboardContainerConfiguration.setContainerConfiguration(
                        resources.configuration.orientation,
                        rootLayout.width,
                        rootLayout.height
                    )
                    createDefaultAnalogGauge()
                    loadingAnalogView(context)
                    dashboardEvent!!.saveDynamicDeviceSize()
                }
                // Removing the listener inside the callback makes it run once; otherwise every
                // later layout would rebuild gauges and could add default gauges again.
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        val context = context!!
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the cell grid is flipped vertically.
            cellView.rotationX = 180f
        }
    }

    /**
     * The instruction, ad container and scroll view are shown only when asked and the count is 0
     * or below; every other case hides them together.
     */
    private fun isShowGaugeInstruction(isShow: Boolean) {
        val context = this.context
        if (isShow && getCountGauges(context, dashboardId) <= 0) {
            tvGaugeInstruction.visibility = View.VISIBLE
            flDashboardAdContainer.visibility = View.VISIBLE
            nsvAds?.visibility = View.VISIBLE
            showAd()
        } else {
            tvGaugeInstruction.visibility = View.GONE
            flDashboardAdContainer.visibility = View.GONE
            nsvAds?.visibility = View.GONE
            hideAd()
        }
    }

    /**
     * Creates one gauge view per device row of this dashboard. Each row's template is loaded by
     * Template_id, and a missing template is replaced by the default pattern.
     */
    private fun loadingAnalogView(mainContext: Context?) {
        val cursor = DBManager.getInstance(mainContext).getDashboardDevices(dashboardId)

        if (cursor != null && cursor.count > 0) {
            // From here on, a count other than -1 makes getCountGauges follow the manager's list.
            countGaugesOnDashboard = cursor.count
            if (cursor.moveToFirst()) {
                do {
                    val index = cursor.getColumnIndex("Template_id")
                    var cursorPattern = DBManager.getInstance(mainContext)
                        .getDevicePattern(cursor.getInt(index))
                    // Fall back to the default pattern, creating it if it does not exist yet
                    if (cursorPattern == null || cursorPattern.count == 0) {
                        cursorPattern?.close()
                        cursorPattern =
                            DBManager.getInstance(mainContext).defaultDevisePattern
                        if (cursorPattern == null || cursorPattern.count == 0) {
                            cursorPattern?.close()
                            // No default pattern exists yet, so one is created through the manager
                            // and then read back.
                            dashboardManager!!.setDefaultPattern(
                                GaugeView(context),
                                resources.getString(R.string.default_gauge_style),
                                dashboardViewModel.genericLevel()
                            )
                            cursorPattern =
                                DBManager.getInstance(mainContext).defaultDevisePattern
                        }
                        // The row is re-pointed to the default template so the next load finds it
                        // directly. For example, with template 7 missing and default _id 1,
                        // updateDevice(gaugeId, 1) is called.
                        cursorPattern!!.moveToFirst()
                        val newTemplateId = cursorPattern.getInt(cursorPattern.getColumnIndex("_id"))
                        val id = cursor.getInt(cursor.getColumnIndex("Gauge_id"))
                        DBManager.getInstance(mainContext).updateDevice(id, newTemplateId)
                    }
                    // Needed for the found-template path too, which has not moved the cursor yet.
                    cursorPattern.moveToFirst()
                    dashboardManager!!.createDevice(
                        activity,
                        cursor,
                        cursorPattern,
                        dashboardViewModel
                    )
                    // Each pattern cursor is closed per row; the dashboard cursor is closed once
                    // after the loop.
                    cursorPattern.close()
                } while (cursor.moveToNext())
                // Views created while editing are put straight back into edit mode so they can be
                // moved.
                if (isEditMode) {
                    editDevices()
                    dashboardManager!!.setListenerForMaxLevel()
                }
            }
            isShowGaugeInstruction(false)
        } else {
            isShowGaugeInstruction(true)
        }
        cursor?.close()
    }

    private fun showAd() {
    }

    /**
     * Returns false when key is null or the device is already on the dashboard. Otherwise it adds
     * the device, sets its text and min/max range, and enters edit mode, which also saves
     * positions.
     */
    fun addDevice(
        key: String?,
        min: Float,
        max: Float,
        topText: String?,
        bottomText: String?
    ): Boolean {
        if (key != null && !dashboardManager!!.isExistsDevice(key)) {
            dashboardManager!!.addDevice(activity, key, dashboardViewModel)
            dashboardManager!!.setDeviceTextData(key, topText, bottomText)
            dashboardManager!!.setDeviceValues(key, min, max)
            editDevices()
            return true
        }
        return false
    }

    /**
     * Same as the ranged overload, but leaves the range at whatever addDevice sets.
     */
    fun addDevice(key: String?, topText: String?, bottomText: String?): Boolean {
        if (key != null && !dashboardManager!!.isExistsDevice(key)) {
            dashboardManager!!.addDevice(activity, key, dashboardViewModel)
            dashboardManager!!.setDeviceTextData(key, topText, bottomText)
            editDevices()
            return true
        }
        return false
    }

    /**
     * Runs only when IS_CREATING_ANALOG_GAUGE is true, which only the second getInstance factory
     * sets. Builds and saves the default gauges, then reports this to dashboardEvent.
     */
    fun createDefaultAnalogGauge() {
        val args = arguments ?: return
        val isCreate = args.getBoolean(IS_CREATING_ANALOG_GAUGE, false);
        if (isCreate) {
            val gaugesCreator:DefaultGaugesCreator = DefaultGaugesCreator(context, dashboardManager);
            gaugesCreator.createDefaultAnalogGauges(dashboardId);
            gaugesCreator.saveDefaultGauge(dashboardId);
            // Clearing the flag in the arguments keeps a later call from creating the defaults
            // twice.
            args.putBoolean(IS_CREATING_ANALOG_GAUGE, false)
            dashboardEvent!!.createdDefaultView(true,dashboardId);

        }
    }
    /**
     * Enters edit mode and saves the current positions to the database at once, then hides the
     * instruction and ad area.
     */
    fun editDevices() {
        isEditMode = true
        btnOk.visibility = View.VISIBLE
        cellView.visibility = View.VISIBLE
        dashboardManager!!.editContent()
        dashboardEvent!!.checkedCurrentMode(isEditMode)
        dashboardManager!!.saveDevicesToDB(dashboardId,
            (dashboardViewModel.gaugePositionMapLiveData.value as HashMap<Int, ConverterPosition>?)?.values?.toList())
        isShowGaugeInstruction(false)
    }

    /**
     * Once the count is known, it tracks the manager's list size. While it is -1, the device rows
     * are counted in the database and the cursor is closed by use. If the count is known but the
     * manager is null, the cached value is returned. The parameters shadow the field of the same
     * name and are used only for the query.
     */
    fun getCountGauges(context: Context?, dashboardId: Int): Int {
        val list = dashboardManager?.dashboardList
        val listSize: Int? = list?.size

        if (countGaugesOnDashboard != -1 && listSize != null) {
            countGaugesOnDashboard = listSize
        } else if (countGaugesOnDashboard == -1) {
            countGaugesOnDashboard =
                DBManager.getInstance(context).getDashboardDevices(dashboardId).use { it.count }
        }
        return countGaugesOnDashboard
    }

    fun isHasCommand(key: String?): Boolean {
        return dashboardManager!!.isHasCommand(key)
    }

    /**
     * The hosting activity must implement DashboardEvent; otherwise the cast throws
     * ClassCastException. rootLayout must already be bound by initView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dashboardEvent = activity as DashboardEvent?
        dashboardManager = DashboardManager(context, rootLayout, dashboardEvent, object :
            GaugeTouchViewListener.OnClickSettingDevice {
            override fun clickSettingDevice(gaugeView: View) {
            }

            // Throws if the fragment is no longer attached.
            override fun getActivity(): Activity {
                return (this@DashboardFragment.activity)!!;
            }


        }, object : GaugeTouchViewListener.OnRemoveDevice {
            override fun getRandDevice(): View? {
                return null
            }

            override fun removeDevice(view: View) {
                // Keeps the view model's positions in step when the manager removes a gauge, keyed
                // by its view id.
                dashboardViewModel.removeDeviceConfiguration(view.id)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dashboardId = arguments?.getInt(DASHBOARD_ID, -1) ?: -1
        // Keeps this instance, including dashboardAds and dashboardManager, across configuration
        // changes.
        retainInstance = true
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In edit mode, back only leaves edit mode. Otherwise the callback disables itself
                // before re-dispatching, so the activity's back press reaches the next handler
                // instead of this one again.
                if (isEditMode) closeEditeMode() else {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        }
        // Bound to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_dashboard, null)
        initView(view)
        return view
    }

    override fun onDestroyView() {
        // Saves the device list if the view goes away mid-edit, so moved gauges are not lost.
        if (isEditMode) {
            dashboardManager!!.rewriteDevicesForDashboard(
                dashboardId,
                (dashboardViewModel.gaugePositionMapLiveData.value as HashMap<Int, ConverterPosition>?)?.values?.toList()
            )
        }
        dashboardEvent = null
        super.onDestroyView()
    }

    /**
     * Deletes this dashboard's devices and drops each returned id from the view model. Resetting
     * the count to -1 forces the next getCountGauges to recount from the database.
     */
    fun removeDashboardDevices() {
        val deletedDevices = dashboardManager!!.removeDashboardDevices(dashboardId)
        for (deletedGaugeId in deletedDevices) {
            dashboardViewModel.removeDeviceConfiguration(deletedGaugeId)
        }
        countGaugesOnDashboard = -1
    }

    /**
     * Does nothing when the manager is not yet created or no device has this key.
     */
    fun setDeviceTextData(key: String?, topText: String?, bottomText: String?) {
        val dashboardManager = dashboardManager
        if (dashboardManager != null && dashboardManager.isExistsDevice(key)) dashboardManager.setDeviceTextData(
            key,
            topText,
            bottomText
        )
    }

    /**
     * Passes a live reading to the gauge with this key.
     */
    fun updateDevice(key: String?, value: Float) {
        dashboardManager!!.started(key, value)
    }

    /**
     * Builds a temporary GaugeView with the intent's gaugeId and stores a new pattern from the
     * intent's data. If the on-screen gauge exists and the template id is positive, its name and
     * range are copied over and the pattern applied.
     */
    fun updateDeviceStyle(mContext: Context?, data: Intent) {
        val gaugeId = data.getIntExtra("gaugeId", -1)
        val gaugeView = GaugeView(mContext)
        gaugeView.id = gaugeId
        val templateId = dashboardManager!!.saveNewPatternForDevice(gaugeView, data)
        val oldGauge = view!!.findViewById<GaugeView>(gaugeId)
        if (oldGauge != null && templateId > 0) {
            oldGauge.nameText = gaugeView.nameText
            oldGauge.progressMin = gaugeView.progressMin
            oldGauge.progressMax = gaugeView.progressMax
            dashboardManager!!.setPattern(oldGauge, templateId)
        }
    }

    companion object {
        const val IS_CREATING_ANALOG_GAUGE = "IS_CREATING_ANALOG_GAUGE"
        const val DASHBOARD_ID = "dashboard_id"

        @JvmStatic
        fun getInstance(
            dashboardId: Int,
            dashboardAds: DashboardAds?
        ): DashboardFragment {
            val dashboardFragment = DashboardFragment()
            dashboardFragment.dashboardAds = dashboardAds
            val bundle = Bundle()
            bundle.putInt(DASHBOARD_ID, dashboardId)
            dashboardFragment.arguments = bundle
            return dashboardFragment
        }

        @JvmStatic
        fun getInstance(
            dashboardId: Int,
            isCreatingDefaultAnalogGauge: Boolean,
            dashboardAds: DashboardAds?
        ): DashboardFragment {
            val dashboardFragment = DashboardFragment()
            dashboardFragment.dashboardAds = dashboardAds
            val bundle = Bundle()
            bundle.putInt(DASHBOARD_ID, dashboardId)
            bundle.putBoolean(IS_CREATING_ANALOG_GAUGE, isCreatingDefaultAnalogGauge)
            dashboardFragment.arguments = bundle
            return dashboardFragment
        }

        /**
         * For each stored device, finds an entry whose model key equals the stored Key but whose
         * map key differs, then renames the device to the map key with TopText from the model
         * name. It returns one key per row in cursor order. Example: stored "a" with data {"b":
         * key "a"} is saved as "b" and returns "b"; rows without a match return their stored key.
         */
        fun replaceDevicesKeys(
            context: Context?,
            data: MutableMap<String, out GaugeModel>
        ): List<String> {
            val gaugesKeysToSend = ArrayList<String>()
            val cursor: Cursor? = DBManager.getInstance(context).allDevice
            //Send keys to device
            if (cursor != null && cursor.count > 0) {
                val updatedGaugesKeys = ArrayList<ContentValues>(cursor.count)
                if (cursor.moveToFirst()) {
                    do {
                        val localGaugeId = cursor.getInt(cursor.getColumnIndex("Gauge_id"))
                        var prefKey = cursor.getString(cursor.getColumnIndex("Key"))
                        var updated = false

                        for ((key, value) in data) {
                            if (value.key == prefKey && key != prefKey) {
                                prefKey = key
                                updated = true
                                val updatedKey = ContentValues()
                                updatedKey.put("Gauge_id", localGaugeId)
                                updatedKey.put("Key", key)
                                updatedKey.put("TopText", value.name)
                                updatedGaugesKeys.add(updatedKey)
                                break
                            }
                        }

                        // Removes the matched entry from the caller's map, so no later row can be
                        // renamed to the same key.
                        if (updated) data.remove(prefKey)
                        gaugesKeysToSend.add(prefKey!!)
                    } while (cursor.moveToNext())
                }
                // Writes all renames in one call, even when the list is empty.
                DBManager.getInstance(context).replaceDevicesKeys(updatedGaugesKeys)
            }
            return gaugesKeysToSend
        }
    }
}
