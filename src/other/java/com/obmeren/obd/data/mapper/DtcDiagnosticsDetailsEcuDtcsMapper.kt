/*
 * Rebuilds EcuDtc display rows from stored DTC detail records, reversing the string storage done
 * by DtcDetailsDataContainersMapper. For each record, the status byte is re-parsed by the parser
 * that matches the stored protocol name. The priority is restored from its stored name, the
 * description is looked up again from the two-byte code, and the failure-type resource is derived
 * from the hex code. A null input or null record list yields an empty list.
 */
package com.obmeren.obd.data.mapper

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticsDetailsDataContainer
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb.FailureTypeByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcKwpStatusByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcStatusByteProtocolType
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcUdsStatusByteParser
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc

class DtcDiagnosticsDetailsEcuDtcsMapper : Mapper<DtcDiagnosticsDetailsDataContainer, List<EcuDtc>> {

    override fun map(inputModel: DtcDiagnosticsDetailsDataContainer?) = mutableListOf<EcuDtc>().apply {
        // Priority falls back to TESTS_NOT_COMPLETED when fromName gives null. The description is
        // not stored; it is fetched again from DtcDescriptionProvider on every mapping.
        inputModel?.dtcDetailsDataContainerList.orEmpty().forEach { detailsDataContainer ->
            add(
                EcuDtc(
                    statusByteDefinition = when {
                        // The protocol type is stored as a string, so it is matched against each
                        // enum constant's name, and the parser is picked by that match.
                        detailsDataContainer.dtcStatusProtocolType == DtcStatusByteProtocolType.KWP.name -> {
                            DtcKwpStatusByteParser().parse(detailsDataContainer.dtcStatusByte)
                        }

                        detailsDataContainer.dtcStatusProtocolType == DtcStatusByteProtocolType.UDS.name -> {
                            DtcUdsStatusByteParser().parse(detailsDataContainer.dtcStatusByte)
                        }

                        else -> {
                            // Any stored name other than KWP or UDS reaches here. The following
                            // orEmpty then gives an empty status definition instead of null.
                            null
                        }
                    }.orEmpty(),
                    priority = DtcPriorityLevel.fromName(detailsDataContainer.dtcPriorityLevelName) ?: DtcPriorityLevel.TESTS_NOT_COMPLETED,
                    title = detailsDataContainer.dtcTitle,
                    stringResOrSimpleDescription = DtcDescriptionProvider.getCodeDescriptionByBrands(
                        detailsDataContainer.formatted2ByteDtcCode,
                    ),
                    ftbDefinitionStringRes = detailsDataContainer.hexDtcCode.getFtbStringRes(FailureTypeByteParser()),
                ),
            )
        }
    }
}
