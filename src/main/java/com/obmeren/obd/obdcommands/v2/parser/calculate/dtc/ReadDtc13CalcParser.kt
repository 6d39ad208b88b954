/*
 * Decodes each ECU's reply lines into a DtcResult of two-byte codes, all marked CONFIRMED. Error
 * lines are recorded through DefaultErrorParser, and the data of positive lines is joined by
 * concatPositiveResult. processRepetitiveSymbols zeroes filler blocks before RawDtcParser builds
 * the models and DtcDescriptionProvider adds brand descriptions. Errors and results are stored
 * independently, so an ECU can get both.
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

class ReadDtc13CalcParser : CalculationParser<DtcResult, Error> {

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, lines) ->
            val rawDtcData = StringBuilder()
            // Counts only lines that passed the error check, so the first positive line is the one
            // stripped of 4 characters even when errors came before it.
            var counter = 0
            lines.forEach { line ->
                when (val error = DefaultErrorParser.checkForError(cmd, line)) {
                    null -> {
                        concatPositiveResult(rawDtcData, line, counter, responseBody.protocol)
                        counter++
                    }
                    else -> response.setError(ecu, DefaultError(error))
                }
            }

            // Set even when stripping left no data, which lets the else branch report an empty
            // list instead of nothing.
            val hasPositiveResult = counter > 0
            val positiveResponseLine = rawDtcData.toString()
            if (positiveResponseLine != "") {
                val normalizedInputData = processRepetitiveSymbols(positiveResponseLine)
                // The priority is fixed rather than read from the reply, so every code from this
                // parser is CONFIRMED.
                val listDtcModels = RawDtcParser().parse2ByteRawDtc(ecu.id, normalizedInputData, DtcPriority.CONFIRMED)
                listDtcModels.forEach { modelDtc ->
                    modelDtc.descriptionByBrands = DtcDescriptionProvider.getCodeDescriptionByBrands(modelDtc.formatted2ByteDtcCode)
                }
                response.setResult(ecu, DtcResult(listDtcModels))
            } else {
                // there are no DTCs
                if (hasPositiveResult) {
                    // Reached only when positive lines existed but carried no data. An ECU with
                    // only error lines gets no result entry.
                    response.setResult(ecu, DtcResult(emptyList()))
                }
            }
        }
        return response
    }

    /**
     * The first positive line always loses 4 characters. On CAN, later lines are appended whole,
     * while on other protocols each later line loses 2. For example, non-CAN lines "1234ABCD" and
     * "56EF01" join to "ABCDEF01".
     */
    private fun concatPositiveResult(rawDtcData: StringBuilder, line: String, counter: Int, protocol: ObdProtocol) {
        if (protocol.isCanProtocol()) {
            if (counter == 0) {
                rawDtcData.append(line.substring(4))
            } else {
                rawDtcData.append(line)
            }
        } else {
            if (counter == 0) {
                rawDtcData.append(line.substring(4))
            } else {
                rawDtcData.append(line.substring(2))
            }
        }
    }

    // Replaces filler blocks (AAAA / FFFF) with zeros
    private fun processRepetitiveSymbols(rawData: String): String {
        var processedString = rawData

        var i = 0
        // Checks only blocks starting at multiples of 4: "0133AAAAFFFF" becomes "013300000000",
        // and a trailing partial block is left untouched.
        while (i + 4 <= processedString.length) {
            val substring = processedString.substring(i, i + 4)
            if (substring == "AAAA" || substring == "FFFF") {
                // The replacement keeps the length unchanged, so the 4-character stepping stays
                // aligned.
                processedString = processedString.replaceRange(i, i + 4, "0000")
            }
            i += 4
        }

        return processedString
    }
}
