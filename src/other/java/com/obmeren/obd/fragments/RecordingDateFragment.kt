/*
 * Shows recording date ranges as cards in a list, fed by an activity-scoped
 * DataRecordingViewModel. Each incoming list is turned into cards, and tapping a card stores its
 * range in the view model and navigates to parameter selection.
 */
package com.obmeren.obd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.adapter.RecordingDateRecyclerViewAdapter
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener
import com.obmeren.obd.recording.dateitems.CardRecordingDateModel
import com.obmeren.obd.recording.repository.RecordingDateModel
import com.obmeren.obd.viewmodel.DataRecordingViewModel

class RecordingDateFragment : Fragment() {
    private lateinit var adapter: RecordingDateRecyclerViewAdapter
    private lateinit var dataRecordingViewModel: DataRecordingViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_recording_date, container, false)
        initView(view)
        // Runs after initView so recyclerView is assigned before any date-list callback reaches
        // updateView.
        initViewModel()
        return view
    }

    private fun initViewModel() {
        // Scoped to the activity, so the dates set here live in the same instance that other
        // fragments of this activity obtain.
        dataRecordingViewModel = ViewModelProvider(requireActivity()).get(
            DataRecordingViewModel::class.java
        )
        dataRecordingViewModel.setObserverDateList(this) { data -> updateView(data) }
    }
    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_recording_date)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * A null list changes nothing. Otherwise the first list creates the adapter and later lists
     * replace its values; for example, two ranges give two cards.
     */
    private fun updateView(data: MutableList<RecordingDateModel>?) {
        data?.let {
            val cardDateList = mutableListOf<CardRecordingDateModel>()
            for (item in data) {
                val dateModel = CardRecordingDateModel(item.dateFrom, item.dateTo)
                dateModel.setOnCallBackListener(innitOnCallBackListener(dateModel))
                cardDateList.add(dateModel)
            }
            if (::adapter.isInitialized)
                adapter.updateValues(cardDateList)
            else
                adapter = RecordingDateRecyclerViewAdapter(cardDateList)
        }
        // Skipped when no non-null list has arrived yet, which leaves the list without an adapter.
        if (::adapter.isInitialized)
            recyclerView.adapter = adapter
    }

    private fun innitOnCallBackListener(dateModel: CardRecordingDateModel): OnCallBackListener {
        // Both callback arguments are ignored. The range comes from the captured dateModel, so
        // each card sends its own dates.
        return OnCallBackListener {_, _ ->
            dataRecordingViewModel.setDate(dateModel.dateFrom, dateModel.dateTo)
            val action = DataRecordingHostFragmentDirections.actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
                getString(R.string.txt_selecte_params)
            )
            // The navigation controller is found through this fragment's parents, so the host's
            // action applies here.
            NavHostFragment.findNavController(this).navigate(action)
        }
    }
}
