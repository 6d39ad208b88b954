/*
 * Shows the saved trips held by a view model shared with the activity, in either a plain list mode
 * or a select mode for removing entries. onViewCreated registers a menu provider and a back
 * callback, binds the views, then observes viewStateLiveData and sideEffectsFlow. Display states
 * go to displayData, which builds the adapter once and afterwards only swaps its list and mode.
 * Item clicks, menu actions and back presses are sent to the view model as events, and it answers
 * with side effects such as navigating to one trip's detail screen.
 */
package com.obmeren.obd.ui.fragments.triplog

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.statistic.model.TripModelWrapper
import com.obmeren.obd.model.trip.TripModel
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity
import com.obmeren.obd.ui.adapter.triplog.TripRecyclerViewAdapter
import com.obmeren.obd.ui.listener.recyclerview.ItemClickListener
import com.obmeren.obd.ui.listener.recyclerview.RecyclerViewItemTouchListener
import com.obmeren.obd.ui.model.triplogs.TripLogsEvent
import com.obmeren.obd.ui.model.triplogs.TripLogsSideEffectsEvent
import com.obmeren.obd.ui.model.triplogs.TripLogsViewState
import com.obmeren.obd.ui.viewmodel.triplogs.TripLogsHostViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class TripLogsFragment : Fragment(R.layout.fragment_trip_logs) {


    private lateinit var tvMessage: TextView
    private lateinit var rvLogs: RecyclerView

    private val tripLogsHostViewModel: TripLogsHostViewModel by activityViewModels()

    /**
     * Created enabled, but each Display state resets it to that state's select mode. The handler
     * disables itself after sending BackPress, so while it stays disabled the re-dispatch in the
     * side-effect collector reaches the next registered callback instead of returning here.
     */
    private val onBackPressedCallBackListener = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            tripLogsHostViewModel.obtainEvent(TripLogsSideEffectsEvent.BackPress)
            this.isEnabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.menu_edit_trip_logs) {
                    tripLogsHostViewModel.obtainEvent(
                        TripLogsEvent.ClickEditeLogsFromMenu(isSelectMode = true)
                    )
                    return true
                } else if (menuItem.itemId == R.id.menu_clear_trip_logs) {
                    // The adapter exists only after the first non-empty Display state. Before that
                    // the cast yields null and the click is consumed without sending any event.
                    val tripRecyclerViewAdapter = rvLogs.adapter as? TripRecyclerViewAdapter
                    tripRecyclerViewAdapter?.let {
                        tripLogsHostViewModel.obtainEvent(
                            TripLogsEvent.ClickRemoveLogsFromMenu(
                                tripRecyclerViewAdapter.getIdCheckedItems()
                            )
                        )
                    }
                    return true
                }
                return false
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)

                val clearMenuItem = menu.findItem(R.id.menu_clear_trip_logs)
                val editMenuItem = menu.findItem(R.id.menu_edit_trip_logs)

                // Clear is shown only in select mode and edit only outside it, so exactly one of
                // the two is visible for each Display state.
                tripLogsHostViewModel.viewStateLiveData.observe(viewLifecycleOwner) {
                    when (it) {
                        is TripLogsViewState.Error -> {

                        }
                        is TripLogsViewState.Display -> {
                            clearMenuItem.isVisible = it.isSelectMode
                            editMenuItem.isVisible = !it.isSelectMode
                        }
                        is TripLogsViewState.Loading -> {

                        }
                    }
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        this.requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, onBackPressedCallBackListener
        )

        // Must run before the observers, because displayData reads the lateinit views.
        initView(view)
        addViewModelObservers()
    }

    private fun addViewModelObservers() {
        tripLogsHostViewModel.viewStateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is TripLogsViewState.Error -> {

                }
                is TripLogsViewState.Display -> {
                    // Back is intercepted only while select mode is on. Otherwise the dispatcher
                    // handles it normally.
                    onBackPressedCallBackListener.isEnabled = it.isSelectMode
                    displayData(it.data, it.isSelectMode)
                }
                is TripLogsViewState.Loading -> {

                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled on stop and restarted on start, so side effects are handled
            // only while the view is at least started. launchIn(this) ties the collector to that
            // repeating scope.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tripLogsHostViewModel.sideEffectsFlow
                    .onEach { event ->
                        when (event) {
                            is TripLogsSideEffectsEvent.ShowLogDetailsScreen -> {
                                // The key must match what the destination reads to find the trip.
                                val params = bundleOf("id_log" to event.logId)
                                findNavController().navigate(
                                    R.id.singleTripLogFragment,
                                    params
                                )
                            }
                            TripLogsSideEffectsEvent.DisplayDialogAbout -> {

                            }

                            is TripLogsSideEffectsEvent.BackPress -> {
                                requireActivity().onBackPressedDispatcher.onBackPressed()
                            }

                            is TripLogsSideEffectsEvent.ShareScreen -> {

                            }

                            is TripLogsSideEffectsEvent.ShowDatePickerDialog -> {

                            }
                        }

                    }.launchIn(this)
            }
        }
    }

    /**
     * On an empty list the message is shown and the list hidden, while the adapter is left as it
     * was. For example, a state of [] followed by [a, b] first shows the message, then creates the
     * adapter with two wrappers.
     */
    private fun displayData(data: List<TripModel>, isSelectMode: Boolean) {
        if (data.isEmpty()) {
            showMessage()
            rvLogs.isVisible = false
            return
        } else {
            hideMessage()
            rvLogs.isVisible = true
        }

        val items = parsingData(data)

        // The adapter and its touch listener are created only once, so later states do not stack
        // extra listeners.
        if (rvLogs.adapter == null) {
            rvLogs.layoutManager = LinearLayoutManager(context)
            rvLogs.adapter = TripRecyclerViewAdapter(items, isSelectMode)
            rvLogs.addOnItemTouchListener(
                RecyclerViewItemTouchListener(rvLogs, object : ItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Opens the purchase screen only when isFree is set and none of the three
                        // unlock flags is set. For example, with isFree and isFreezeFrameUnlocked
                        // both true, the click passes through to the log lookup.
                        if (Settings.getInstance(App.getInstance())
                                .isFree && !Settings.getInstance(App.getInstance())
                                .isFullAppSubsPurchased && !Settings.getInstance(App.getInstance())
                                .isFreezeFrameUnlocked && !Settings.getInstance(App.getInstance())
                                .isDiagnosticsEditionOwned
                        ) {
                            startActivity(
                                Intent(
                                    requireActivity(), PurchaseActivity::class.java
                                )
                            )
                            return
                        }
                        // The position is resolved against the adapter's list at click time.
                        // getOrNull covers a position outside that list, and a null id sends no
                        // event.
                        val clickedLogId =
                            (rvLogs.adapter as? TripRecyclerViewAdapter)?.getTripsList()
                                ?.getOrNull(position)?.getTripModel()?.id
                        if (clickedLogId != null) {
                            tripLogsHostViewModel.obtainEvent(
                                TripLogsEvent.ClickLogItem(clickedLogId)
                            )
                        }
                    }
                })
            )
        } else {
            (rvLogs.adapter as? TripRecyclerViewAdapter)?.apply {
                // Replaces the list before applying the mode, so the mode is applied to the new
                // items.
                setTripsList(items)
                updateMode(isSelectMode)
            }
        }
    }

    /**
     * Wraps each model one to one and keeps the order, so adapter positions match the state's
     * list.
     */
    private fun parsingData(data: List<TripModel>) = data.map { tripModel ->
        TripModelWrapper(tripModel)
    }

    private fun showMessage() {
        tvMessage.isVisible = true
        tvMessage.text = getString(R.string.text_error_trips)
    }

    private fun hideMessage() {
        tvMessage.isVisible = false
    }

    private fun initView(view: View) {
        tvMessage = view.findViewById(R.id.tv_message)
        rvLogs = view.findViewById(R.id.rv_logs)
    }

}
