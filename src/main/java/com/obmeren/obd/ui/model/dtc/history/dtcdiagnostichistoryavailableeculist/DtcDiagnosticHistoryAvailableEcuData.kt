/*
 * Groups two counts with a list of ECU diagnostic items; only the list can be reassigned.
 */
package com.obmeren.obd.ui.model.dtc.history.dtcdiagnostichistoryavailableeculist

import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

class DtcDiagnosticHistoryAvailableEcuData(
    val unitsCount: Int,
    val troublesCount: Int,
    var items: List<EcuListDiagnosticItem>,
)
