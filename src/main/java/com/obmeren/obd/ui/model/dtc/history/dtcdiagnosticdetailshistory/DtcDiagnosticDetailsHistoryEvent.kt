/*
 * Closed set of inputs for the diagnostic history screen; a `when` over it must cover each
 * subtype, and cases without arguments are singletons.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory

import android.os.Bundle

sealed class DtcDiagnosticDetailsHistoryEvent {
    object EnterScreen : DtcDiagnosticDetailsHistoryEvent()
    object ReloadHistory : DtcDiagnosticDetailsHistoryEvent()
    /**
     * The bundle defaults to null, so a click may carry no arguments.
     */
    data class ItemClick(val bundle: Bundle? = null) : DtcDiagnosticDetailsHistoryEvent()
    data class RemoveItems(val positionList: List<Int>) : DtcDiagnosticDetailsHistoryEvent()
    data class ItemEditClick(val isSelectionMode : Boolean) : DtcDiagnosticDetailsHistoryEvent()
}
