/*
 * Shows a list of trips in a two-column grid, fed by a view model shared with the host activity.
 * The views are bound first, then the fragment subscribes to the view state. Each Display state
 * either shows a message when the trip list is empty or passes the trips and the earlier-period
 * data to the grid adapter. The adapter is built on the first non-empty state and updated in place
 * after that, while Loading and Error states leave the screen unchanged.
 */
package com.obmeren.obd.ui.fragments.triplog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper
import com.obmeren.obd.model.trip.TripModel
import com.obmeren.obd.ui.adapter.triplog.TripsReportRecyclerViewAdapter
import com.obmeren.obd.ui.model.triplogs.TripLogsViewState
import com.obmeren.obd.ui.viewmodel.triplogs.TripLogsHostViewModel

class TripReportFragment : Fragment(R.layout.fragment_trip_logs) {

    private lateinit var tvMessage: TextView
    private lateinit var rvLogs: RecyclerView

    /**
     * Scoped to the activity, so this fragment gets the same view model instance as the activity
     * and its other fragments.
     */
    private val tripLogsHostViewModel: TripLogsHostViewModel by activityViewModels()

    private fun addViewModelObservers() {
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // receives the latest state again when it is recreated.
        tripLogsHostViewModel.viewStateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TripLogsViewState.Display -> {
                    displayData(state.data, state.joinEarlyData)
                }

                is TripLogsViewState.Loading -> {
                }

                is TripLogsViewState.Error -> {
                }
            }
        }
    }

    private fun displayData(
        data: List<TripModel>,
        joinEarlyData: JoinTripsModelWrapper
    ) {
        // An empty list returns before the adapter is touched, so an existing adapter keeps its
        // previous data while hidden.
        if (data.isEmpty()) {
            showMessage()
            rvLogs.visibility = View.GONE

            return
        } else {
            hideMessage()
            rvLogs.visibility = View.VISIBLE
        }
        val joinTripsModelWrapper = JoinTripsModelWrapper(data)

        // The adapter is null only on the first non-empty state for this view, so the layout
        // manager is also set only once.
        if (rvLogs.adapter == null) {
            val gridLayoutManager = GridLayoutManager(context, 2)
            // The first item takes the full row, the rest share it two per row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) {
                        2
                    } else {
                        1
                    }
                }
            }
            rvLogs.layoutManager = gridLayoutManager
            val adapter =
                TripsReportRecyclerViewAdapter(requireContext(), joinTripsModelWrapper)
            adapter.setTripItemModelListEarlier(joinEarlyData)
            // Later states go through setJoinTripsModelWrapper instead, and the as? cast skips
            // that update if the adapter is of another type.
            rvLogs.adapter = adapter
        } else {
            (rvLogs.adapter as? TripsReportRecyclerViewAdapter)?.setJoinTripsModelWrapper(
                requireContext(),
                joinTripsModelWrapper,
                joinEarlyData
            )
        }
    }

    private fun hideMessage() {
        tvMessage.visibility = View.GONE
    }

    private fun initView(view: View) {
        tvMessage = view.findViewById(R.id.tv_message)
        rvLogs = view.findViewById(R.id.rv_logs)
    }

    private fun showMessage() {
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = getString(R.string.text_error_trips)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observer is added, because displayData reads the lateinit views.
        initView(view)

        addViewModelObservers()
    }
}
