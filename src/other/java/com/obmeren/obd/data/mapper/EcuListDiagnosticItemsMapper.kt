/*
 * Turns stored diagnostic history into summary items, one EcuListDiagnosticItem per stored details
 * entry, in stored order. The ECU name goes through getString, the stored indicator name goes back
 * to its enum constant, and the numeric details id becomes a string. A null input gives an empty
 * list.
 */
package com.obmeren.obd.data.mapper

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcHistoryWithDtcDiagnosticsDetailsDataContainer
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

/**
 * @noinspection LowerLevelModuleDependency
 */
class EcuListDiagnosticItemsMapper :
    Mapper<DtcHistoryWithDtcDiagnosticsDetailsDataContainer, List<EcuListDiagnosticItem>> {

    override fun map(inputModel: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?) = mutableListOf<EcuListDiagnosticItem>().apply {
        inputModel?.let {
            for (dtcDiagnosticsDataContainer in inputModel.dtcDiagnosticsDetails) {
                // UiDtcCmdStatus.valueOf throws IllegalArgumentException when the stored name
                // matches no constant. That stops the whole mapping, not just this entry.
                add(
                    EcuListDiagnosticItem(
                        title = getString(dtcDiagnosticsDataContainer.ecuName),
                        amount = dtcDiagnosticsDataContainer.dtcNumber,
                        indicatorStatus = UiDtcCmdStatus.valueOf(dtcDiagnosticsDataContainer.indicatorStatusName),
                        detailsId = dtcDiagnosticsDataContainer.detailsId.toString(),
                    ),
                )
            }
        }
    }
}
