/*
 * Turns each ECU's read-DTC reply lines into a DtcResult of two-byte codes. parse drops error
 * lines via DefaultErrorParser and joins the data of positive lines through concatPositiveResult,
 * which strips leading characters by protocol. It takes one priority from the first positive line,
 * zeroes filler blocks with processRepetitiveSymbols, hands the string to RawDtcParser, then
 * attaches brand descriptions from DtcDescriptionProvider. Errors and results are recorded
 * independently, so one ECU can receive both.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.parser.RawDtcParser
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ObdDtcCalcParser : CalculationParser<DtcResult, Error> {

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, lines) ->
            val rawDtcData = StringBuilder()
            // Stays TESTS_NOT_COMPLETED until a positive line is seen, and only the first positive
            // line decides it.
            var dtcPriority = DtcPriority.TESTS_NOT_COMPLETED
            // Counts positive lines only, so preceding error lines do not change which line is
            // treated as the first one.
            var counter = 0
            lines.forEach { line ->
                when (val error = DefaultErrorParser.checkForError(cmd, line)) {
                    null -> {
                        if (counter == 0) {
                            dtcPriority = getObdDtcPriority(line)
                        }
                        concatPositiveResult(rawDtcData, line, counter, responseBody.protocol)
                        counter++
                    }
                    else -> response.setError(ecu, DefaultError(error))
                }
            }

            // True when any line passed the error check, even if its data was empty after
            // stripping.
            val hasPositiveResult = counter > 0
            val positiveResponseLine = rawDtcData.toString()
            // An ECU whose lines were all errors gets no result, only its errors. One with
            // positive lines but no data left gets an empty DtcResult.
            if (positiveResponseLine != "") {
                val normalizedInputData = processRepetitiveSymbols(positiveResponseLine)
                // Every code of this ECU shares the one priority, e.g. a first positive line
                // starting with 47 marks all of them PENDING.
                val listDtcModels = RawDtcParser().parse2ByteRawDtc(ecu.id, normalizedInputData, dtcPriority)
                listDtcModels.forEach { modelDtc ->
                    modelDtc.descriptionByBrands = DtcDescriptionProvider.getCodeDescriptionByBrands(modelDtc.formatted2ByteDtcCode)
                }
                response.setResult(ecu, DtcResult(listDtcModels))
            } else {
                // there are no DTCs
                if (hasPositiveResult) {
                    response.setResult(ecu, DtcResult(emptyList()))
                }
            }
        }
        return response
    }

    /**
     * On CAN, the first positive line loses 4 characters and later lines are appended whole. On
     * other protocols, every positive line loses its first 2 characters, e.g. lines "430133" and
     * "430000" give "01330000".
     */
    private fun concatPositiveResult(rawDtcData: StringBuilder, line: String, counter: Int, protocol: ObdProtocol) {
        if (protocol.isCanProtocol()) {
            if (counter == 0) {
                rawDtcData.append(line.substring(4))
            } else {
                rawDtcData.append(line)
            }
        } else {
            rawDtcData.append(line.substring(2))
        }
    }

    private fun getObdDtcPriority(firstLine: String): DtcPriority {
        // A line shorter than 2 characters gives an empty prefix, which falls to
        // TESTS_NOT_COMPLETED. Matching ignores case, so "4a" counts as ARCHIVED.
        val obdReadDtcCmdResponse = if (firstLine.length >= 2) firstLine.substring(0, 2) else ""
        return when {
            obdReadDtcCmdResponse.equals("43", true) -> DtcPriority.CONFIRMED
            obdReadDtcCmdResponse.equals("47", true) -> DtcPriority.PENDING
            obdReadDtcCmdResponse.equals("4A", true) -> DtcPriority.ARCHIVED
            else -> DtcPriority.TESTS_NOT_COMPLETED
        }
    }

    // Replaces filler blocks (AAAA / FFFF) with zeros
    private fun processRepetitiveSymbols(rawData: String): String {
        var processedString = rawData

        var i = 0
        // Only blocks starting at multiples of 4 are checked: "0133AAAAFFFF" becomes
        // "013300000000", but "0AAAA0" is unchanged. A trailing partial block is left as is.
        while (i + 4 <= processedString.length) {
            val substring = processedString.substring(i, i + 4)
            if (substring == "AAAA" || substring == "FFFF") {
                // The replacement has the same length, so later block offsets stay aligned.
                processedString = processedString.replaceRange(i, i + 4, "0000")
            }
            i += 4
        }

        return processedString
    }
}
