/*
 * Row data for one ECU's diagnostics: its name, DTC count, status and command id. It is not an
 * EcuDtcListItem.
 */
package com.obmeren.obd.ui.model.dtc

import com.obmeren.obd.model.UiDtcCmdStatus

data class EcuListDiagnosticItem(
    val ecuName: String,
    val dtcNumber: Int,
    val indicatorStatus: UiDtcCmdStatus,
    val diagnosticCmdId: String
)
