/*
 * Drives the scan from the shared connection state and mirrors the view model's LiveData on
 * screen. The observers registered in onViewCreated turn connection changes into stopping or
 * starting the scan, progress into the bar and its text, the loaded flag into the clear button,
 * and list updates into the counts and the adapter. All of them are bound to viewLifecycleOwner,
 * so they stop with the view while the activity-scoped view models keep their data for the next
 * view.
 */
package com.obmeren.obd.ui.fragments.dtc.scandtc

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.databinding.FragmentScanAvailableEcuListBinding
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.ui.activity.BaseObdServiceActivity
import com.obmeren.obd.ui.adapter.dtc.AvailableEcuListAdapter
import com.obmeren.obd.ui.listener.recyclerview.ItemClickListener
import com.obmeren.obd.ui.listener.recyclerview.RecyclerViewItemTouchListener
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem
import com.obmeren.obd.ui.viewmodel.VehicleConnectionStateViewModel
import com.obmeren.obd.ui.viewmodel.dtc.scan.ScanAvailableEcuListViewModel

/**
 * First screen of the per-ECU trouble-code flow: scans the OBD-II entry and the ECUs of the
 * brand's file, lists each with its code count, clears all of them on its button, and opens the
 * read and clear screen of the ECU tapped.
 */
class ScanAvailableEcuListFragment : Fragment() {

    private var _binding: FragmentScanAvailableEcuListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Activity-scoped, so the scan outlives this view while the ECU screen is shown and holds the
     * ECU selection that screen reads.
     */
    private val scanAvailableEcuListViewModel by activityViewModels<ScanAvailableEcuListViewModel>()
    private val vehicleConnectionStatusViewModel by activityViewModels<VehicleConnectionStateViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScanAvailableEcuListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every new view, for example after coming back from the ECU screen. The cast and
        // !! throw when the activity is missing or of another type.
        scanAvailableEcuListViewModel.initViewModel(
            (activity as BaseObdServiceActivity?)!!.connectionManager
        )

        vehicleConnectionStatusViewModel.vehicleConnectionStatusLiveData
            .observe(viewLifecycleOwner) {
                // Both disconnect and connectionWait count as having no link, so the status text
                // shows and the scan stops. Any other state hides the text and asks for the
                // commands.
                val isDisconnected =
                    it == StateConnection.disconnect || it == StateConnection.connectionWait
                binding.tvConnectionStatus.isVisible = isDisconnected
                if (isDisconnected) {
                    scanAvailableEcuListViewModel.stopProducer()
                } else {
                    loadDtcCommands()
                }
            }

        scanAvailableEcuListViewModel.progressIndicatorVisibilityLiveData
            .observe(viewLifecycleOwner) {
                binding.lpiLoading.isVisible = it
                binding.tvLoadingProgress.isVisible = it
            }

        scanAvailableEcuListViewModel.progressIndicatorValueLiveData
            .observe(viewLifecycleOwner) {
                binding.lpiLoading.progress = it.toInt()
                binding.tvLoadingProgress.text = getString(R.string.scan_ecu_progress, it.toInt())
            }

        scanAvailableEcuListViewModel.isLoaded.observe(viewLifecycleOwner) {
            binding.btnDtcClear.isVisible = it
        }

        scanAvailableEcuListViewModel.afterClearDialogVisibilityLiveData
            .observe(viewLifecycleOwner) {
                // Resetting the flag right after showing keeps LiveData from handing true again to
                // a new observer, which would reopen the dialog when the view is rebuilt.
                if (it) {
                    showAfterClearDtcDialog()
                    scanAvailableEcuListViewModel.resetShowAfterClearDtcDialogVisibility()
                }
            }

        // The view model adds to and updates one list instance, which the adapter keeps.
        scanAvailableEcuListViewModel.ecuDtcListLiveData.observe(viewLifecycleOwner) { list ->
            binding.tvUnitsCount.text = getString(R.string.units_count, list.size)
            // Sums dtcNumber over all items; for example, three ECUs with 2, 0 and 1 codes give 3
            // units and 3 troubles.
            binding.tvTroublesCount.text =
                getString(R.string.troubles_count, list.sumOf { it.dtcNumber })
            // A rebuilt view has a new RecyclerView with no adapter, so the first emission after
            // returning creates the adapter again.
            if (binding.rvEcuDtcList.adapter == null) {
                initEcuList(binding.rvEcuDtcList, list)
            } else {
                binding.rvEcuDtcList.adapter!!.notifyDataSetChanged()
            }
        }

        binding.btnDtcClear.setOnClickListener { showBeforeClearDtcDialog() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The commands are built off the main thread; the view model starts the scan only once, so a
     * later connection state does not scan again.
     */
    private fun loadDtcCommands() {
        // A null command list is skipped, and the observer lasts as long as this view.
        scanAvailableEcuListViewModel.getDtcCmdList().observe(viewLifecycleOwner) { dtcCmdList ->
            dtcCmdList?.let { scanAvailableEcuListViewModel.firstLoadOfDtcCommands(it) }
        }
    }

    /**
     * The click handler looks up positions in the same list the adapter shows, so the positions
     * match.
     */
    private fun initEcuList(rvEcuDtcList: RecyclerView, list: List<EcuListDiagnosticItem>) {
        rvEcuDtcList.adapter = AvailableEcuListAdapter(list)
        rvEcuDtcList.layoutManager = LinearLayoutManager(activity)
        rvEcuDtcList.addOnItemTouchListener(
            RecyclerViewItemTouchListener(rvEcuDtcList, object : ItemClickListener {
                override fun onClick(view: View, position: Int) {
                    // getOrNull drops a touch on a position past the end of the list.
                    val item = list.getOrNull(position) ?: return
                    // The selection is stored before navigating, because the next screen reads it
                    // from the shared view model when it opens.
                    scanAvailableEcuListViewModel.setSelectedEcuDiagnosticCmdId(item.diagnosticCmdId)
                    findNavController().navigate(
                        ScanAvailableEcuListFragmentDirections.actionScanAvailableEcuListFragmentToReadAndClearDtcsInEcuFragment()
                    )
                }
            })
        )
    }

    /**
     * OK starts clearing every ECU that has codes; each is read again afterwards and its item
     * updated.
     */
    private fun showBeforeClearDtcDialog() {
        // Cancel only closes the dialog; nothing is cleared unless OK is pressed.
        AlertDialog.Builder(context)
            .setTitle(R.string.before_clean_dtc_dialog_title)
            .setMessage(R.string.before_clean_dtc_dialog_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                scanAvailableEcuListViewModel.clearEcuList()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * Information only: OK just closes the dialog.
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
