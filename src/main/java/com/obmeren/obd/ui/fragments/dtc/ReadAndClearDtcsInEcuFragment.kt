/*
 * Shows the trouble codes read from one selected ECU and lets the user clear them. The diagnostic
 * command selected on the shared ECU list view model is cloned and passed, with the activity's
 * connection manager, to a scan view model and a clear view model that belong to this fragment.
 * Connection state drives both: a disconnect or wait state stops their producers, and any other
 * state starts the first DTC load. Clearing runs only after a confirmation dialog, and when the
 * clear view model signals completion the fragment shows a result dialog and reloads the codes.
 * Tapping a code opens a web search, unless the free-tier check shows a purchase dialog instead.
 */
package com.obmeren.obd.ui.fragments.dtc

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.ui.activity.BaseObdServiceActivity
import com.obmeren.obd.ui.adapter.dtc.EcuDtcListAdapter
import com.obmeren.obd.ui.dialog.DialogHelper
import com.obmeren.obd.ui.listener.OnBackClickListener
import com.obmeren.obd.ui.viewmodel.VehicleConnectionStateViewModel
import com.obmeren.obd.ui.viewmodel.dtc.ClearDtcsInEcuViewModel
import com.obmeren.obd.ui.viewmodel.dtc.ScanDtcsInEcuViewModel
import com.obmeren.obd.ui.viewmodel.dtc.scan.ScanAvailableEcuListViewModel

class ReadAndClearDtcsInEcuFragment : Fragment(), OnBackClickListener {

    /**
     * View references stay null until onViewCreated finds them, so every use goes through a safe
     * call.
     */
    private var linearProgressIndicator: LinearProgressIndicator? = null
    private var rvDtcList: RecyclerView? = null
    private var tvNoTroubleCodes: TextView? = null
    /**
     * Activity-scoped, so it is the same instance other fragments of this activity use, which is
     * where the selected diagnostic command comes from.
     */
    private val scanAvailableEcuListViewModel by activityViewModels<ScanAvailableEcuListViewModel>()
    /**
     * Fragment-scoped, so each new instance of this fragment gets its own scan state.
     */
    private val scanDtcsInEcuViewModel by viewModels<ScanDtcsInEcuViewModel>()
    private val clearDtcsInEcuViewModel by viewModels<ClearDtcsInEcuViewModel>()
    private val vehicleConnectionStatusViewModel by activityViewModels<VehicleConnectionStateViewModel>()

