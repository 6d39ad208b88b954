/*
 * Shows recorded command values as a list of charts, rebuilt whenever the selected keys change.
 * onViewCreated starts an asynchronous formatter. Each new key selection pushes those keys and the
 * activity-scoped recording list into the formatter's subject. Formatted items then connect the
 * adapter to ChartsViewModel's subjects and fill the list. Two loading sources, the formatter and
 * the selected-params progress, share one progress bar through a keyed map. initViewModel runs in
 * onCreateView, before any observer that reads dataRecordingViewModel is registered.
 */
package com.obmeren.obd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.adapter.SelectedEntriesRecyclerViewAdapter
import com.obmeren.obd.recording.entrychart.EntryViewItem
import com.obmeren.obd.recording.entrychart.formatRecordingValuesToEntryViewItemAsync
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.viewmodel.ChartsViewModel
import com.obmeren.obd.viewmodel.DataRecordingViewModel
import com.obmeren.obd.viewmodel.SelectedParamsViewModel
import io.reactivex.rxjava3.subjects.Subject

class ChartsToRecordFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var lpiLoading: LinearProgressIndicator
    private val adapter: SelectedEntriesRecyclerViewAdapter = SelectedEntriesRecyclerViewAdapter()

    /**
     * Scoped to navigation graph entries by id, so these instances are shared with other fragments
     * in the same graph.
     */
    private val selectedParamsViewModel: SelectedParamsViewModel by navGraphViewModels(R.id.selectedParamsToRecordFragment) { defaultViewModelProviderFactory }
    private val chartsViewModel: ChartsViewModel by navGraphViewModels(R.id.chartsToRecordFragment) { defaultViewModelProviderFactory }
    private lateinit var dataRecordingViewModel: DataRecordingViewModel

    /**
     * Holds one flag per loading source, keyed by entryViewItemAsyncKey or viewModelKey.
     */
    private val progressMap = HashMap<Int, Boolean>()
    private val entryViewItemAsyncKey = 1

    private val viewModelKey = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_charts_to_record, container, false)
        initView(view)
        initViewModel()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The returned pair is the subject that takes input and the disposable for its
        // subscription.
        val asyncResult = formatRecordingValuesToEntryViewItemAsync(requireActivity().applicationContext,
                                                                    { onSuccess(it) }, { onError() })
        chartsViewModel.addDisposable(asyncResult.second)

        selectedParamsViewModel.setObserverSelectedKeysLiveData(viewLifecycleOwner) {
            onNext(asyncResult.first, it, dataRecordingViewModel.getRecordingCommandValuesModelList())
        }

        selectedParamsViewModel.setObserverProgress(this) { showLoading(viewModelKey, it) }
    }

    private fun onNext(subject: Subject<Pair<List<String>, List<RecordingCommandValuesModel>>>,
                       it: List<String>,
                       recordingCommandValuesModelList: List<RecordingCommandValuesModel>) {

        // The bar turns on before the push; onSuccess or onError turns it off again.
        showLoading(entryViewItemAsyncKey, true)
        subject.onNext(Pair(it, recordingCommandValuesModelList))
    }

    private fun onError() {
        showLoading(entryViewItemAsyncKey, false)
    }

    private fun onSuccess(formattedValues: List<EntryViewItem>) {
        chartsViewModel.setViewDisposables(adapter)
        adapter.setSubjectListener(chartsViewModel.getSubjectListener())
        // The !! throws if ChartsViewModel has no alignment subject yet.
        adapter.setSubjectChartAlignByAxisLeft(chartsViewModel.getSubjectChartAlignByAxisLeft()!!)
        adapter.setItems(formattedValues)
        showLoading(entryViewItemAsyncKey, false)
    }

    private fun initViewModel() {
        // Activity-scoped, so every fragment in this activity reads the same recording list.
        dataRecordingViewModel = ViewModelProvider(requireActivity()).get(DataRecordingViewModel::class.java)
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_charts)
        lpiLoading = view.findViewById(R.id.lpi_loading)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The adapter provides its own ItemTouchHelper, which must be attached to this
        // RecyclerView to handle item gestures.
        val itemTouchHelper = adapter.getItemTouchHelper()
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun showLoading(key: Int, visible: Boolean) {
        progressMap[key] = visible
        // Hiding one source keeps the bar up while another is still loading. For example, with key
        // 1 true, showLoading(2, false) still leaves it VISIBLE.
        val activelyLoading = visible || progressMap.values.any { it }
        lpiLoading.visibility = if (activelyLoading) View.VISIBLE else View.INVISIBLE
    }
}
