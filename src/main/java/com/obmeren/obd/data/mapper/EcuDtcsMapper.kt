/*
 * Turns one DTC command response into a flat list of display rows, one EcuDtc per trouble-code
 * frame. ECUs that are ErrorEcu are skipped. For each remaining ECU, cmdResponse.getResult
 * supplies its DtcResult, and every frame in its dtcList becomes a row. A null response, a null or
 * empty ECU list, or a list holding only a single ErrorEcu gives an empty mutable list.
 */
package com.obmeren.obd.data.mapper

import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb.FailureTypeByteParser
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc

class EcuDtcsMapper : Mapper<CmdResponse<DtcResult, Error>?, List<EcuDtc>> {

    override fun map(cmdResponse: CmdResponse<DtcResult, Error>?) = mutableListOf<EcuDtc>().apply {
        // A list holding only one ErrorEcu is dropped here as a whole. ErrorEcu entries mixed in
        // with real ECUs pass this check and are skipped one by one inside the loop.
        cmdResponse?.ecuList?.takeIf { it.isNotEmpty() && !(it.size == 1 && it[0] is ErrorEcu) }
            ?.let { ecus ->
                ecus.forEach { ecu ->
                    if (ecu is ErrorEcu) return@forEach

                    // A null result adds no rows for this ECU and leaves rows from other ECUs in
                    // place.
                    val dtcResponse = cmdResponse.getResult(ecu)
                    if (dtcResponse != null) {
                        dtcResponse.dtcList.size
                        // Rows follow ECU list order, then frame order within each ECU. A null
                        // priority falls back to TESTS_NOT_COMPLETED, and each frame gets a new
                        // FailureTypeByteParser.
                        dtcResponse.dtcList.forEach { frame ->
                            add(
                                EcuDtc(
                                    title = getFormattedDtc(frame),
                                    priority = getDtcPriorityLevel(frame) ?: DtcPriorityLevel.TESTS_NOT_COMPLETED,
                                    statusByteDefinition = frame.dtcStatusList,
                                    ftbDefinitionStringRes = getFtbStringRes(frame.hexDtcCode, FailureTypeByteParser()),
                                    stringResOrSimpleDescription = frame.descriptionByBrands,
                                ),
                            )
                        }
                    }
                }
            }
    }
}
