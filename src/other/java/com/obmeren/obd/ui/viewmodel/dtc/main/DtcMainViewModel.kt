/*
 * Holds the diagnostic-trouble-code screen's list, its current state and a one-shot navigation
 * value, all exposed to the UI as LiveData. Events enter through onEvent, which dispatches on the
 * current state: while loading, only load and retry requests act, and once loaded the view model
 * also handles expanding, selection-based deletion and navigation. load resets the list and state
 * and then starts fetchDtcs in viewModelScope. Navigation events pass back through onEvent to set
 * the navigation value, which is cleared again once handled.
 */
package com.obmeren.obd.ui.viewmodel.dtc.main

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cj.DtcEntry
import cj.DtcMainState
import cj.ExpandChanged
import cj.ListItem
import cj.LoadRequested
import cj.LoadedState
import cj.LoadingItem
import cj.LoadingState
import cj.NavigateRequested
import cj.NavigationHandled
import cj.NavigationState
import cj.RetryRequested
import cj.SelectionChanged
import com.elm.elm327.obd2.eobd.obd.car.scanner.diagnostics.tool.dashboard.doctor.check.engine.torque.speed.trouble.codes.mary.R
import com.google.android.gms.internal.measurement.k3
import kotlinx.coroutines.launch
import logging.logMessage
import od.DiagnosticTemplateRepository

class DtcMainViewModel(
    val repository: DiagnosticTemplateRepository,
    val context: Context
) : ViewModel() {

    /**
     * Mutated in place and then reassigned to itself, because assigning a value, even the same
     * list, is what makes LiveData notify its observers.
     */
    val items = MutableLiveData<MutableList<ListItem>>(mutableListOf())
    /**
     * Starts as LoadingState, so events before the first load only trigger loading or are logged.
     */
    val state = MutableLiveData<DtcMainState>(LoadingState())
    val uiState: LiveData<DtcMainState> = state

    /**
     * Its idle value is NavigationState(null, null), which means there is no pending navigation.
     */
    val navigation = MutableLiveData<k3>(NavigationState(null, null))
    val navigationEvents: LiveData<k3> = navigation

    /**
     * Clears the current items, switches to the loading state and starts loading
     * in [viewModelScope] for the given [lifecycleOwner].
     */
    fun load(lifecycleOwner: LifecycleOwner) {
        // Clears the existing list and reassigns it so observers see it empty before loading
        // begins.
        items.value?.clear()
        items.value = items.value
        state.value = LoadingState()
        viewModelScope.launch {
            fetchDtcs(lifecycleOwner)
        }
    }

    fun onEvent(event: k3) {
        when (val currentState = state.value) {
            is LoadingState -> when (event) {
                is LoadRequested -> load(event.owner)
                is RetryRequested -> load(event.owner)
                else -> logMessage("Loading")
            }
            is LoadedState -> when (event) {
                is LoadRequested -> {
                    // Re-notifies list observers without changing the list. No new fetch is
                    // started here.
                    items.value = items.value
                    // Placeholder loading rows are rebuilt with the new owner, and all other rows
                    // are kept as they are.
                    val updatedItems =
                        currentState.items.map { item ->
                            if (item is LoadingItem) LoadingItem(event.owner) else item
                        }
                    state.value =
                        currentState.copy(
                            selectable = false,
                            items = updatedItems,
                            viewLifecycleOwner = event.owner
                        )
                }
                is RetryRequested -> load(event.owner)
                is NavigateRequested -> {
                    // Maps a destination name to a navigation action. An unknown name returns from
                    // onEvent, so neither the state nor the navigation value changes.
                    val navigationState =
                        when (event.destination) {
                            "DtcDiagnosticHistoryFragment" ->
                                NavigationState(
                                    actionResId =
                                    R.id.action_dtcMainFragment_to_dtcDiagnosticHistoryFragment,
                                    args = event.args
                                )
                            "ScanDtcDiagnosticTemplateFragment" ->
                                NavigationState(
                                    actionResId =
                                    R.id.action_dtcMainFragment_to_scanDtcDiagnosticTemplateFragment,
                                    args = event.args
                                )
                            "ScanAvailableEcuListFragment" ->
                                NavigationState(
                                    actionResId = R.id.action_dtcMainFragment_to_scanAvailableEcuListFragment,
                                    args = event.args
                                )
                            else -> return
                        }
                    // Re-enters onEvent while the state is still LoadedState, so the
                    // NavigationState branch below publishes the action.
                    onEvent(navigationState)
                }
                is ExpandChanged -> {
                    // Selection mode follows the expanded flag directly.
                    state.value =
                        currentState.copy(selectable = event.expanded)
                }
                is SelectionChanged -> {
                    val list = mutableListOf<Long>()
                    // Positions index into items, not into currentState.items. For example, with
                    // three items and indexes [0, 5], index 5 is skipped by getOrNull, and index 0
                    // counts only if it is a DtcEntry.
                    event.indexes.forEach { position ->
                        val item = items.value?.getOrNull(position.toInt())
                        if (item is DtcEntry) list.add(item.id)
                    }
                    viewModelScope.launch {
                        deleteDtcs(ids = list, owner = currentState.viewLifecycleOwner)
                    }
                }
                is NavigationState -> {
                    navigation.value = event
                }
                is NavigationHandled -> {
                    // Publishing the handled event and then resetting to the idle value means an
                    // observer that subscribes later receives no leftover navigation.
                    navigation.value = event
                    navigation.value = NavigationState(null, null)
                }
            }
        }
    }

}
