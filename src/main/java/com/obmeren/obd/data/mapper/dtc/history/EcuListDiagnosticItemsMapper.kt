/*
 * Turns a stored diagnostics session into one list row per saved ECU record, with its display
 * name, DTC count, indicator status and record id; a null session or a session with no records
 * gives an empty list.
 */
package com.obmeren.obd.data.mapper.dtc.history

import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetailsContainer
import com.obmeren.obd.data.mapper.Mapper
import com.obmeren.obd.data.mapper.getString
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

class EcuListDiagnosticItemsMapper :
    Mapper<DtcHistoryWithEcuDetailsContainer?, List<EcuListDiagnosticItem>> {

    override fun map(
        inputModel: DtcHistoryWithEcuDetailsContainer?
    ): List<EcuListDiagnosticItem> {
        // valueOf throws IllegalArgumentException when the stored indicator status name matches no
        // UiDtcCmdStatus constant; DtcHistoryWithEcuDetailsContainerMapper writes the enum's own
        // name, so those values round-trip. The record id is converted to a string to serve as
        // diagnosticCmdId.
        return inputModel?.dtcHistoryEcuDetailsContainerList.orEmpty()
            .map { dtcHistoryEcuDetailsContainer: DtcHistoryEcuDetailsContainer ->
                EcuListDiagnosticItem(
                    ecuName = getString(dtcHistoryEcuDetailsContainer.ecuName),
                    dtcNumber = dtcHistoryEcuDetailsContainer.dtcNumber,
                    indicatorStatus =
                    UiDtcCmdStatus.valueOf(dtcHistoryEcuDetailsContainer.indicatorStatusName),
                    diagnosticCmdId = dtcHistoryEcuDetailsContainer.detailsId.toString()
                )
            }
    }
}
