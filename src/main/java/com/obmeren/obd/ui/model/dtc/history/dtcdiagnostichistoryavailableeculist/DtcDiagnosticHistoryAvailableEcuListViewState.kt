/*
 * Describes what the ECU history list renders: a loading state holding raw history records, or a
 * display state with prepared data.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnostichistoryavailableeculist

import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetails

sealed class DtcDiagnosticHistoryAvailableEcuListViewState {
    /**
     * The record list may be null.
     */
    data class Loading(val dtcDiagnosticsDetails: List<DtcHistoryWithEcuDetails>?) :
        DtcDiagnosticHistoryAvailableEcuListViewState()

    /**
     * Carries its own loading flag, so data can stay shown while loading.
     */
    data class Display(
        val isLoading: Boolean,
        val dtcDiagnosticHistoryAvailableEcuData: DtcDiagnosticHistoryAvailableEcuData,
    ) :
        DtcDiagnosticHistoryAvailableEcuListViewState()
}
