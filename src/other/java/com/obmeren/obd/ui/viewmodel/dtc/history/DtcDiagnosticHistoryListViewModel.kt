/*
 * Loads the saved diagnostic history list and turns list actions into state changes, navigation
 * events or deletions. loadList reuses the items held in listData unless forced; otherwise it
 * empties them and fetches from the repository in a coroutine before publishing Content.
 * handleAction branches on the current state: while Loading only a plain load is accepted, and in
 * Content it handles navigation, effects, refresh flags, deletion and forced refresh.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elm.elm327.obd2.eobd.obd.car.scanner.diagnostics.tool.dashboard.doctor.check.engine.torque.speed.trouble.codes.mary.R
import history.DtcHistoryRepository
import historylist.DtcListAction
import historylist.DtcListDeleteAction
import historylist.DtcListEffectAction
import historylist.DtcListItem
import historylist.DtcListNavigateAction
import historylist.DtcListOpenEcuAction
import historylist.DtcListRefreshAction
import historylist.DtcListSetItemsAction
import historylist.DtcListState
import kotlinx.coroutines.launch
import listupdate.ListUpdate
import settings.AppSettings
import ui.noop

class DtcDiagnosticHistoryListViewModel(
    private val repository: DtcHistoryRepository
) : ViewModel() {
    private val listData = MutableLiveData<MutableList<DtcListItem>>(mutableListOf())
    val stateData = MutableLiveData<DtcListState>(DtcListState.Loading())
    /**
     * Starts as a navigate action with no destination; the same value is published again after
     * each effect.
     */
    val eventData = MutableLiveData<ListUpdate>(DtcListNavigateAction(null, null))

    val state = stateData
    val events = eventData

    fun loadList(force: Boolean) {
        listData.value?.let {
            if (it.isNotEmpty() && !force) {
                listData.value = it.toMutableList()
                stateData.value = DtcListState.Content(it, false, false)
                return
            }
        }

        // Clears the held list in place and sets the same object again so listData observers see
        // the empty list.
        listData.value?.clear()
        listData.value = listData.value

        viewModelScope.launch {
            val items = repository.getHistoryItems()
            listData.value = items.toMutableList()
            stateData.value = DtcListState.Content(items, false, false)
        }
    }

    fun handleAction(action: ListUpdate) {
        val s = stateData.value
        when {
            s is DtcListState.Loading -> {
                when (action) {
                    DtcListAction.Load -> {
                        loadList(false)
                    }

                    else -> noop("Loading")
                }
            }

            s is DtcListState.Content -> {
                when (action) {
                    DtcListAction.Load -> {
                        loadList(false)
                    }

                    is DtcListNavigateAction -> {
                        eventData.value = action
                    }

                    is DtcListOpenEcuAction -> {
                        handleAction(
                            DtcListNavigateAction(
                                R.id.action_dtcDiagnosticHistoryFragment_to_dtcDiagnosticHistoryAvailableEcuListFragment,
                                action.id
                            )
                        )
                    }

                    is DtcListEffectAction -> {
                        eventData.value = action
                        // Observers active at this moment receive the effect and then the empty
                        // navigate action, so an observer attaching later gets the empty action
                        // rather than the effect.
                        eventData.value = DtcListNavigateAction(null, null)
                    }

                    is DtcListSetItemsAction -> {
                        // Only the refreshing flag changes; items and the other flag come from the
                        // current Content.
                        stateData.value = DtcListState.Content(s.items, action.refreshing, s.flag)
                    }

                    is DtcListDeleteAction -> {
                        // Ids are looked up in listData rather than in the state's items, and
                        // positions outside that list are dropped.
                        val ids = action.positions.mapNotNull {
                            listData.value?.getOrNull(it)?.id
                        }
                        val brand = AppSettings.get().vehicle.brand
                        // Only the repository is asked to delete; the held list and state change
                        // on a later load.
                        viewModelScope.launch {
                            repository.deleteList(brand, ids)
                        }
                    }

                    is DtcListRefreshAction -> {
                        loadList(true)
                    }

                }
            }
        }
    }

}
