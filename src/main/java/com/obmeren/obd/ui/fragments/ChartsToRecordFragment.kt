/*
 * Shows the charts for the parameters picked for recording as a list, with one progress bar for
 * all pending work. After the view exists, formatRecordingValuesToEntryViewItemAsync gives a
 * subject and a disposable; each list of selected keys from SelectedParamsViewModel is pushed into
 * that subject together with the recording values held by DataRecordingViewModel. Formatted items
 * are handed to the adapter in onSuccess. The formatter and the selected-params progress each
 * report loading under their own key, and showLoading merges the two.
 */
package com.obmeren.obd.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.ui.adapter.SelectedEntriesRecyclerViewAdapter
import com.obmeren.obd.ui.viewmodel.ChartsViewModel
import com.obmeren.obd.ui.viewmodel.DataRecordingViewModel
import com.obmeren.obd.ui.viewmodel.SelectedParamsViewModel
import com.obmeren.obd.util.recording.entrychart.EntryViewItem
import com.obmeren.obd.util.recording.entrychart.formatRecordingValuesToEntryViewItemAsync
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import io.reactivex.rxjava3.subjects.Subject

class ChartsToRecordFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var lpiLoading: LinearProgressIndicator

    private val adapter = SelectedEntriesRecyclerViewAdapter()

    private lateinit var dataRecordingViewModel: DataRecordingViewModel
    /**
     * Scoped to the back stack entry of the given navigation graph, so the instance lives as long
     * as that graph stays on the back stack.
     */
    private val selectedParamsViewModel: SelectedParamsViewModel by navGraphViewModels(R.id.selectedParamsToRecordFragment) { defaultViewModelProviderFactory }
    private val chartsViewModel: ChartsViewModel by navGraphViewModels(R.id.chartsToRecordFragment) { defaultViewModelProviderFactory }

    // Loading state per source; the indicator is shown while any source is loading
    private val progressMap = HashMap<Int, Boolean>()
    /**
     * Keys into progressMap that name the two loading sources.
     */
    private val entryViewItemAsyncKey = 1
    private val viewModelKey = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_charts_to_record, container, false)

        initView(view)
        // Must run here, before onViewCreated, because the selected-keys observer reads the
        // lateinit dataRecordingViewModel.
        initViewModel()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both callbacks clear the formatter's loading flag, so the bar cannot stay on for it
        // after a result or an error.
        val (observer, disposable) = formatRecordingValuesToEntryViewItemAsync(
            requireActivity().applicationContext,
            { items -> onSuccess(items) },
            { onError() }
        )
        // The subscription is kept in chartsViewModel instead of being held by the fragment.
        chartsViewModel.addDisposable(disposable)
        // Tied to the view lifecycle, so updates stop when the view is destroyed.
        selectedParamsViewModel.setObserverSelectedKeysLiveData(viewLifecycleOwner) { items ->
            onNext(
                observer,
                items,
                dataRecordingViewModel.getRecordingCommandValuesModelList()
            )
        }
        selectedParamsViewModel.setObserverProgress(this) { enable ->
            showLoading(viewModelKey, enable)
        }
    }

    private fun onNext(
        subject: Subject<Pair<List<String>, List<RecordingCommandValuesModel>?>>,
        items: List<String>,
        recordingCommandValuesModelList: List<RecordingCommandValuesModel>?,
    ) {
        // The flag is set before emitting, so the bar stays visible until onSuccess or onError
        // clears it.
        showLoading(entryViewItemAsyncKey, true)
        subject.onNext(
            Pair(
                items,
                recordingCommandValuesModelList
            )
        )
    }

    private fun onError() {
        showLoading(entryViewItemAsyncKey, false)
    }

    private fun onSuccess(items: List<EntryViewItem>) {
        // The adapter is wired to the view model's subjects before setItems is called. The
        // non-null assertion throws if subjectChartAlignByAxisLeft is still null.
        chartsViewModel.viewDisposables = adapter
        adapter.setSubjectListener(chartsViewModel.subjectListener)
        adapter.setSubjectChartAlignByAxisLeft(chartsViewModel.subjectChartAlignByAxisLeft!!)
        adapter.setItems(items)
        showLoading(entryViewItemAsyncKey, false)
    }

    private fun initViewModel() {
        dataRecordingViewModel =
            ViewModelProvider(requireActivity()).get(DataRecordingViewModel::class.java)
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_charts)
        lpiLoading = view.findViewById(R.id.lpi_loading)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The adapter's touch helper is attached to this list so that its gestures act on these
        // rows.
        val itemTouchHelper = adapter.itemTouchHelper
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun showLoading(key: Int, enable: Boolean) {
        progressMap[key] = enable

        // Turning off one source keeps the bar on while the other is still loading. For example,
        // formatter true and view model false gives VISIBLE; when the formatter then turns false,
        // the check finds no true value and gives INVISIBLE.
        val enabled = if (enable) {
            true
        } else {
            progressMap.any { it.value }
        }

        if (enabled) {
            lpiLoading.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the bar's layout space, so the list does not shift when it hides.
            lpiLoading.visibility = View.INVISIBLE
        }
    }
}
