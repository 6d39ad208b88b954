/*
 * Loads the ECU entries of one saved diagnostic history record and turns screen actions into state
 * and navigation updates. The fetched entries are cached in a private LiveData, so a repeated load
 * republishes them without another repository call. handleAction checks the current state first:
 * while Loading it only accepts a load, and in Content it also maps an open-details request to a
 * NavigateEffect that observers of effects receive.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elm.elm327.obd2.eobd.obd.car.scanner.diagnostics.tool.dashboard.doctor.check.engine.torque.speed.trouble.codes.mary.R
import ecuhistory.EcuListResult
import ecuhistory.EcuListState
import ecuhistory.LoadEcuListAction
import ecuhistory.NavigateEffect
import ecuhistory.OpenDetailsAction
import history.DtcHistoryRecord
import history.DtcHistoryRepository
import kotlinx.coroutines.launch
import ui.UiAction
import ui.noop

class DtcDiagnosticHistoryAvailableEcuListViewModel(
    private val repository: DtcHistoryRepository
) : ViewModel() {
    /**
     * Holds the record from the latest fetch; it is reset to null before each new fetch, so it
     * stays null while a fetch is running.
     */
    var lastResult: DtcHistoryRecord? = null
    private val ecuListData = MutableLiveData<EcuListResult?>(null)
    val stateData = MutableLiveData<EcuListState>(EcuListState.Loading())
    /**
     * Starts as NavigateEffect(null, null), which carries no destination.
     */
    val effectData = MutableLiveData<NavigateEffect>(NavigateEffect(null, null))

    val state: LiveData<EcuListState> = stateData

    val effects: LiveData<NavigateEffect> = effectData


    fun loadEcuList(id: Long) {
        // A cached non-empty list is republished as Content without a repository call, whatever id
        // is passed; an empty cached list falls through to a new fetch.
        ecuListData.value?.let {
            if (it.items.isNotEmpty()) {
                ecuListData.value = it
                stateData.value = EcuListState.Content(it, false)
                return
            }
        }

        ecuListData.value = null
        lastResult = null

        viewModelScope.launch {
            val record = repository.getRecord(id)
            lastResult = record
            val result = EcuListResult(record.entries)
            ecuListData.value = result
            stateData.value = EcuListState.Content(result, false)
        }
    }

    fun handleAction(action: UiAction) {
        val s = stateData.value
        when {
            s is EcuListState.Loading -> {
                when (action) {
                    is LoadEcuListAction -> {
                        loadEcuList(action.id)
                    }

                    else -> noop("Loading")
                }
            }

            s is EcuListState.Content -> {
                when (action) {
                    is LoadEcuListAction -> {
                        loadEcuList(action.id)
                    }

                    is OpenDetailsAction -> {
                        // Re-enters handleAction, where the NavigateEffect branch publishes it,
                        // since the state is still Content.
                        handleAction(
                            NavigateEffect(
                                R.id.action_dtcDiagnosticHistoryAvailableEcuListFragment_to_dtcDiagnosticHistoryDetailsFragment,
                                action.id
                            )
                        )
                    }

                    is NavigateEffect -> {
                        effectData.value = action
                    }

                }
            }
        }
    }

}
