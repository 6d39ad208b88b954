/*
 * Shows OBD readiness monitor results grouped by ECU in a RecyclerView. The list always starts
 * from skeleton rows built from the Session's ECU array: a numbered ECU title plus continuous and
 * non-continuous headlines for each ECU. Result cards are then added, each carrying the tag of its
 * matching headline. Results arrive through MonitorTestsViewModel observers and whenever the
 * connection state becomes connected. The share menu item fetches results again and passes the
 * text built by MonitorTestReportViewModel to ShareReportManager.
 */
package com.obmeren.obd.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.model.monitorstatus.TitleEcuModel
import com.obmeren.obd.model.report.ShareReportManager
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.ui.adapter.MonitorTestAdapterRecycleViewAdapter
import com.obmeren.obd.ui.viewmodel.MonitorTestReportViewModel
import com.obmeren.obd.ui.viewmodel.MonitorTestsViewModel
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.ads.getAdsBanner
import com.obmeren.obd.util.analytics.Firebase

class ReadinessTestsActivity : BaseConnectToVehicleServiceActivity() {
    private val monitorTestsViewModel: MonitorTestsViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(MonitorTestsViewModel::class.java)
    }
    private val monitorTestReportViewModel: MonitorTestReportViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(MonitorTestReportViewModel::class.java)
    }
    /**
     * Lazy, so initCategoryList first runs when initViews attaches the adapter, and the skeleton
     * reflects the ECUs known to the Session at that moment.
     */
    private val adapter: MonitorTestAdapterRecycleViewAdapter by lazy {
        MonitorTestAdapterRecycleViewAdapter(initCategoryList())
    }
    /**
     * These lazy lookups must not be touched before setContentView in onCreate, or findViewById
     * would not find the views.
     */
    private val errorMessage by lazy { findViewById<TextView>(R.id.tv_tests_error) }
    private val rvInformation by lazy { findViewById<RecyclerView>(R.id.rv_info) }

    /**
     * May return null, which updateUI treats as "keep only the headline skeleton".
     */
    private fun getMonitorTestData(): List<MonitorTest>? {
        return monitorTestsViewModel.getMonitorTestsResult(connectionManager)
    }

    /**
     * Falls back to an empty list when there is no Session or it has no ECU array, so the adapter
     * can still be built with no rows.
     */
    private fun initCategoryList(): List<BaseCategoryModel> {
        var list: List<BaseCategoryModel> = ArrayList()
        if (Session.getInstance() != null && Session.getInstance().ecuArray != null) {
            val ecuArray = Session.getInstance().ecuArray
            list = initTitleByEcu(ecuArray, 0)
        }
        return list
    }

    /**
     * Adds three rows per ECU, in order: title, continuous headline, non-continuous headline. With
     * index 0 and two ECUs, the titles are numbered "1." and "2.", giving six rows. An empty array
     * gives an empty list.
     */
    private fun initTitleByEcu(ecuArray: Array<Ecu>, index: Int): List<BaseCategoryModel> {
        val list: MutableList<BaseCategoryModel> = mutableListOf()
        var indexEcu = index
        for (ecu in ecuArray) {
            // ECU titles are numbered starting after the given index
            (++indexEcu).let {
                // For ecu.id 7 this yields "TAG_TITLE_*7*". showMonitorTestsResult rebuilds the
                // same prefix from MonitorTest.ecuId, so both constructions must stay identical.
                val tagNameEcu = "TAG_TITLE_${"*INDEX*".replace("INDEX", ecu.id.toString())}"
                val ecuTitle = "${it}. ${resources.getString(R.string.txt_ecu, ecu.id)}"
                list.add(TitleEcuModel(tagNameEcu, ecuTitle))
                list.add(
                    TitleModel(
                        "${tagNameEcu}continuous_tests_headline",
                        resources.getString(R.string.continuous_tests_headline))
                )
                list.add(
                    TitleModel(
                        "${tagNameEcu}noncontinuous_tests_headline",
                        resources.getString(R.string.noncontinuous_tests_headline)
                    )
                )
            }
        }
        return list
    }

    private fun initViewModel() {
        // Both view models feed the same progress dialog. A null progress value is shown as false.
        monitorTestsViewModel.setObserverMonitorTests(this) {
            updateUI(it)
        }
        monitorTestsViewModel.setObserverProgress(this) {
            showProgressDialog(it == true)
        }
        // Each report text emitted by the report view model is handed straight to the share flow.
        monitorTestReportViewModel.reportLiveData.observe(this) {
            sharedReport(it)
        }
        monitorTestReportViewModel.showProgressLiveData.observe(this) {
            showProgressDialog(it)
        }
    }

    private fun initViews() {
        rvInformation.layoutManager = LinearLayoutManager(this)
        rvInformation.adapter = adapter
    }

    private fun sharedReport(msg: String?) {
        ShareReportManager().shareReport(this, msg)
    }

    /**
     * Hides the list, shows the error text and drops all adapter rows. It is used for an empty
     * result and for a ReadProtocolException.
     */
    private fun showErrorMessage() {
        rvInformation.visibility = View.GONE
        errorMessage.visibility = View.VISIBLE
        adapter.clear()
    }

    /**
     * Rebuilds the list from scratch on every call: the skeleton first, then one card per monitor
     * test, then a single notifyDataSetChanged once all cards have been added.
     */
    private fun showMonitorTestsResult(monitorTestsResult: List<MonitorTest>) {
        try {
            rvInformation.visibility = View.VISIBLE
            errorMessage.visibility = View.GONE
            adapter.resetItems(initCategoryList())

            for (monitorTest in monitorTestsResult) {

                // 1 = completed, -1 = not completed, 0 = not supported
                var highlightedResult = 0
                // An available, completed test gives highlight 1, and an available, incomplete
                // test gives -1. An unavailable test keeps 0 and gets the "not supported" text.
                val result = when {
                    monitorTest.isTestAvailable -> {
                        if (monitorTest.isTestCompleted) {
                            highlightedResult = 1
                            R.string.monitor_tests_result_completed
                        } else {
                            highlightedResult = -1
                            R.string.monitor_tests_result_not_completed
                        }
                    }
                    else -> {
                        R.string.monitor_tests_result_not_supported
                    }
                }
                val monitorTestName = monitorTest.monitorTestName
                val ecuId = "*INDEX*".replace("INDEX", monitorTest.ecuId.toString())
                val tagTitle = "TAG_TITLE_${ecuId}"
                // A test with ecuId 7 that is continuous gets the tag
                // "TAG_TITLE_*7*continuous_tests_headline", the same string as that ECU's
                // continuous headline row. A test that is neither continuous nor non-continuous
                // produces no card.
                val cardInformationModel = when {
                    monitorTest.isContinuousMonitorTest -> {
                        CardInformationModel(
                            "${tagTitle}continuous_tests_headline",
                            monitorTestName,
                            application.getString(result),
                            highlightedResult)
                    }
                    monitorTest.isNonContinuousMonitorTest -> {
                        CardInformationModel(
                            "${tagTitle}noncontinuous_tests_headline",
                            monitorTestName,
                            application.getString(result),
                            highlightedResult
                        )
                    }
                    else -> null
                }
                cardInformationModel?.let { adapter.addItem(it) }
            }

            adapter.notifyDataSetChanged()
        } catch (e: ReadProtocolException) {
            Log.e(TAG, "Read protocol exception.", e)
            showErrorMessage()
        }
    }

    /**
     * Null keeps the bare skeleton, an empty list shows the error text, and anything else is
     * rendered as cards.
     */
    private fun updateUI(monitorTestsResult: List<MonitorTest>?) {
        if (monitorTestsResult == null) {
            adapter.resetItems(initCategoryList())
        } else if (monitorTestsResult.isEmpty()) {
            showErrorMessage()
        } else{
            showMonitorTestsResult(monitorTestsResult)
        }
    }

    override fun getActivityTitle(): String {
        return resources.getString(R.string.txt_btn_main_menu_readiness_tests)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout inflation must come first because initViews forces the lazy view lookups.
        // Observers are registered after the adapter is attached, since their callbacks write into
        // it.
        setContentView(R.layout.activity_readiness_tests)
        initViews()
        initViewModel()
        initAdBanner()
        getAdsBanner(this).initBanner()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_monitor_tests, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The report is built only while connected. When disconnected, the tap is ignored apart
        // from the call to super.
        if (item.itemId == R.id.menu_share_report) {
            if (isConnected()) {
                val socket = connectionManager
                // The monitor tests are requested again here rather than reused from the screen.
                // The resulting text is shared immediately, and an analytics "share" event is
                // logged afterwards.
                sharedReport(
                    monitorTestReportViewModel.getReportBuilderLiveData(
                        this,
                        socket,
                        monitorTestsViewModel.getMonitorTestsResult(socket)
                    )
                )
                Firebase.getInstance()
                    .log("share", "event_info", "share_readiness_tests_report")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun updateUiByConnectionStatus(connectionState: StateConnection) {
        super.updateUiByConnectionStatus(connectionState)
        // A result is fetched and the UI refreshed only when the new state is connect and the base
        // class also reports a live connection. Other states change only what the base class
        // handles.
        if (connectionState == StateConnection.connect && isConnected()) {
            updateUI(getMonitorTestData())
        }
    }

    companion object {
        private const val TAG = "MonitorTestsActivity"
    }
}