    companion object {
        const val TAG: String = "ReadAndClearDtcsInEcuFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_read_and_clear_dtcs_in_ecu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the clear action never appears.
        this.setHasOptionsMenu(true)

        linearProgressIndicator = view.findViewById(R.id.lpi_loading)
        rvDtcList = view.findViewById(R.id.rv_dtc_list)
        tvNoTroubleCodes = view.findViewById(R.id.tv_no_dtc)

        // The command is null when the shared view model has no selection, and the same cloned
        // instance goes to both view models.
        val command = scanAvailableEcuListViewModel.getSelectedDiagnosticCmd()?.clone()
        // The cast and !! throw if the fragment is detached or hosted by an activity that is not a
        // BaseObdServiceActivity.
        scanDtcsInEcuViewModel.initViewModel(
            (activity as BaseObdServiceActivity?)!!.connectionManager,
            command
        )
        clearDtcsInEcuViewModel.initViewModel(
            (activity as BaseObdServiceActivity?)!!.connectionManager,
            command
        )

        vehicleConnectionStatusViewModel.vehicleConnectionStatusLiveData
            .observe(viewLifecycleOwner) {
                // For example, a disconnect stops both producers, and a later reconnect falls into
                // the else branch and starts the first load again.
                if (it == StateConnection.disconnect || it == StateConnection.connectionWait) {
                    scanDtcsInEcuViewModel.stopProducer()
                    clearDtcsInEcuViewModel.stopProducer()
                } else {
                    scanDtcsInEcuViewModel.firstLoadOfDtcCommands()
                }
            }

        // The progress indicator is shared with the scan observer below, so whichever view model
        // emits last decides whether it shows.
        clearDtcsInEcuViewModel.progressIndicatorVisibilityLiveData
            .observe(viewLifecycleOwner) {
                if (it) {
                    linearProgressIndicator?.visibility = View.VISIBLE
                } else {
                    linearProgressIndicator?.visibility = View.GONE
                }
            }

        scanDtcsInEcuViewModel.progressIndicatorVisibilityLiveData
            .observe(viewLifecycleOwner) {
                if (it) {
                    linearProgressIndicator?.visibility = View.VISIBLE
                } else {
                    linearProgressIndicator?.visibility = View.GONE
                }
            }

        clearDtcsInEcuViewModel.afterClearDialogVisibilityLiveData
            .observe(viewLifecycleOwner) {
                if (it) {
                    showAfterClearDtcDialog()
                    // A reload after the clear lets the list show whatever codes the ECU still
                    // reports.
                    scanDtcsInEcuViewModel.reloadOfDtcCommands()
                }
            }

        scanDtcsInEcuViewModel.noDtcMessageVisibilityLiveData
            .observe(viewLifecycleOwner) {
                if (it) {
                    tvNoTroubleCodes?.visibility = View.VISIBLE
                } else {
                    tvNoTroubleCodes?.visibility = View.GONE
                }
            }

        // The adapter is built once, from the first emitted list. Later emissions only call
        // notifyDataSetChanged and do not pass the new list to the adapter.
        scanDtcsInEcuViewModel.dtcListLiveData.observe(viewLifecycleOwner) { list ->
            if (rvDtcList?.adapter == null) {
                rvDtcList?.adapter =
                    EcuDtcListAdapter(list, object : EcuDtcListAdapter.Callback {
                        override fun onDtcItemClick(dtc: String) {
                            // The purchase dialog opens only when all three hold: no full
                            // subscription, the free flag is set, and the diagnostics edition is
                            // not owned.
                            if (!Settings.getInstance(App.getInstance())
                                    .isFullAppSubsPurchased && Settings.getInstance(App.getInstance()).isFree
                                && !Settings.getInstance(App.getInstance())
                                    .isDiagnosticsEditionOwned
                            ) {
                                DialogHelper.showBuyAppDialog(
                                    getString(R.string.dialog_message_buy_app),
                                    childFragmentManager
                                )
                            } else {
                                // context!! throws if the fragment has been detached by the time
                                // the click arrives.
                                showSearchDtcCodeScreen(dtc, context!!)
                            }
                        }
                    })
                rvDtcList?.layoutManager = LinearLayoutManager(activity)
            } else {
                // The !! cannot fail here, because the branch above has already found a non-null
                // adapter.
                rvDtcList?.adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_action_bar_clear_ecu_dtcs, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_clear_dtcs -> {
                showBeforeClearDtcDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Always returns false, so this fragment never handles the back press itself.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The query puts the code and the active vehicle's brand into a string resource. For example,
     * P0301 and the brand are joined with a space before formatting.
     */
    fun showSearchDtcCodeScreen(dtc: String, context: Context) {
        val q = getString(
            R.string.dtc_search_code,
            dtc + " " + ActiveVehicleProfile.getInstance().activeVehicleProfile.brand
        )
        val intent = Intent(Intent.ACTION_WEB_SEARCH)
        // Checking for a handler first keeps startActivity from being called when no app can
        // handle web searches, and a toast is shown in that case instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.putExtra(SearchManager.QUERY, q)
            context.startActivity(intent)
        } else {
            Toast.makeText(
                context,
                getString(R.string.error_dtc_search_code),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * OK starts the clear through the view model, and Cancel only dismisses the dialog, so nothing
     * is sent to the ECU.
     */
    private fun showBeforeClearDtcDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.before_clean_dtc_dialog_title)
            .setMessage(R.string.before_clean_dtc_dialog_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                clearDtcsInEcuViewModel.clearDtcList()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * The dialog only informs the user, because the observer that shows it also triggers the DTC
     * reload.
     */
    private fun showAfterClearDtcDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.after_clear_dtc_dialog_title)
            .setMessage(R.string.after_clear_dtc_dialog_message)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }
}
