/*
 * One-off effects for the history screen. Because they subclass the screen event type, they can be
 * passed anywhere a DtcDiagnosticDetailsHistoryEvent is accepted.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory

import android.os.Bundle

sealed class DtcDiagnosticDetailsHistorySideEffectsEvent : DtcDiagnosticDetailsHistoryEvent() {
    /**
     * actionId is nullable and the bundle optional, so a start request may lack either.
     */
    data class StartScreen(val actionId: Int?, val bundle: Bundle? = null) : DtcDiagnosticDetailsHistorySideEffectsEvent()
    data class BackPress(val isSelectionMode : Boolean) : DtcDiagnosticDetailsHistorySideEffectsEvent()
}
