/*
 * Turns raw per-ECU replies into lists of trouble codes with descriptions. For each ECU, lines
 * without an error are joined into one hex string, with their headers removed, while error lines
 * are stored as that ECU's error. The joined string has its filler chunks replaced with zeros, is
 * split into 3-byte codes, and each code is given its descriptions by brand before the list is
 * stored as that ECU's result.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.parser.RawDtcParser
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ReadDtcByStatus1802CalcParser : CalculationParser<DtcResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error> {

    override fun parse(
        cmd: String,
        responseBody: ResponseBody
    ): CmdResponse<DtcResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error> {
        val cmdResponse =
            CmdResponse<DtcResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error>()

        responseBody.result.forEach { (ecu, data) ->
            var subRawResult = StringBuilder()
            var isPositive = false
            // Tells concatPositiveResult whether this line is the first positive one, which
            // decides how much header it strips.
            var positiveResponseCounted = 0

            // Parse data
            data.forEach {
                // A null return means this line is a positive reply.
                val error = DefaultErrorParser.checkForError(cmd, it)
                if (error == null) {

                    concatPositiveResult(
                        subRawResult,
                        it,
                        positiveResponseCounted,
                        responseBody.protocol
                    )

                    isPositive = true
                    positiveResponseCounted++
                } else {
                    // Error lines do not stop the loop, so positive lines from the same ECU are
                    // still gathered.
                    cmdResponse.setError(ecu, DefaultError(error))
                }
            }

            val rawDtcResponse = subRawResult.toString()
            if (rawDtcResponse != "") {

                val result = processRepetitiveSymbols(rawDtcResponse)

                val dtcList = RawDtcParser().parse3ByteRawDtc(
                    ecu.id,
                    result,
                    responseBody.protocol
                )
                // Descriptions are looked up by the 2-byte form of each code, so the mask byte
                // plays no part in the lookup.
                dtcList.forEach { model ->
                    model.descriptionByBrands = DtcDescriptionProvider
                        .getCodeDescriptionByBrands(model.formatted2ByteDtcCode)
                }
                cmdResponse.setResult(ecu, DtcResult(dtcList))

            } else if (isPositive) {
                cmdResponse.setResult(ecu, DtcResult(emptyList()))
            }
        }

        return cmdResponse
    }

    /**
     * The first positive line always loses its first 4 characters. On CAN, later lines are
     * appended whole, and on other protocols they lose 2. For example, non-CAN "5802123401" then
     * "58567801" gives "123401567801". Lines shorter than the cut throw
     * StringIndexOutOfBoundsException.
     */
    private fun concatPositiveResult(
        rawResult: StringBuilder,
        data: String,
        positiveResponseCounted: Int,
        protocol: ObdProtocol
    ) {
        if (protocol.isCanProtocol()) {
            if (positiveResponseCounted == 0) {
                rawResult.append(data.substring(4))
            } else {
                rawResult.append(data)
            }
        } else {
            if (positiveResponseCounted == 0) {
                rawResult.append(data.substring(4))
            } else {
                rawResult.append(data.substring(2))
            }
        }
    }

    /**
     * Every DTC consists of 2 byte code and one mask byte (6 hex symbols).
     * Repetitive 3 byte chunks AAAAAA or FFFFFF are parsed as a zero 3 byte
     * */
    private fun processRepetitiveSymbols(rawData: String): String {
        var result = rawData

        var index = 0
        // Steps through whole 6-character chunks from index 0, so a shorter chunk at the end is
        // never checked.
        while (index + 6 <= rawData.length) {
            val sub3ByteDTC = rawData.substring(index, index + 6)
            if (sub3ByteDTC == "AAAAAA" || sub3ByteDTC == "FFFFFF") {
                // The chunks are matched in rawData but replaced in result. Each replacement has
                // the same length, so the indices in both strings stay aligned. For example,
                // "AAAAAA123456" becomes "000000123456".
                result = result.replaceRange(index, index + 6, "000000")
            }

            index += 6
        }

        return result
    }
}
