/*
 * Adds a navigation side effect that starts a screen from a nullable action id and Bundle.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnostichistoryavailableeculist

import android.os.Bundle

sealed class DtcDiagnosticHistoryAvailableEcuListSideEffectsEvent : DtcDiagnosticHistoryAvailableEcuListEvent() {
    /**
     * The bundle defaults to null, so actionId alone suffices.
     */
    data class StartScreen(val actionId: Int?, val bundle: Bundle? = null) :
        DtcDiagnosticHistoryAvailableEcuListSideEffectsEvent()
}
