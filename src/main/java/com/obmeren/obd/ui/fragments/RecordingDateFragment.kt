/*
 * Shows a list of recorded time ranges, newest first, and opens a parameter screen when one is
 * tapped. The view model comes from the activity, so it is shared with other fragments on that
 * activity. Each time the date list is emitted, it is sorted and turned into card models, and each
 * card carries its own click callback. The cards go to a single adapter that is created once and
 * updated afterwards. Tapping a card stores its range in the shared view model before navigation.
 */
package com.obmeren.obd.ui.fragments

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
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener
import com.obmeren.obd.ui.adapter.RecordingDateRecyclerViewAdapter
import com.obmeren.obd.ui.viewmodel.DataRecordingViewModel
import com.obmeren.obd.util.recording.dateitems.CardRecordingDateModel
import com.obmeren.obd.util.recording.repository.RecordingDateModel
import java.util.Collections

class RecordingDateFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private var adapter: RecordingDateRecyclerViewAdapter? = null
    private lateinit var dataRecordingViewModel: DataRecordingViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_recording_date, container, false)

        initView(view)
        initViewModel()
        return view
    }

    private fun initViewModel() {
        // Scoping to requireActivity() gives every fragment of this activity the same
        // DataRecordingViewModel instance.
        dataRecordingViewModel = ViewModelProvider(requireActivity()).get(DataRecordingViewModel::class.java)
        // This is registered after initView has run, so recyclerView is already set when the first
        // update arrives.
        dataRecordingViewModel.setObserverDateList(this) { value ->
            updateView(value)
        }
    }

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_recording_date)

        recyclerView.layoutManager = LinearLayoutManager(context)

    }

    private fun updateView(values: List<RecordingDateModel>?) {
        // A null list leaves the adapter unchanged and only reattaches it below.
        if (values != null) {
            // Newest records first
            Collections.sort(values) { o1: RecordingDateModel, o2: RecordingDateModel ->
                if (o1.dateTo < o2.dateTo) {
                    return@sort 1
                } else if (o1.dateTo > o2.dateTo) {
                    return@sort -1
                } else {
                    return@sort 0
                }
            }

            var cardDateList = mutableListOf<CardRecordingDateModel>()

            for (dateItem in values) {

                val dateModel = CardRecordingDateModel(dateItem.dateFrom, dateItem.dateTo)
                // Each card's callback captures that card's own model, so a tap reports the range
                // that was tapped.
                dateModel.onCallBackListener = innitOnCallBackListener(dateModel)
                cardDateList.add(dateModel)
            }

            // The adapter is built from the first non-null list and reused afterwards, taking new
            // lists through updateValues.
            if (adapter != null) adapter!!.updateValues(cardDateList) else adapter =
                RecordingDateRecyclerViewAdapter(cardDateList)
        }
        // This also runs when values is null. If no list has arrived yet, adapter is still null
        // and the list stays empty.
        recyclerView.adapter = adapter
    }

    private fun innitOnCallBackListener(model: CardRecordingDateModel) : OnCallBackListener {
        return OnCallBackListener { holder, view ->

            dataRecordingViewModel.setDate(model.dateFrom, model.dateTo)

            // The action belongs to DataRecordingHostFragment, the navigation destination this
            // page is shown within, and it is passed a localized title string.
            val action = DataRecordingHostFragmentDirections.actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(getString(
                R.string.txt_selecte_params)
            )
            NavHostFragment.findNavController(this@RecordingDateFragment).navigate(action)

        }
    }


}
