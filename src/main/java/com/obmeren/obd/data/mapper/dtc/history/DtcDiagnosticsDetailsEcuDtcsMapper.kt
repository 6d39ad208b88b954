/*
 * Rebuilds display DTC entries from one stored ECU history record, reversing what
 * DtcDetailsContainerListMapper stores. Each stored DTC gets brand descriptions looked up from its
 * two-byte code. Its status list is parsed again from the raw status byte, using the parser chosen
 * by its stored protocol name. Its failure-type string resource is derived from its hex code. A
 * null input or a record with no DTCs gives an empty list.
 */
package com.obmeren.obd.data.mapper.dtc.history

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetailsContainer
import com.obmeren.obd.data.mapper.Mapper
import com.obmeren.obd.data.mapper.getFtbStringRes
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb.FailureTypeByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcKwpStatusByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcUdsStatusByteParser
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc

class DtcDiagnosticsDetailsEcuDtcsMapper :
    Mapper<DtcHistoryEcuDetailsContainer?, List<EcuDtc>> {

    override fun map(
        inputModel: DtcHistoryEcuDetailsContainer?
    ): List<EcuDtc> {
        return inputModel?.dtcDetailsContainerList.orEmpty()
            .map { dtcDetailsContainer: DtcDetailsContainer ->
                val formatted2ByteDtcCode = dtcDetailsContainer.formatted2ByteDtcCode
                val descByBrands =
                    DtcDescriptionProvider.getCodeDescriptionByBrands(formatted2ByteDtcCode)

                val statusProtocolType = dtcDetailsContainer.dtcStatusProtocolType

                // Only the exact names "KWP" and "UDS" select a parser; any other stored name
                // gives no statuses, which orEmpty below turns into an empty list. A new parser is
                // built for each DTC.
                val parsedStatuses = when (statusProtocolType) {
                    "KWP" -> DtcKwpStatusByteParser().parse(
                        dtcDetailsContainer.dtcStatusByte
                    )

                    "UDS" -> DtcUdsStatusByteParser().parse(
                        dtcDetailsContainer.dtcStatusByte
                    )

                    else -> null
                }

                // When the stored priority name maps to no level, the entry falls back to
                // TESTS_NOT_COMPLETED, the same default that EcuDtcsMapper uses for live results.
                EcuDtc(
                    dtcDetailsContainer.dtcTitle,
                    DtcPriorityLevel.fromName(dtcDetailsContainer.dtcPriorityLevelName) ?: DtcPriorityLevel.TESTS_NOT_COMPLETED,
                    parsedStatuses.orEmpty(),
                    getFtbStringRes(dtcDetailsContainer.hexDtcCode, FailureTypeByteParser()),
                    descByBrands,
                )
            }
    }
}
