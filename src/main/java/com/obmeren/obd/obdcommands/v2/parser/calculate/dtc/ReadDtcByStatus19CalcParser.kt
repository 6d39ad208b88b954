/*
 * Builds DtcResult entries from per-ECU replies to a read-DTC-by-status command that returns
 * 4-byte records. For each ECU, parse routes error lines to setError and passes the rest, in
 * arrival order, to concatPositiveResult. That method strips the echoed header from the first line
 * and the "59" prefix from later non-CAN lines. The joined hex has its all-A or all-F 8-character
 * blocks zeroed and is decoded by RawDtcParser.parse4ByteRawDtc. No DTC count is read, so the
 * whole joined string is decoded.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.ResponseException
import com.obmeren.obd.obdcommands.parser.RawDtcParser
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ReadDtcByStatus19CalcParser : CalculationParser<DtcResult, Error> {
    private fun concatPositiveResult(
        cmd: String,
        rawResult: StringBuilder,
        line: String,
        positiveLinePosition: Int,
        protocol: ObdProtocol
    ) {
        if (protocol.isCanProtocol) {
            if (positiveLinePosition == 0) {
                // Drops as many characters as cmd has. The line must be at least that long or
                // substring throws.
                rawResult.append(line.substring(cmd.length))
            } else {
                rawResult.append(line)
            }
        } else if (positiveLinePosition == 0) {
            // For cmd "1902FF" the expected header is "5902". A line not longer than cmd
            // contributes nothing.
            val responseCmd2BytePid = getResponseCmd2BytePid(cmd)
            if (line.length > cmd.length) {
                if (line.substring(0, 4).equals(responseCmd2BytePid, ignoreCase = true)) {
                    rawResult.append(line.substring(cmd.length))
                }
            }
        } else {
            if (line.length > 2) {
                // Later non-CAN lines must start with "59", case-sensitive unlike the first-line
                // check, and lose those two characters. Other lines are dropped.
                if (line.substring(0, 2) == "59") {
                    rawResult.append(line.substring(2))
                }
            }
        }
    }

    /**
     * Returns "5" plus characters 1-3 of cmd, but only when cmd starts with "1". Otherwise it
     * returns an empty string that no 4-character prefix matches, so the first non-CAN line is
     * dropped. cmd needs at least four characters.
     */
    private fun getResponseCmd2BytePid(cmd: String): String {
        val secondByte = cmd.substring(0, 1)

        var result = ""
        if (secondByte == "1") {
            result = "5" + cmd.substring(1, 4)
        }

        return result
    }

    /**
     * Replaces every block of repetitive symbols (AAAAAAAA or FFFFFFFF) with zeros.
     */
    private fun processRepetitiveSymbols(rawData: String): String {
        var res = rawData
        val length = rawData.length
        var i = 0

        // Steps in aligned 8-character (4-byte) blocks, and a trailing shorter block is not
        // checked.
        while (i + 8 <= length) {
            val dtcBytes = rawData.substring(i, i + 8)

            if (dtcBytes == "AAAAAAAA" || dtcBytes == "FFFFFFFF") {
                res = res.replaceRange(i, i + 8, "00000000")
            }
            i += 8
        }

        return res
    }

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, positiveLinesResponse) ->
            val rawResult = StringBuilder()
            var positiveLinePosition = 0

            var parsedError: ResponseException?
            for (line in positiveLinesResponse) {
                parsedError = DefaultErrorParser.checkForError(cmd, line)

                if (parsedError == null) {
                    concatPositiveResult(
                        cmd,
                        rawResult,
                        line,
                        positiveLinePosition,
                        responseBody.protocol
                    )
                    positiveLinePosition++
                } else {
                    response.setError(ecu, DefaultError(parsedError))
                }
            }

            val hasPositiveResult = positiveLinePosition > 0
            val rawResultStr = rawResult.toString()

            if (rawResultStr != "") {
                val res = RawDtcParser().parse4ByteRawDtc(
                    ecu.id,
                    processRepetitiveSymbols(rawResultStr),
                    responseBody.protocol
                )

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
