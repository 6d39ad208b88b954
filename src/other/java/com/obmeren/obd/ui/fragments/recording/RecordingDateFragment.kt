/*
 * Lists recording date ranges from the activity-scoped DataRecordingViewModel as cards, newest
 * first. The cards are rebuilt each time the observed list changes. Tapping one stores its range
 * in the view model and navigates to parameter selection with a title argument.
 */
package com.obmeren.obd.ui.fragments.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.model.base.OnCallBackListener
import com.obmeren.obd.ui.adapter.RecordingDateRecyclerViewAdapter
import com.obmeren.obd.ui.viewmodel.recording.DataRecordingViewModel
import com.obmeren.obd.util.recording.dateitems.CardRecordingDateModel
import com.obmeren.obd.util.recording.repository.RecordingDateModel
import java.util.Collections

class RecordingDateFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecordingDateRecyclerViewAdapter
    private lateinit var dataRecordingViewModel: DataRecordingViewModel

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_recording_date)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initViewModel() {
        // Scoping to the activity gives this fragment the same view model instance as any other
        // fragment of that activity.
        dataRecordingViewModel = ViewModelProvider(requireActivity()).get(DataRecordingViewModel::class.java)
        dataRecordingViewModel.setObserverDateList(this, Observer {
            updateView(it)
        })
    }

    private fun innitOnCallBackListener(cardRecordingDateModel: CardRecordingDateModel): OnCallBackListener {
        // Both callback arguments are ignored; the captured card supplies dateFrom and dateTo, and
        // the range is stored before navigating.
        return OnCallBackListener { _, _ ->
            dataRecordingViewModel.setDate(
                cardRecordingDateModel.dateFrom,
                cardRecordingDateModel.dateTo
            )

            run {
                val action = DataRecordingHostFragmentDirections.actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
                    getString(R.string.txt_selecte_params))
                NavHostFragment.findNavController(this).navigate(action)
            }
        }
    }

    private fun updateView(list: List<RecordingDateModel>?) {
        list?.let {
            // newest end date first
            Collections.sort(it) { o, o1 ->
                o.dateTo.compareTo(o1.dateTo) * -1
            }
            val items: MutableList<CardRecordingDateModel> = ArrayList()
            it.forEach {
                val cardRecordingDateModel = CardRecordingDateModel(it.dateFrom, it.dateTo)
                cardRecordingDateModel.onCallBackListener = innitOnCallBackListener(cardRecordingDateModel)
                items.add(cardRecordingDateModel)
            }
            // The first non-null list creates the adapter and later lists update it; a null list
            // leaves the cards as they were.
            if (::adapter.isInitialized)
                adapter.updateValues(items)
            else
                adapter = RecordingDateRecyclerViewAdapter(items)
        }
        recyclerView.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_recording_date, container, false)
        // initView must run before initViewModel because an observer callback reaches updateView,
        // which uses recyclerView.
        initView(view)
        initViewModel()
        return view
    }

}
