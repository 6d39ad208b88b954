/*
 * Display model for one history entry, holding a raw timestamp and counts and producing the date
 * text on demand.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory

import com.obmeren.obd.util.format.formatDateTime

class DtcDiagnosticHistoryItem(
    val brand: String,
    val date: Long,
    val unitsCount: Int,
    val troublesCount: Int
) {
    /**
     * As a getter, formatDateTime runs on every read rather than once.
     */
    val formatDateTime: String
        get() = formatDateTime(date)
}
