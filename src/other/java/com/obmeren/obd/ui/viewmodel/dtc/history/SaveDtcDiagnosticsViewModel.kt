/*
 * Turns a list of wrapped diagnostic commands into one history record and stores it through the
 * repository. Each DtcContainerCommand counts as one gateway and becomes an entry with its module
 * name, code rows, code count and a severity taken from its code groups; other commands are
 * skipped. The entries are wrapped with a summary holding the vehicle brand, the given id and the
 * totals. The record is saved in a coroutine only when at least one entry was built.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cmdwrapper.DtcWrapper
import com.obmeren.obd.data.database.room.features.dtc.history.DtcDetailsContainer
import dtccommand.DtcContainerCommand
import dtcgroup.DtcCodeGroup
import dtctype.DtcStatusFlag
import history.DtcHistoryEntry
import history.DtcHistoryRecord
import history.DtcHistoryRepository
import history.DtcHistorySummary
import kotlinx.coroutines.launch
import settings.AppSettings
import severity.DtcSeverity
import ui.statusText
import ui.toDetailsPriority
import ui.toSeverity

class SaveDtcDiagnosticsViewModel(private val objRepository: DtcHistoryRepository) : ViewModel() {
    private val savingData = MutableLiveData(false)
    val saving = savingData

    private val savedData = MutableLiveData(false)
    val saved = savedData
    /**
     * Set when a save is launched, before it completes.
     */
    private var lastSavedId: Long? = null


    fun saveDiagnostics(id: Long, uiObdCmdWrapperList: ArrayList<DtcWrapper>) {
        val detailsItemList = ArrayList<DtcHistoryEntry>()
        var gateways = 0
        var totalCodesCount = 0
        uiObdCmdWrapperList.forEach { dtcWrapper ->
            if (dtcWrapper.command() is DtcContainerCommand) {
                val cmd = dtcWrapper.command() as DtcContainerCommand
                // Counted for every container command, even one whose result has no codes.
                gateways++
                val resultDetails = cmd.details
                val codeList = resultDetails.result()?.let {
                    val types = it.types()
                    // A result with no types, or with a single status flag type only, gives no
                    // list; status flag types mixed with others are skipped one by one.
                    if (types.isNotEmpty() && (types.size != 1 || types[0] !is DtcStatusFlag)) {
                        val list = ArrayList<DtcDetailsContainer>()
                        types.forEach { code ->
                            if (code !is DtcStatusFlag) {
                                (it.valueFor(code) as DtcCodeGroup?)
                                    ?.let {
                                        list.addAll(
                                            it.codes.map {
                                                DtcDetailsContainer(
                                                    it.toDetailsPriority()?.name ?: "",
                                                    it.statusText(),
                                                    it.number,
                                                    it.status.name,
                                                    it.hexDtcCode,
                                                    it.formatted2ByteDtcCode
                                                )
                                            }
                                        )
                                    }
                            }
                        }
                        list
                    } else null
                }
                val codeCount = codeList?.size ?: 0
                val moduleName = cmd.ecu.name as String
                val moduleSeverity = resultDetails.result()?.let {
                    val types = it.types()
                    if (types.isNotEmpty() && (types.size != 1 || types[0] !is DtcStatusFlag)) {
                        // Starts at POSITIVE and takes any group severity whose level is lower
                        // than the one held, so the lowest level seen wins, POSITIVE included.
                        var severity = DtcSeverity.POSITIVE
                        types.forEach { code ->
                            if (code !is DtcStatusFlag) {
                                (it.valueFor(code) as DtcCodeGroup?)
                                    ?.let {
                                        val item = it.codes.toSeverity()
                                        if (item.level < severity.level) {
                                            severity = item
                                        }
                                    }
                            }
                        }
                        severity
                    } else DtcSeverity.POSITIVE
                } ?: DtcSeverity.POSITIVE
                // The entry id is null, and a missing code list is stored as an empty one with
                // count 0.
                detailsItemList += DtcHistoryEntry(
                    null,
                    moduleName,
                    codeCount,
                    moduleSeverity.name,
                    codeList.orEmpty()
                )
                totalCodesCount += codeCount
            }
        }

        // The summary id is 0L; two container commands with 2 and 0 codes give 2 gateways and 2
        // codes in total.
        val param = DtcHistorySummary(
            0L,
            AppSettings.get().vehicle.brand,
            id,
            gateways,
            totalCodesCount,
        )

        val detailsList = DtcHistoryRecord(
            param,
            detailsItemList
        )

        // With no container commands nothing is saved and lastSavedId keeps its earlier value.
        if (detailsItemList.isNotEmpty()) {
            lastSavedId = id
            viewModelScope.launch {
                objRepository.saveDiagnostics(detailsList)
            }
        }
    }

}
