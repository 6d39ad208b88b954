/*
 * Flattens a DTC command response into a list of records that can be stored, with one record for
 * each DTC of every ECU that is not an ErrorEcu and has a result. Each record keeps the raw status
 * byte and stores enum values as their name strings, so the history readers can rebuild statuses
 * later. When the response has no ECUs or only one ErrorEcu, it returns null rather than an empty
 * list.
 */
package com.obmeren.obd.data.mapper.dtc.history

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDetailsContainer
import com.obmeren.obd.data.mapper.Mapper
import com.obmeren.obd.data.mapper.getDtcPriorityLevel
import com.obmeren.obd.data.mapper.getFormattedDtc
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult

class DtcDetailsContainerListMapper :
    Mapper<CmdResponse<DtcResult, Error>?, List<DtcDetailsContainer>?> {

    override fun map(
        inputModel: CmdResponse<DtcResult, Error>?
    ): List<DtcDetailsContainer>? {
        val dtcDetailsContainerList = mutableListOf<DtcDetailsContainer>()
        val ecuList = inputModel?.ecuList
        // A response with two or more ErrorEcus passes this check, has all of them filtered out
        // below, and yields an empty list rather than null.
        if (ecuList.isNullOrEmpty() || (ecuList.size == 1 && (ecuList[0] is ErrorEcu))) {
            return null
        }

        for (ecu in ecuList.filterNot { it is ErrorEcu }) {
            // ECUs that have no result are skipped silently, so they add no records.
            val dtcResultForEcu = inputModel.getResult(ecu) ?: continue

            // A null priority level becomes an empty name string in the record.
            dtcDetailsContainerList.addAll(dtcResultForEcu.dtcList.map { dtc: DTCModel ->
                val dtcPriorityLevelName = getDtcPriorityLevel(dtc)?.name ?: ""
                val dtcTitle = getFormattedDtc(dtc)
                val dtcStatusByte = dtc.dtcStatusByte
                // The protocol type is stored by name; DtcDiagnosticsDetailsEcuDtcsMapper matches
                // that name against "KWP" and "UDS" to choose a status parser.
                val dtcStatusProtocolTypeName = dtc.dtcStatusProtocolType.name
                val hexCode = dtc.hexDtcCode
                val formatted2ByteDtcCode = dtc.formatted2ByteDtcCode

                DtcDetailsContainer(
                    dtcPriorityLevelName,
                    dtcTitle,
                    dtcStatusByte,
                    dtcStatusProtocolTypeName,
                    hexCode,
                    formatted2ByteDtcCode
                )
            })
        }

        return dtcDetailsContainerList
    }
}
