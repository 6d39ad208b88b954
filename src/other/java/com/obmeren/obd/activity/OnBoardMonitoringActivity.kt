/*
 * Shows a vehicle's on-board monitoring test results in a list and can share them as a text
 * report. When the connection state becomes connected or demo, the activity asks the monitoring
 * view model for results over the connection manager's socket. Results come back through the
 * LiveData observers registered in initViewModel, and updateUI switches between the list and a
 * no-results message. A horizontal progress dialog follows the view model's loading flag and its
 * per-command progress. The share menu item requests results again and builds a report from them.
 */
package com.obmeren.obd.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.adapter.OnBoardMonitoringAdapter
import com.obmeren.obd.ads.AnchoredBannerAds
import com.obmeren.obd.analytics.Firebase
import com.obmeren.obd.dialog.DialogHelper
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.model.report.ShareReportManager
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.viewmodel.OnBoardMonitoringReportViewModel
import com.obmeren.obd.viewmodel.OnBoardMonitoringViewModel

class OnBoardMonitoringActivity : BaseConnectToVehicleServiceActivity() {

    /**
     * Built with AndroidViewModelFactory.create rather than a ViewModelProvider bound to this
     * activity, so each activity instance gets a new view model that is not kept across
     * recreation.
     */
    private val onBoardMonitoringViewModel: OnBoardMonitoringViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(OnBoardMonitoringViewModel::class.java)
    }
    private val onBoardMonitoringReportViewModel: OnBoardMonitoringReportViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(OnBoardMonitoringReportViewModel::class.java)
    }

    private val adapter = OnBoardMonitoringAdapter()

    /**
     * Looked up lazily, so these views are only valid after setContentView in onCreate.
     */
    private val rvOnBoardMonitoring by lazy { findViewById<RecyclerView>(R.id.rv_on_board_monitoring_test) }
    private val tvMessage by lazy { findViewById<TextView>(R.id.tv_message) }

    override fun getActivityTitle(): String {
        return resources.getString(R.string.txt_btn_main_menu_on_board_monitoring)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_board_maonitoring)

        initViewModel()
        initView()
        AnchoredBannerAds(this@OnBoardMonitoringActivity)
            .initBanner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_on_board_monitoring, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_on_board_monitoring_information) {
            showOnBoardMonitoringInformationDialog()
        }

        // Sharing needs both the share item and a live connection; otherwise the click only falls
        // through to super.
        if (item.itemId == R.id.menu_share_report && isConnected) {
            val obdSocket = connectionManager.socket
            shareReport(
                onBoardMonitoringReportViewModel.getReportBuilderLiveData(
                    this@OnBoardMonitoringActivity, obdSocket,
                    onBoardMonitoringViewModel.getEcuMonitoringRawResult(obdSocket)
                )
            )

            Firebase.getInstance()
                .log("share", "event_info", "share_on_board_monitoring_report")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Brings the dialog back in line with the view model's current loading flag after the
        // activity returns to the foreground.
        val start = onBoardMonitoringViewModel.showProgressLiveData.value
        showProgressDialog(start as Boolean)
    }

    override fun updateUiByConnectionStatus(stateConnection: StateConnection) {
        super.updateUiByConnectionStatus(stateConnection)
        // Only the connect and demo states trigger a read, and isConnected must also hold before
        // the socket is used.
        if (stateConnection == StateConnection.connect || stateConnection == StateConnection.demo) {
            if (isConnected) {
                connectionManager.socket.let { obdSocket ->
                    updateUI(onBoardMonitoringViewModel.getEcuMonitoringRawResult(obdSocket))
                }
            }
        }
    }

    /**
     * While loading, one dialog is reused and its progress is reset to 0 each time it is shown, on
     * a 0–100 scale. When loading ends, the dialog is dismissed and its reference cleared, so the
     * next load builds a new one.
     */
    override fun showProgressDialog(isLoading: Boolean) {
        if (isLoading) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this).apply {
                    setMessage(getString(R.string.txt_loading))
                    setCancelable(false)
                    setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    max = 100
                }
            }
            progressDialog?.progress = 0
            progressDialog?.show()
        } else {
            progressDialog?.let {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    private fun shareReport(report: String) {
        ShareReportManager().shareReport(this, report)
    }

    private fun showOnBoardMonitoringInformationDialog() {
        val message = resources.getString(R.string.txt_on_board_diagnostics_description)
        DialogHelper.showOkDialog(supportFragmentManager, null, message, null)
    }

    private fun updateUI(list: List<EcuMonitoringResultWrapper>?) {
        // A null list and an empty list are treated the same: the list is hidden, the message is
        // shown and the adapter is cleared.
        if (list.isNullOrEmpty()) {
            rvOnBoardMonitoring.visibility = View.GONE
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = resources.getString(R.string.txt_monitor_test_no_results)
            adapter.resetData()
        } else {
            tvMessage.visibility = View.GONE
            rvOnBoardMonitoring.visibility = View.VISIBLE
            adapter.updateData(list)
        }
    }

    private fun initViewModel() {
        onBoardMonitoringViewModel.ecuMonitoringRawResultLiveData.observe(this) {
            updateUI(it)
        }

        onBoardMonitoringViewModel.showProgressLiveData.observe(this) {
            showProgressDialog(it)
        }

        // Moves the bar only while a dialog exists; progress that arrives after dismissal is
        // ignored.
        onBoardMonitoringViewModel.availableCommandProgressLiveData.observe(this) {
            progressDialog?.progress = it.progress
        }

        // Every report emitted on this LiveData is handed straight to the share flow.
        onBoardMonitoringReportViewModel.reportBuilderLiveData.observe(this) {
            shareReport(it)
        }

        onBoardMonitoringReportViewModel.showProgressLiveData.observe(this) {
            // Report building uses the base class dialog rather than the horizontal progress
            // dialog defined above.
            super.showProgressDialog(it)
        }
    }

    private fun initView() {
        rvOnBoardMonitoring.layoutManager = LinearLayoutManager(this)
        rvOnBoardMonitoring.adapter = adapter
    }
}
