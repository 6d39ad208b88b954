/*
 * Builds the record saved for one DTC diagnostics run from the executed command wrappers. Only
 * wrappers whose command is a DtcContainerCommand are used. Each one becomes an ECU record named
 * after the command, holding the flattened DTCs from DtcDetailsContainerListMapper, their count
 * and an indicator status name. The counts are summed into a GeneralDtcHistory header, together
 * with the given timestamp and the active vehicle profile's brand. EcuListDiagnosticItemsMapper
 * and DtcDiagnosticsDetailsEcuDtcsMapper later read these records back.
 */
package com.obmeren.obd.data.mapper.dtc.history

import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.GeneralDtcHistory
import com.obmeren.obd.data.mapper.DualMapper
import com.obmeren.obd.data.mapper.getStatus
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.service.UiObdCommandWrapper

class DtcHistoryWithEcuDetailsContainerMapper :
    DualMapper<List<UiObdCommandWrapper>, Long, DtcHistoryWithEcuDetailsContainer> {

    override fun map(
        uiObdCmdWrapperList: List<UiObdCommandWrapper>,
        savingDtcDiagnosticsTimestamp: Long
    ): DtcHistoryWithEcuDetailsContainer {
        val dtcHistoryDetailsEcuList = mutableListOf<DtcHistoryEcuDetailsContainer>()
        // Counts DtcContainerCommand wrappers, not the ECUs inside their responses.
        var ecusNumber = 0
        var allEcusDtcNumber = 0
        for (uiObdCommandWrapper in uiObdCmdWrapperList.filter { it.command is DtcContainerCommand }) {
            // The cast relies on the filter above having kept only DtcContainerCommand wrappers.
            val dtcContainerCommand = uiObdCommandWrapper.command as DtcContainerCommand

            val dtcDetailsContainerList =
                DtcDetailsContainerListMapper().map(dtcContainerCommand.responseV2)

            // A null list from the mapper, which comes from a null, empty or lone-ErrorEcu
            // response, counts as zero DTCs and is stored as an empty list.
            val ecuDtcsNumber = dtcDetailsContainerList?.size ?: 0
            val ecuName = dtcContainerCommand.metadata.cmdName
            // Stored as the enum name so that EcuListDiagnosticItemsMapper can restore it with
            // valueOf.
            val indicatorStatus = getEcuDtcDiagnosticStatus(dtcContainerCommand.responseV2).name
            val dtcHistoryDetailsEcu =
                DtcHistoryEcuDetailsContainer(
                    ecuName = ecuName,
                    dtcNumber = ecuDtcsNumber,
                    indicatorStatusName = indicatorStatus,
                    dtcDetailsContainerList = dtcDetailsContainerList.orEmpty()
                )

            // For example, commands yielding 4, 0 and 1 DTCs give allEcusDtcNumber 5 and
            // ecusNumber 3.
            allEcusDtcNumber += ecuDtcsNumber
            ecusNumber++
            dtcHistoryDetailsEcuList.add(dtcHistoryDetailsEcu)
        }


        // The vehicle name is read from the active profile's brand at mapping time rather than
        // passed in.
        val dtcDiagnosticsDetails = GeneralDtcHistory(
            diagnosticsTimestamp = savingDtcDiagnosticsTimestamp,
            vehicleName = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().brand,
            checkedEcuNumber = ecusNumber,
            allEcusDtcNumber = allEcusDtcNumber
        )
        return DtcHistoryWithEcuDetailsContainer(
            dtcDiagnosticsDetails,
            dtcHistoryDetailsEcuList
        )
    }

    /**
     * Reduces a response to one status the same way EcuListDiagnosticMapper does. Starting from
     * POSITIVE, each ECU with a result merges in the status of its DTC list, keeping the one with
     * the lower weight. Null, empty or lone-ErrorEcu responses stay POSITIVE, and ECUs without a
     * result are skipped.
     */
    private fun getEcuDtcDiagnosticStatus(
        ecusDtcsResponse: CmdResponse<DtcResult, Error>?,
    ): UiDtcCmdStatus {
        val ecuList = ecusDtcsResponse?.ecuList

        if (ecuList.isNullOrEmpty() || (ecuList.size == 1 && (ecuList[0] is ErrorEcu))) {
            return UiDtcCmdStatus.POSITIVE
        }

        var ecuIndicatorStatus = UiDtcCmdStatus.POSITIVE
        for (ecu in ecuList.filterNot { it is ErrorEcu }) {
            val dtcResultForEcu = ecusDtcsResponse.getResult(ecu) ?: continue

            ecuIndicatorStatus = getHigherPriority(
                dtcResultForEcu.dtcList.getStatus(),
                ecuIndicatorStatus
            )
        }

        return ecuIndicatorStatus
    }

    private fun getHigherPriority(
        status: UiDtcCmdStatus,
        other: UiDtcCmdStatus
    ): UiDtcCmdStatus {
        // When the weights are equal, the running value other is kept.
        return if (status.weight < other.weight) status else other
    }

}
