/*
 * Summarises one DTC command response as a single list row. The row holds the command's display
 * name and id from its metadata, the DTC count summed over all ECUs, and one indicator status
 * reduced across the ECUs. It starts as POSITIVE with zero DTCs and is rebuilt after each ECU with
 * the running total and the merged status, so the last rebuild is the result.
 */
package com.obmeren.obd.data.mapper.dtc

import com.obmeren.obd.data.mapper.DualMapper
import com.obmeren.obd.data.mapper.getStatus
import com.obmeren.obd.data.mapper.getString
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

class EcuListDiagnosticMapper :
    DualMapper<CmdResponse<DtcResult, Error>, MetaData, EcuListDiagnosticItem> {

    override fun map(
        cmdResponse: CmdResponse<DtcResult, Error>?,
        cmdMetadata: MetaData
    ): EcuListDiagnosticItem {
        var totalDtcNumber = 0
        var maxStatusPriority = EcuListDiagnosticItem(
            getString(cmdMetadata.cmdName),
            totalDtcNumber,
            UiDtcCmdStatus.POSITIVE,
            cmdMetadata.id
        )

        val ecuList = cmdResponse?.ecuList
        if (ecuList.isNullOrEmpty() || (ecuList.size == 1 && ecuList[0] is ErrorEcu)) {
            // A null, empty or lone-ErrorEcu response keeps the initial row, POSITIVE with zero
            // DTCs.
            return maxStatusPriority
        }

        for (ecu in ecuList.filterNot { it is ErrorEcu }) {
            val dtcResultForEcu = cmdResponse.getResult(ecu) ?: continue
            // For example, ECUs reporting 2 and 3 DTCs give a total of 5; ECUs without a result
            // add nothing.
            totalDtcNumber += dtcResultForEcu.dtcList.size
            maxStatusPriority = EcuListDiagnosticItem(
                getString(cmdMetadata.cmdName),
                totalDtcNumber,
                getHigherPriority(
                    dtcResultForEcu.dtcList.getStatus(),
                    maxStatusPriority.indicatorStatus
                ),
                cmdMetadata.id
            )
        }
        return maxStatusPriority
    }

    /**
     * Keeps the status with the smaller weight; when the weights are equal it returns status2, the
     * running value.
     */
    private fun getHigherPriority(
        status1: UiDtcCmdStatus,
        status2: UiDtcCmdStatus
    ): UiDtcCmdStatus =
        if (status1.weight < status2.weight) status1 else status2

}
