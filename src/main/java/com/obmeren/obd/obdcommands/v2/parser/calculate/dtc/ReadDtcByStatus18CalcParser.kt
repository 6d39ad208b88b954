/*
 * Turns the per-ECU lines of a read-DTC-by-status reply into DtcResult or error entries in one
 * CmdResponse. parse walks each ECU's lines, sends error lines to setError, and hands the rest, in
 * order, to concatPositiveResult. That method strips the first line's header and stores its DTC
 * count in the parsedDtcNumber field. The joined hex is then trimmed to that count, its all-A or
 * all-F blocks are zeroed by processRepetitiveSymbols, it is decoded by RawDtcParser and each code
 * gets brand descriptions. Because the count lives in a field rather than a local, parse must
 * reset it before each ECU's lines are joined.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.parser.RawDtcParser
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

/**
 * Joins each ECU's positive lines into one hex string, cuts it to the DTC count from the first
 * line, and decodes it as 3-byte records. parsedDtcNumber is reset for each ECU; when no first
 * line sets it, the data is not cut.
 */
class ReadDtcByStatus18CalcParser : CalculationParser<DtcResult, Error> {
    private var parsedDtcNumber = 0
    /**
     * Counted in hex characters, not bytes: one 3-byte DTC record takes six characters of the
     * joined string.
     */
    private val BYTES_PER_DTC = 6

    private fun concatPositiveResult(
        rawResult: StringBuilder,
        line: String,
        positiveLinePosition: Int,
        protocol: ObdProtocol
    ) {
        if (protocol.isCanProtocol) {
            if (positiveLinePosition == 0) {
                // The first line carries the number of reported DTCs
                rawResult.append(line.substring(4))
                // Characters 2-3 hold the count in hex, so a first line "5802..." gives 2, and
                // parse later keeps 12 characters. The line must have at least four characters or
                // substring throws.
                parsedDtcNumber = line.replace("\\s", "").substring(2, 4).toInt(16)
            } else {
                rawResult.append(line)
            }
        } else if (positiveLinePosition == 0) {
            if (line.length < 4) {
                return
            }

            // A non-CAN first line without the "58" header adds nothing and leaves the count at
            // -1. Later lines are still appended because parse counts that line as positive.
            if (line.substring(0, 2).equals("58", ignoreCase = true)) {
                rawResult.append(line.substring(4))
                parsedDtcNumber = line.replace("\\s", "").substring(2, 4).toInt(16)
            }
        } else {
            if (line.length < 2) {
                return
            }

            // Continuation lines are appended whole, with no header removed.
            rawResult.append(line)
        }
    }

    /**
     * Replaces every block of repetitive symbols (AAAAAA or FFFFFF) with zeros.
     */
    private fun processRepetitiveSymbols(rawData: String): String {
        var res = rawData
        val length = rawData.length
        var i = 0

        // Only whole 6-character blocks aligned to the start are checked, and a trailing partial
        // block is left unchanged. The replacement has the same length, so indices stay valid:
        // "AAAAAA0123AB" becomes "0000000123AB".
        while (i + BYTES_PER_DTC <= length) {
            val dtcBytes = rawData.substring(i, i + BYTES_PER_DTC)

            if (dtcBytes == "AAAAAA" || dtcBytes == "FFFFFF") {
                res = res.replaceRange(i, i + BYTES_PER_DTC, "000000")
            }
            i += BYTES_PER_DTC
        }

        return res
    }

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()

        responseBody.result.forEach { (ecu, positiveLines) ->
            val rawResult = StringBuilder()
            // -1 means no count has been seen, so the cut below is skipped for this ECU.
            parsedDtcNumber = -1
            var positiveLinePosition = 0
            for (line in positiveLines) {
                val parsedError = DefaultErrorParser.checkForError(cmd, line)

                if (parsedError == null) {
                    concatPositiveResult(rawResult, line, positiveLinePosition, responseBody.protocol)
                    positiveLinePosition++
                } else {
                    // Error lines do not advance positiveLinePosition, so the next positive line
                    // is still treated as the first.
                    response.setError(ecu, DefaultError(parsedError))
                }
            }

            val hasPositiveResult = positiveLinePosition > 0
            var rawResultStr = rawResult.toString()
            // Cut the raw DTC data to the number of DTCs reported in the first line
            if (parsedDtcNumber >= 0 && rawResultStr.length >= parsedDtcNumber * BYTES_PER_DTC) {
                // If fewer than count × 6 characters arrived, the data is kept uncut. A count of 0
                // cuts it to an empty string, which gives an empty result below.
                rawResultStr = rawResultStr.substring(0, parsedDtcNumber * BYTES_PER_DTC)
            }

            if (rawResultStr != "") {
                rawResultStr = processRepetitiveSymbols(rawResultStr)

                val res = RawDtcParser().parse3ByteRawDtc(ecu.id, rawResultStr, responseBody.protocol)

                res.forEach { model ->
                    model.descriptionByBrands = DtcDescriptionProvider.getCodeDescriptionByBrands(
                        model.formatted2ByteDtcCode
                    )
                }

                response.setResult(ecu, DtcResult(res))
            } else if (hasPositiveResult) {
                response.setResult(ecu, DtcResult(listOf()))
            }

        }
        return response
    }

}
