/*
 * Shows the recording parameters the user has selected as a list, with a progress bar while the
 * list is built and a button that opens the charts screen. Command values from the activity-wide
 * recording view model are passed, with the recording date, to the selected-params view model.
 * That view model publishes the finished items to the adapter and reports its loading state to the
 * progress bar. The button only navigates once at least one item position has been selected.
 */
package com.obmeren.obd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.adapter.SelectedParamsRecyclerViewAdapter
import com.obmeren.obd.viewmodel.DataRecordingViewModel
import com.obmeren.obd.viewmodel.SelectedParamsViewModel

class SelectedParamsToRecordFragment : Fragment() {
    /**
     * Created once per fragment instance, so it outlives a recreated view and is attached again to
     * the new RecyclerView in initView.
     */
    private val adapter = SelectedParamsRecyclerViewAdapter()

    private lateinit var recyclerView: RecyclerView
    private lateinit var btnSelectParams: AppCompatButton
    private lateinit var lpiLoading: LinearProgressIndicator

    /**
     * Set in initViewModel during onCreateView, so it is ready before onViewCreated registers
     * observers on it.
     */
    private lateinit var dataRecordingViewModel: DataRecordingViewModel

    // Scoped to the nav graph entry, but created with this fragment's default factory
    private val selectedParamsViewModel: SelectedParamsViewModel by navGraphViewModels(R.id.selectedParamsToRecordFragment) {
        defaultViewModelProviderFactory
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_selected_params, container, false)
        // initView only stores the click lambda, which reads the view model later, so it can run
        // before initViewModel.
        initView(view)
        initViewModel()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new set of command values, together with the recording date, rebuilds the
        // selected-params item list.
        dataRecordingViewModel.setObserverCommandValuesLiveData(this) {
            selectedParamsViewModel.getSelectedParamsViewItemList(
                dataRecordingViewModel.date, it
            )
        }
        selectedParamsViewModel.setObserverProgress(this) { isLoading ->
            showLoading(isLoading)
        }
        selectedParamsViewModel.setObserverSelectedParamsLiveData(viewLifecycleOwner) { confirmParams ->
            adapter.setItems(confirmParams)
        }
    }

    private fun initViewModel() {
        dataRecordingViewModel =
            ViewModelProvider(requireActivity()).get(DataRecordingViewModel::class.java)
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_selected_params)
        btnSelectParams = view.findViewById(R.id.btn_select_params)
        lpiLoading = view.findViewById(R.id.lpi_loading)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        btnSelectParams.text = getString(R.string.txt_btn_show)
        btnSelectParams.setOnClickListener {
            // With no selected positions the user gets a short toast and stays here; otherwise the
            // charts screen opens.
            if (selectedParamsViewModel.getSelectedViewItemPositionList().isEmpty()) {
                Toast.makeText(
                    context,
                    getString(R.string.txt_select_params_message),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                NavHostFragment.findNavController(this).navigate(R.id.chartsToRecordFragment)
            }

        }
    }

    private fun showLoading(isLoading: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space, so the list below does not shift when
        // loading toggles.
        lpiLoading.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }
}
