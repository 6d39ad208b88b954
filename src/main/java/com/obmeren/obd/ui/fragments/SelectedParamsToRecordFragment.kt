/*
 * Lists the parameters recorded in the current recording's time range, lets the user move on to
 * the charts screen once at least one is selected, and exports that range's command values as a
 * shared CSV. Command values come from an activity-scoped DataRecordingViewModel. Each emission,
 * together with the recording's date range, is passed to SelectedParamsViewModel, whose list
 * output fills the adapter. SelectedParamsViewModel and ShareDataRecordingViewModel are scoped to
 * the navigation graph entry with the given id, so their state outlives this fragment's view while
 * that entry is on the back stack. The progress bar is driven by the command-value loading state,
 * the selection model's progress and the export model's flag.
 */
package com.obmeren.obd.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.model.importcsv.ShareRecordingCommandCsvManager
import com.obmeren.obd.ui.adapter.SelectedParamsRecyclerViewAdapter
import com.obmeren.obd.ui.viewmodel.DataRecordingViewModel
import com.obmeren.obd.ui.viewmodel.SelectedParamsViewModel
import com.obmeren.obd.ui.viewmodel.recordingcommand.ShareDataRecordingViewModel
import com.obmeren.obd.util.format.formatDateTime
import kotlinx.coroutines.launch

class SelectedParamsToRecordFragment : Fragment() {

    /**
     * Assigned in initViewModel during onCreateView, which must run before onViewCreated reads it.
     */
    lateinit var dataRecordingViewModel: DataRecordingViewModel
    private val adapter = SelectedParamsRecyclerViewAdapter()
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnSelectParams: AppCompatButton
    private lateinit var btnImportCSV: AppCompatButton
    private lateinit var lpiLoading: LinearProgressIndicator
    /**
     * Created lazily on first access and shared with any destination that asks for the same graph
     * id.
     */
    private val selectedParamsViewModel: SelectedParamsViewModel by navGraphViewModels(R.id.selectedParamsToRecordFragment) {
        defaultViewModelProviderFactory
    }
    val shareDataRecordingViewModel: ShareDataRecordingViewModel by navGraphViewModels(
        R.id.selectedParamsToRecordFragment
    ) {
        defaultViewModelProviderFactory
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_selected_params, container, false)
        initView(view)
        initViewModel()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null emission means values are not loaded yet, so the bar is shown. The list is still
        // rebuilt with null.
        dataRecordingViewModel.setObserverCommandValuesLiveData(viewLifecycleOwner,
            { commandValuesData ->
                if (commandValuesData == null) {
                    showLoading(true)
                } else {
                    showLoading(false)
                    // Once data has arrived, the selection model's progress flag takes over
                    // showing and hiding the bar.
                    selectedParamsViewModel.setObserverProgress(viewLifecycleOwner, { showLoading(it) })
                }
                selectedParamsViewModel.getSelectedParamsViewItemList(
                    dataRecordingViewModel.getDate(),
                    commandValuesData
                )
            })
        selectedParamsViewModel.setObserverSelectedParamsLiveData(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        // Resets the export loading state before it is observed, so an earlier export does not
        // leave the bar visible.
        shareDataRecordingViewModel.initStateLoading()
        shareDataRecordingViewModel.progressIndicatorValueLiveData.observe(viewLifecycleOwner) {
            if (it) {
                lpiLoading.visibility = View.VISIBLE

            } else {
                // GONE removes the bar's layout space, unlike showLoading, which uses INVISIBLE
                // and keeps it.
                lpiLoading.visibility = View.GONE
            }
        }
    }

    private fun initViewModel() {
        dataRecordingViewModel =
            ViewModelProvider(requireActivity())[DataRecordingViewModel::class.java]
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_selected_params)
        btnSelectParams = view.findViewById(R.id.btn_select_params)
        btnImportCSV = view.findViewById(R.id.btn_import_csv)
        lpiLoading = view.findViewById(R.id.lpi_loading)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        btnSelectParams.text = getString(R.string.txt_btn_show)
        btnImportCSV.text = getString(R.string.txt_btn_import_csv)

        btnSelectParams.setOnClickListener {
            // An empty position list means nothing is selected, so a toast is shown instead of
            // navigating.
            @Suppress("KotlinConstantConditions") val selectedParams =
                selectedParamsViewModel.selectedViewItemPositionList.isEmpty()
            if (selectedParams) {
                Toast.makeText(
                    context,
                    getString(R.string.txt_select_params_message),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (!selectedParams) {
                findNavController().navigate(R.id.chartsToRecordFragment)
            }
        }
        btnImportCSV.setOnClickListener {
            // Runs in the fragment's lifecycleScope, so an unfinished export is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch {
                val date = dataRecordingViewModel.getDate()
                val startTimestamp = date?.first
                val endTimestamp = date?.second
                // Both ends of the range must be known. A missing date or either null timestamp
                // makes the click do nothing.
                if (startTimestamp != null && endTimestamp != null) {
                    val allRecordData = shareDataRecordingViewModel.getCommandValuesReport(
                        startTimestamp,
                        endTimestamp
                    )
                    (allRecordData as? String)?.let {
                        // The label passed with the CSV is the start and end timestamps formatted
                        // by formatDateTime.
                        ShareRecordingCommandCsvManager().shareRecordingCommandCsv(
                            requireActivity(),
                            it,
                            formatDateTime(startTimestamp, endTimestamp)
                        )
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE hides the bar but keeps its space, so the list does not shift when loading
     * toggles.
     */
    private fun showLoading(visible: Boolean) {
        if (visible) {
            lpiLoading.visibility = View.VISIBLE
        } else {
            lpiLoading.visibility = View.INVISIBLE
        }
    }

}
