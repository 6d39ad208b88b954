/*
 * Closed set of effect cases that extend DtcDiagnosticHistoryDetailsEvent, so one handler over the
 * parent type can match them alongside the other events.
 */
package com.obmeren.obd.ui.model.dtc.history.dtacdiagnostichistorydetails

sealed class DtcDiagnosticHistoryDetailsEffectsEvent : DtcDiagnosticHistoryDetailsEvent() {
    data class DisplayDialog(val isShow: Boolean) : DtcDiagnosticHistoryDetailsEffectsEvent()
    data class SearchDtcCodeScreen(
        val isActive: Boolean,
        val message: String = ""
    ) : DtcDiagnosticHistoryDetailsEffectsEvent()
}
