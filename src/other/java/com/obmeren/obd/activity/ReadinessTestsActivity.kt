/*
 * Shows the OBD readiness monitor test results for each ECU of the current session and lets the
 * user share them as a report. The list starts as a skeleton of headings for each ECU, each
 * heading marked with a tag built from the ECU id. Results come from MonitorTestsViewModel, either
 * through its observer or by a direct call when the connection state changes. Each result becomes
 * a card carrying the same tag as its heading. Both view models feed a shared progress dialog, and
 * the report view model's output goes to the share flow.
 */
package com.obmeren.obd.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.adapter.MonitorTestAdapterRecycleViewAdapter
import com.obmeren.obd.ads.AnchoredBannerAds
import com.obmeren.obd.analytics.Firebase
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
import com.obmeren.obd.util.Log
import com.obmeren.obd.viewmodel.MonitorTestReportViewModel
import com.obmeren.obd.viewmodel.MonitorTestsViewModel

class ReadinessTestsActivity : BaseConnectToVehicleServiceActivity() {
    /**
     * Built through the application-scoped AndroidViewModelFactory, so this instance is not kept
     * in a ViewModelStore.
     */
    private val monitorTestsViewModel: MonitorTestsViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(MonitorTestsViewModel::class.java)
    }

    private val monitorTestReportViewModel: MonitorTestReportViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(MonitorTestReportViewModel::class.java)
    }

    /**
     * Created on first access in initViews, with the session's ECU headings as its starting items.
     */
    private val adapter by lazy {
        MonitorTestAdapterRecycleViewAdapter(initCategoryList())
    }

    /**
     * These lazy views resolve through findViewById, so they must not be touched before
     * setContentView runs in onCreate.
     */
    private val errorMessage: TextView by lazy {
        findViewById(R.id.tv_tests_error)
    }

    private val rvInformation by lazy {
        findViewById<RecyclerView>(R.id.rv_info)
    }

    override fun getActivityTitle(): String =
        resources.getString(R.string.txt_btn_main_menu_readiness_tests)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readiness_tests)
        // initViews attaches the adapter before the observers below can deliver results into it.
        initViews()
        initViewModel()

        initAdBanner()

        AnchoredBannerAds(this).initBanner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_monitor_tests, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sharing only happens while connected. The result of super is returned in every case, so
        // the menu event is never marked as consumed here.
        if (item.itemId == R.id.menu_share_report && isConnected()) {
            val socket = connectionManager.getSocket()
            // The report is built synchronously from freshly read test results, then handed
            // straight to the share sheet.
            sharedReport(
                this,
                monitorTestReportViewModel.getReportBuilderLiveData(
                    this, socket,
                    monitorTestsViewModel.getMonitorTestsResult(socket)
                )
            )

            Firebase.getInstance()
                .log("share", "event_info", "share_readiness_tests_report")
        }

        return super.onOptionsItemSelected(item)
    }

    override fun updateUiByConnectionStatus(stateConnection: StateConnection) {
        super.updateUiByConnectionStatus(stateConnection)

        // Results are fetched and shown only for a live or demo connection. Other states leave the
        // current list as it is.
        if ((stateConnection == StateConnection.connect || stateConnection == StateConnection.demo)
            && isConnected()
        ) {
            updateUI(getMonitorTestData())
        }
    }

    /**
     * A null result restores the empty ECU skeleton, an empty list shows the error text, and any
     * other list fills the cards.
     */
    private fun updateUI(monitorTests: List<MonitorTest>?) {
        if (monitorTests == null) {
            adapter.resetItems(initCategoryList())
        } else if (monitorTests.isEmpty()) {
            showErrorMessage()
        } else {
            showMonitorTestsResult(monitorTests)
        }
    }

    private fun getMonitorTestData(): List<MonitorTest> {
        val socket = connectionManager.getSocket()
        return monitorTestsViewModel.getMonitorTestsResult(socket)
    }

    /**
     * Returns an empty list when there is no session or the session has no ECU array, so the
     * adapter then starts with no rows.
     */
    private fun initCategoryList(): List<BaseCategoryModel> {
        var categoryList: List<BaseCategoryModel> = ArrayList()
        if (Session.getInstance() != null) {
            if (Session.getInstance().ecuArray != null) {
                val ecuArray = Session.getInstance().ecuArray
                categoryList = initTitleByEcu(ecuArray)
            }
        }
        return categoryList
    }

    /**
     * Adds three rows per ECU: a numbered ECU title, then the continuous and non-continuous
     * headings. For example, two ECUs give six rows. Because of the pre-increment, the default
     * start of 0 numbers them "1. " and "2. ".
     */
    private fun initTitleByEcu(ecuArray: Array<Ecu>, defaultIndex: Int = 0): List<BaseCategoryModel> {
        val categoryList = ArrayList<BaseCategoryModel>()
        var index = defaultIndex
        var titleTag: String

        for (ecu in ecuArray) {
            // Replacing INDEX inside "*INDEX*" keeps the asterisks, so ECU id 7 gives the tag
            // "TAG_TITLE_*7*". showMonitorTestsResult builds the same string to match cards to
            // headings.
            titleTag = "TAG_TITLE_" + "*INDEX*".replace("INDEX", ecu.id.toString())
            val title = "${++index}. " +
                    resources.getString(R.string.txt_ecu, ecu.id)
            categoryList.add(
                TitleEcuModel(
                    titleTag, title
                )
            )

            categoryList.add(
                TitleModel(
                    titleTag + "continuous_tests_headline",
                    resources.getString(R.string.continuous_tests_headline)
                )
            )

            categoryList.add(
                TitleModel(
                    titleTag + "noncontinuous_tests_headline",
                    resources.getString(R.string.noncontinuous_tests_headline)
                )
            )
        }
        return categoryList
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showMonitorTestsResult(tests: List<MonitorTest>) {
        try {
            rvInformation.visibility = View.VISIBLE
            errorMessage.visibility = View.GONE

            // Restarting from the skeleton stops cards from an earlier update from piling up.
            adapter.resetItems(initCategoryList())

            val itemInformation = tests
                .mapNotNull { test ->
                    // Status: 1 completed, -1 not completed, 0 not supported
                    val (messageId, resultId) = when {
                        // Availability is checked first, so an unavailable test is reported as not
                        // supported whatever its completion flag says.
                        !test.isTestAvailable ->
                            Pair(0, R.string.monitor_tests_result_not_supported)
                        test.isTestCompleted ->
                            Pair(1, R.string.monitor_tests_result_completed)
                        else ->
                            Pair(-1, R.string.monitor_tests_result_not_completed)
                    }
                    val titleText = test.monitorTestName
                    val titleTag =
                        "TAG_TITLE_" + "*INDEX*".replace("INDEX", test.ecuId.toString())
                    // A test that is neither continuous nor non-continuous maps to null and is
                    // dropped by mapNotNull.
                    when {
                        test.isContinuousMonitorTest -> CardInformationModel(
                            titleTag + "continuous_tests_headline",
                            titleText, application.getString(resultId), messageId
                        )

                        test.isNonContinuousMonitorTest -> CardInformationModel(
                            titleTag + "noncontinuous_tests_headline",
                            titleText, application.getString(resultId), messageId
                        )

                        else -> null
                    }
                }

            for (item in itemInformation) {
                adapter.addItem(item)
            }

            // Cards are appended one by one, so the whole list is refreshed once at the end.
            adapter.notifyDataSetChanged()
        } catch (e: ReadProtocolException) {
            // A ReadProtocolException thrown anywhere in the block hides the list and shows the
            // error text, with no partial results.
            Log.e(TAG, "Read protocol exception.", e)
            showErrorMessage()
        }
    }

    private fun sharedReport(context: Context, report: String) {
        ShareReportManager().shareReport(context, report)
    }

    private fun showErrorMessage() {
        rvInformation.visibility = View.GONE
        errorMessage.visibility = View.VISIBLE
        // Clearing the adapter leaves no stale cards behind if the list is shown again later.
        adapter.clear()
    }

    private fun initViewModel() {
        // The activity is the lifecycle owner, so these observers only deliver while it is started
        // and are removed when it is destroyed.
        val view = this as LifecycleOwner
        monitorTestsViewModel.setObserverMonitorTests(view,
            { monitorTests -> updateUI(monitorTests) }
        )

        monitorTestsViewModel.setObserverProgress(view,
            { status -> showProgressDialog(status) }
        )

        // Any report posted by the report view model opens the share sheet.
        monitorTestReportViewModel.reportBuilderLiveData.observe(view,
            { report -> sharedReport(this, report) }
        )

        monitorTestReportViewModel.showProgressLiveData.observe(view,
            { status -> showProgressDialog(status) }
        )
    }

    private fun initViews() {
        rvInformation.layoutManager = LinearLayoutManager(this)
        rvInformation.adapter = adapter
    }

    companion object {
        /**
         * This tag only labels log output from this class.
         */
        private const val TAG = "MonitorTestsActivity"
    }
}
