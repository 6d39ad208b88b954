/*
 * Drives a screen that lists saved diagnostic-history records for the active vehicle's brand. UI
 * events enter through obtainEvent, which picks a reduce overload by the current view state:
 * Loading accepts only EnterScreen, while Display also handles clicks, long presses, deletion,
 * reload and navigation. Loading queries the repository in a coroutine, sorts records newest
 * first, appends them to a shared item list and posts Display states. Deletion turns positions
 * into dates, removes the matching records and, if any were removed, re-enters through
 * ReloadHistory; navigation and back requests leave through a separate side-effect LiveData.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmeren.obd.R
import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticDetailsHistoryRepository
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent.EnterScreen
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent.ItemClick
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent.ItemLongPress
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent.ReloadHistory
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryEvent.RemoveItems
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistorySideEffectsEvent
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistorySideEffectsEvent.BackPress
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistorySideEffectsEvent.StartScreen
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryViewState
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryViewState.Display
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticDetailsHistoryViewState.Loading
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticHistoryItem
import com.obmeren.obd.util.EventHandler
import com.obmeren.obd.util.Log
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DtcDiagnosticHistoryViewModel @Inject constructor(
    private val dtcDiagnosticDetailsHistoryRepository: DtcDiagnosticDetailsHistoryRepository
) : ViewModel(), EventHandler<DtcDiagnosticDetailsHistoryEvent> {

    /**
     * Cached item list. Its order matches what the screen shows, so removeSelectedItems resolves
     * list positions against it.
     */
    private val _dtcDiagnosticHistoryItemsLiveData =
        MutableLiveData<MutableList<DtcDiagnosticHistoryItem>>(arrayListOf())
    /**
     * Starts as Loading, so the first event that does anything here is EnterScreen.
     */
    private val _viewStateLiveData =
        MutableLiveData<DtcDiagnosticDetailsHistoryViewState>(Loading(null))
    /**
     * Starts with StartScreen(null), which an observer receives as soon as it subscribes.
     */
    private val _sideEffectsLiveData =
        MutableLiveData<DtcDiagnosticDetailsHistorySideEffectsEvent>(StartScreen(null))

    val viewStateLiveData: LiveData<DtcDiagnosticDetailsHistoryViewState> = _viewStateLiveData

    val sideEffectsLiveData: LiveData<DtcDiagnosticDetailsHistorySideEffectsEvent> =
        _sideEffectsLiveData

    override fun obtainEvent(event: DtcDiagnosticDetailsHistoryEvent) {
        // A null state, or any state other than Loading or Display, drops the event without
        // logging.
        when (val currentState = _viewStateLiveData.value) {
            is Loading -> reduce(event, currentState)
            is Display -> reduce(event, currentState)
            else -> {}
        }
    }

    private fun reduce(
        viewEvent: DtcDiagnosticDetailsHistoryEvent,
        currentState: Loading
    ) {
        when (viewEvent) {
            EnterScreen -> loadItems()
            else -> sendErrorLogs(viewEvent.javaClass.simpleName, "Loading")
        }
    }

    private fun reduce(
        viewEvent: DtcDiagnosticDetailsHistoryEvent,
        currentState: Display
    ) {
        when (viewEvent) {
            EnterScreen -> loadItems()
            is ItemClick -> itemClick(viewEvent.bundle)
            is ItemLongPress -> changeMode(currentState.copy(selectionMode = viewEvent.selectionDetails))
            is RemoveItems -> removeSelectedItems(viewEvent.positionList)
            is ReloadHistory -> loadItems(true)
            is StartScreen -> _sideEffectsLiveData.value = viewEvent
            is BackPress -> _sideEffectsLiveData.value = viewEvent
            else -> {}
        }
    }

    private fun changeMode(currentState: Display) {
        _viewStateLiveData.value = currentState
    }

    private fun loadItems(needsToRefreshTemplate: Boolean = false) {
        val itemList = _dtcDiagnosticHistoryItemsLiveData.value
        // A non-empty cache is reused unless a refresh is forced; returning to the screen with
        // three cached items redisplays them through setItems without querying the repository.
        if (itemList.isNullOrEmpty() || needsToRefreshTemplate) {
            // The list is cleared in place, and the same instance is then reassigned so observers
            // are notified that it is now empty.
            _dtcDiagnosticHistoryItemsLiveData.value?.clear()
            _dtcDiagnosticHistoryItemsLiveData.value = _dtcDiagnosticHistoryItemsLiveData.value

            viewModelScope.launch {
                try {
                    _viewStateLiveData.postValue(Loading(null))
                    val brand = ActiveVehicleProfile.getInstance().activeVehicleProfile.brand
                    val dtcHistoryItemsList =
                        dtcDiagnosticDetailsHistoryRepository.getDtcHistoryByBrand(brand)

                    // After each record is added, the whole list is posted with isProgress true,
                    // so the UI sees a growing list; posts made before the main thread runs can be
                    // merged into the latest one.
                    dtcHistoryItemsList.sortedByDescending { it.date }.forEach { dtcHistory ->
                        val diagnosticsHistoryItem = DtcDiagnosticHistoryItem(
                            brand = dtcHistory.brand,
                            date = dtcHistory.date,
                            availableECUs = dtcHistory.unitsCount,
                            diagnosedECUs = dtcHistory.troublesCount
                        )

                        _dtcDiagnosticHistoryItemsLiveData.value?.add(diagnosticsHistoryItem)
                        _dtcDiagnosticHistoryItemsLiveData.value?.let { items ->
                            setItemsPostValue(items)
                        }
                    }
                } finally {
                    // This runs even if the query throws, so the screen always leaves Loading,
                    // showing whatever was gathered, possibly nothing.
                    val item = _dtcDiagnosticHistoryItemsLiveData.value ?: emptyList()
                    _viewStateLiveData.postValue(
                        Display(selectionMode = null, isProgress = false, items = item)
                    )
                }

            }
        } else {
            setItems(itemList)
        }
    }

    private fun setItems(list: MutableList<DtcDiagnosticHistoryItem>, isLoading: Boolean = false) {
        // The cache stores a copy, while the view state receives the list that was passed in.
        _dtcDiagnosticHistoryItemsLiveData.value = list.toMutableList()
        _viewStateLiveData.value = Display(
            selectionMode = null,
            isProgress = isLoading,
            items = list
        )
    }

    /**
     * isLoading defaults to true because this is called while records are still being appended.
     */
    private fun setItemsPostValue(list: MutableList<DtcDiagnosticHistoryItem>, isLoading: Boolean = true) {
        _dtcDiagnosticHistoryItemsLiveData.postValue(list)
        _viewStateLiveData.postValue(
            Display(
                selectionMode = null,
                isProgress = isLoading,
                items = list
            )
        )
    }

    private fun removeSelectedItems(positionList: List<Int>) {

        val timeList = arrayListOf<Long>()

        // Out-of-range positions are skipped by getOrNull. For cached dates [30, 20, 10],
        // positions [0, 2] yield [30, 10].
        positionList.forEach { positionItem ->
            _dtcDiagnosticHistoryItemsLiveData.value?.getOrNull(positionItem)?.let { deletedItem ->
                timeList.add(deletedItem.date)
            }
        }

        deleteDtcHistoryByDate(timeList)
    }

    private fun deleteDtcHistoryByDate(dateList: List<Long>) {
        // The brand is read before the coroutine starts, so deletion targets the profile that was
        // active when the request was made.
        val brand = ActiveVehicleProfile.getInstance().activeVehicleProfile.brand
        viewModelScope.launch {
            // The async block is awaited at once, so the removal finishes before the count is
            // checked.
            val removedDtcHistory = async {
                dtcDiagnosticDetailsHistoryRepository.
                removeDtcHistoryWithDtcDiagnosticsDetails(brand, dateList)

            }

            val deleted = removedDtcHistory.await()
            // A reload runs only if the repository reports at least one removal. ReloadHistory is
            // handled only in the Display state.
            if(deleted > 0) {
                obtainEvent(ReloadHistory)
            }
        }
    }

    private fun itemClick(bundle: Bundle?) {
        // Navigation goes back through obtainEvent, so it takes effect only in the Display state,
        // where StartScreen is put into the side-effect LiveData.
        obtainEvent(
            StartScreen(
                R.id.action_dtcDiagnosticHistoryFragment_to_dtcDiagnosticHistoryAvailableEcuListFragment,
                bundle
            )
        )
    }

    private fun sendErrorLogs(eventName: String, viewStateName: String) {
        Log.devMaryLog(
            "ViewModel#reduce",
            "Error Event.$eventName - ViewState.$viewStateName",
            -1
        )
    }
}
