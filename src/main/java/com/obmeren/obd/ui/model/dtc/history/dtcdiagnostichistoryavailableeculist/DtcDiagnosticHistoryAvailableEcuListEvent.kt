/*
 * Models the inputs the ECU history list reacts to: entering with a Long date, or clicking an item
 * with an optional Bundle.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnostichistoryavailableeculist

import android.os.Bundle

/**
 * Side-effect events subclass this sealed class too.
 */
sealed class DtcDiagnosticHistoryAvailableEcuListEvent {
    data class EnterScreen(val date: Long) : DtcDiagnosticHistoryAvailableEcuListEvent()
    data class ItemClick(val bundle: Bundle?) : DtcDiagnosticHistoryAvailableEcuListEvent()
}
