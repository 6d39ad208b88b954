/*
 * Screen states: Loading carries raw history rows, possibly null, while Display carries converted
 * items along with selection and loading flags.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory

import com.obmeren.obd.data.database.room.features.dtc.history.GeneralDtcHistory

sealed class DtcDiagnosticDetailsHistoryViewState {

    /**
     * These rows are database entities, not DtcDiagnosticHistoryItem, so Display needs them mapped
     * first.
     */
    data class Loading(
        val dtcDiagnosticHistoryItems: List<GeneralDtcHistory>?,
    ) : DtcDiagnosticDetailsHistoryViewState()

    data class Display(
        val isSelectionMode : Boolean,
        val isLoading : Boolean,
        val items: List<DtcDiagnosticHistoryItem>
    ) : DtcDiagnosticDetailsHistoryViewState()
}
