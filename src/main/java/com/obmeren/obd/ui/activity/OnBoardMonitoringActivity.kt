/*
 * Shows the on-board monitoring results for a connected vehicle as a list, or a message when there
 * are none. Two view models feed the screen through LiveData observers registered in
 * initViewModel: one supplies raw ECU monitoring results and load progress, the other supplies
 * report text and its own progress flag. When the connection reaches the connect state with a live
 * socket, results are fetched from that socket and shown. The share menu item builds a report from
 * freshly fetched results and hands it to ShareReportManager. One horizontal ProgressDialog, held
 * in the inherited progressDialog field, is created when needed and cleared on hide.
 */
package com.obmeren.obd.ui.activity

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
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.model.report.ShareReportManager
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.ui.adapter.OnBoardMonitoringAdapter
import com.obmeren.obd.ui.dialog.DialogHelper
import com.obmeren.obd.ui.viewmodel.OnBoardMonitoringReportViewModel
import com.obmeren.obd.ui.viewmodel.OnBoardMonitoringViewModel
import com.obmeren.obd.util.ads.getAdsBanner
import com.obmeren.obd.util.analytics.Firebase

class OnBoardMonitoringActivity : BaseConnectToVehicleServiceActivity() {
    /**
     * Built directly by the factory rather than through a ViewModelStore, so each activity object
     * gets its own instance; lazy defers creation until first use, after application is available.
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
     * Lazy so that findViewById runs only after setContentView in onCreate has inflated the
     * layout.
     */
    private val rvOnBoardMonitoring by lazy { findViewById<RecyclerView>(R.id.rv_on_board_monitoring_test) }
    private val tvMessage by lazy { findViewById<TextView>(R.id.tv_message) }


    private fun initView() {
        rvOnBoardMonitoring.layoutManager = LinearLayoutManager(this)
        rvOnBoardMonitoring.adapter = adapter
    }

    private fun initViewModel() {
        // Observers are bound to this activity's lifecycle, so updates arrive only while it is at
        // least started.
        onBoardMonitoringViewModel.ecuMonitoringRawResultLiveData.observe(this) { result ->
            updateUI(result)
        }
        onBoardMonitoringViewModel.showProgressLiveData.observe(this) { show ->
            showProgressDialog(show)
        }
        // Progress values are dropped when no dialog exists, because of the null-safe call.
        onBoardMonitoringViewModel.availableCommandProgressLiveData.observe(this) { progressState ->
            progressDialog?.setProgress(progressState.progress)
        }
        onBoardMonitoringReportViewModel.reportLiveData.observe(this) { report ->
            shareReport(report)
        }
        // Calls the base implementation, not the horizontal-bar override below, so report building
        // uses the parent's progress display.
        onBoardMonitoringReportViewModel.showProgressLiveData.observe(this) { show ->
            super.showProgressDialog(show)
        }
    }

    private fun shareReport(report: String?) {
        val shareReport = ShareReportManager()
        shareReport.shareReport(this@OnBoardMonitoringActivity, report)
    }

    private fun showOnBoardMonitoringInformationDialog() {
        val message =
            resources.getString(com.obmeren.obd.R.string.txt_on_board_diagnostics_description)
        DialogHelper.showOkDialog(supportFragmentManager, null, message, null)

    }

    /**
     * Null and empty results are handled the same way; resetting the adapter keeps stale rows from
     * an earlier load out of the hidden list.
     */
    private fun updateUI(result: List<EcuMonitoringResultWrapper>?) {
        if (result == null || result.isEmpty()) {
            rvOnBoardMonitoring.visibility = View.GONE
            tvMessage.visibility = View.VISIBLE
            tvMessage.text =
                resources.getString(com.obmeren.obd.R.string.txt_monitor_test_no_results)
            adapter.resetData()
        } else {
            tvMessage.visibility = View.GONE
            rvOnBoardMonitoring.visibility = View.VISIBLE
            adapter.updateData(result)
        }
    }

    /**
     * An existing dialog is reused and its bar reset to 0 on every show; with a max of 100, a
     * progressState.progress of 40 fills 40 percent. Hiding sets the field to null, so the next
     * show builds a new dialog.
     */
    override fun showProgressDialog(show: Boolean) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                progressDialog?.setMessage(getString(com.obmeren.obd.R.string.txt_loading))
                progressDialog?.setCancelable(false)

                progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog?.setMax(100)
            }
            progressDialog?.setProgress(0)
            progressDialog?.show()
        } else {
            if (progressDialog != null) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    override fun getActivityTitle(): String {
        return resources.getString(R.string.txt_btn_main_menu_on_board_monitoring)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_board_maonitoring)
        initViewModel()
        initView()
        getAdsBanner(this@OnBoardMonitoringActivity).initBanner()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_on_board_monitoring, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_on_board_monitoring_information) {
            showOnBoardMonitoringInformationDialog()
        }
        // Checked independently of the information item; when not connected, selecting share does
        // nothing beyond the super call.
        if (item.itemId == R.id.menu_share_report && isConnected()) {
            val socket = connectionManager.getSocket()
            // The results are fetched from the current socket at tap time rather than taken from
            // the list already shown.
            shareReport(
                onBoardMonitoringReportViewModel.getReportBuilderLiveData(
                    this@OnBoardMonitoringActivity,
                    connectionManager,
                    onBoardMonitoringViewModel.getEcuMonitoringRawResult(socket)
                )
            )
            Firebase.getInstance().log("share", "event_info", "share_on_board_monitoring_report")
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Brings the dialog back in line with the view model's current progress flag when the
        // activity returns to the foreground.
        showProgressDialog(onBoardMonitoringViewModel.showProgressLiveData.value as Boolean)
    }

    override fun updateUiByConnectionStatus(connectionState: StateConnection) {
        // The base class handles the connection state first; this override only adds the result
        // reload.
        super.updateUiByConnectionStatus(connectionState)
        // Only the connect state reloads results, and only when a socket is actually connected.
        if (connectionState == StateConnection.connect) {
            if (isConnected()) {
                val socket = connectionManager.getSocket()
                updateUI(onBoardMonitoringViewModel.getEcuMonitoringRawResult(socket))
            }
        }
    }
}
