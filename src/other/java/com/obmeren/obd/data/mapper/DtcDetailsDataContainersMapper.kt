/*
 * Converts a DTC command response into flat DtcDetailsDataContainer records for the Room database,
 * one per trouble-code frame across all non-error ECUs. Frames are read through
 * cmdResponse.getResult for each ECU in list order. Enum values are stored as name strings, so
 * DtcDiagnosticsDetailsEcuDtcsMapper can rebuild them later.
 */
package com.obmeren.obd.data.mapper

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDetailsDataContainer
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult

class DtcDetailsDataContainersMapper : Mapper<CmdResponse<DtcResult, Error>?, List<DtcDetailsDataContainer>?> {
    override fun map(inputModel: CmdResponse<DtcResult, Error>?): List<DtcDetailsDataContainer>? {
        // Returns null rather than an empty list when the response or its ECU list is null or
        // empty, or when the list holds only one ErrorEcu. A usable ECU list with no results still
        // gives an empty list.
        return inputModel?.ecuList?.takeIf { it.isNotEmpty() && !(it.size == 1 && it[0] is ErrorEcu) }?.let { ecus ->
            mutableListOf<DtcDetailsDataContainer>().apply {
                ecus.forEach { ecu ->
                    if (ecu is ErrorEcu) return@forEach
                    inputModel.getResult(ecu)?.let { dtcResult ->
                        addAll(
                            dtcResult.dtcList.map {
                                // The priority name becomes an empty string when no level is
                                // found. The protocol type is stored by name, and the reading side
                                // compares it against the enum's name.
                                DtcDetailsDataContainer(
                                    dtcPriorityLevelName = it.getDtcPriorityLevel()?.name.orEmpty(),
                                    dtcTitle = it.getFormattedDtc(),
                                    dtcStatusByte = it.dtcStatusByte,
                                    dtcStatusProtocolType = it.dtcStatusProtocolType.name,
                                    hexDtcCode = it.hexDtcCode,
                                    formatted2ByteDtcCode = it.formatted2ByteDtcCode,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}
