/*
 * Converts a live DTC command response into display entries, one per DTC, ordered by ECU and then
 * by DTC within each ECU. ErrorEcus and ECUs without a result contribute nothing. Each entry holds
 * the formatted code, the priority level, the status list taken straight from the DTC, a
 * failure-type string resource derived from the hex code, and brand descriptions. Unlike
 * DtcDetailsContainerListMapper, a null or error-only response yields an empty list rather than
 * null.
 */
package com.obmeren.obd.data.mapper.dtc

import com.obmeren.obd.data.mapper.Mapper
import com.obmeren.obd.data.mapper.getDtcPriorityLevel
import com.obmeren.obd.data.mapper.getFormattedDtc
import com.obmeren.obd.data.mapper.getFtbStringRes
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb.FailureTypeByteParser
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc

class EcuDtcsMapper : Mapper<CmdResponse<DtcResult, Error>, List<EcuDtc>> {

    override fun map(
        cmdResponse: CmdResponse<DtcResult, Error>?
    ): List<EcuDtc> {
        val ecuDtcAndIndicatorToShowList = arrayListOf<EcuDtc>()
        val ecuList = cmdResponse?.ecuList
        // Only a one-element list holding an ErrorEcu returns early; several ErrorEcus fall
        // through, are all filtered out below, and also end in an empty list.
        if (ecuList.isNullOrEmpty() || (ecuList.size == 1 && (ecuList[0] is ErrorEcu))) {
            return ecuDtcAndIndicatorToShowList
        }

        for (ecu in ecuList.filterNot { it is ErrorEcu }) {
            val dtcResultForEcu = cmdResponse.getResult(ecu) ?: continue

            for (dtc in dtcResultForEcu.dtcList) {
                val formattedDtc = dtc.getFormattedDtc()
                // A DTC without a priority level is shown as TESTS_NOT_COMPLETED.
                val dtcPriorityLevel = dtc.getDtcPriorityLevel()
                    ?: DtcPriorityLevel.TESTS_NOT_COMPLETED

                val dtcStatusList = dtc.dtcStatusList

                val hexDtcCode = dtc.hexDtcCode
                // A fresh FailureTypeByteParser is created for each DTC.
                val ftbStringRes = getFtbStringRes(hexDtcCode, FailureTypeByteParser())

                val dtcBrandDesc = dtc.getDescriptionByBrands()

                ecuDtcAndIndicatorToShowList.add(
                    EcuDtc(
                        formattedDtc,
                        dtcPriorityLevel,
                        dtcStatusList,
                        ftbStringRes,
                        dtcBrandDesc
                    )
                )
            }
        }

        return ecuDtcAndIndicatorToShowList
    }
}
