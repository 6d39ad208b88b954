package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.parser.RawDtcParser
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

/**
 * Parser for DTC (Diagnostic Trouble Code) by status command (19 02) responses
 * Handles the parsing of diagnostic trouble codes from ECU responses
 */
class ReadDtcByStatus1902CalcParser : CalculationParser<DtcResult, Error> {

    /**
     * Processes and concatenates positive result lines from the OBD response
     * @param rawResult StringBuilder to accumulate the result
     * @param line Current line being processed
     * @param positiveLinePosition Position of the current positive result line
     * @param protocol OBD protocol being used
     */
    private fun concatPositiveResult(
        rawResult: StringBuilder,
        line: String,
        positiveLinePosition: Int,
        protocol: ObdProtocol
    ) {
        if (protocol.isCanProtocol()) {
            if (positiveLinePosition == 0) {
                // First line of CAN protocol response, skip header
                rawResult.append(line.substring(6))
            } else {
                // CAN continuation lines are appended whole, with no prefix check.
                rawResult.append(line)
            }
        } else {
            if (positiveLinePosition == 0) {
                // Non-CAN protocol first line processing
                if (line.length > 6 && line.substring(0, 4).equals("5902", ignoreCase = true)) {
                    rawResult.append(line.substring(6))
                }
            } else {
                // Non-CAN protocol subsequent line processing
                if (line.length > 2 && line.substring(0, 2).equals("59", ignoreCase = true)) {
                    rawResult.append(line.substring(2))
                }
            }
        }
    }

    /**
     * Processes raw data to replace repetitive symbols with zeros
     * @param rawData Raw DTC data string
     * @return Processed data string with repetitive symbols replaced
     */
    private fun processRepetitiveSymbols(rawData: String): String {
        var processedData = rawData
        var counter = 0
        // Only 8-character blocks aligned to the start are checked, and a shorter tail is left
        // unchanged. For example, "AAAAAAAA12345678" becomes "0000000012345678", while a run
        // starting at offset 4 is not replaced.
        while (counter + 8 <= processedData.length) {
            val subStr = processedData.substring(counter, counter + 8)
            if (subStr == "AAAAAAAA" || subStr == "FFFFFFFF") {
                processedData = processedData.replaceRange(counter, counter + 8, "00000000")
            }
            counter += 8
        }
        return processedData
    }

    /**
     * Parses the response body for DTC status command
     * @param cmd The command that was executed
     * @param responseBody The response from the ECU
     * @return CmdResponse containing parsed DTC data or errors
     */
    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val commandResponse = CmdResponse<DtcResult, Error>()

        for ((ecu, lines) in responseBody.result) {
            var positiveResponseCount = 0
            val rawDtcBuilder = StringBuilder()

            for (line in lines) {
                // Check for error in the response line
                val responseException = DefaultErrorParser.checkForError(cmd, line)

                if (responseException == null) {
                    // Process positive response line
                    concatPositiveResult(
                        rawDtcBuilder,
                        line,
                        positiveResponseCount++,
                        responseBody.protocol
                    )
                } else {
                    commandResponse.setError(ecu, DefaultError(responseException))
                }
            }

            // This counts every line without an error, even non-CAN lines that appended nothing
            // because the prefix did not match.
            val hasPositiveResponse = positiveResponseCount > 0
            val rawDtcData = rawDtcBuilder.toString()

            // An ECU with only error lines gets no result. One with positive lines that yielded no
            // data gets an empty DtcResult.
            if (rawDtcData.isNotEmpty()) {
                // Process DTCs if raw data is not empty
                val processedDtcData = processRepetitiveSymbols(rawDtcData)
                val dtcResultList: MutableList<DTCModel> =
                    RawDtcParser().parse4ByteRawDtc(ecu.id, processedDtcData, responseBody.protocol)

                // Attach brand-specific descriptions to DTC models
                for (dtcModel in dtcResultList) {
                    // Brand descriptions are looked up by the 2-byte form of the code.
                    val descriptions = DtcDescriptionProvider.getCodeDescriptionByBrands(dtcModel.getFormatted2ByteDtcCode())
                    dtcModel.setDescriptionByBrands(descriptions)
                }

                commandResponse.setResult(ecu, DtcResult(dtcResultList))

            } else if (hasPositiveResponse) {
                // No DTCs found but positive response received
                commandResponse.setResult(ecu, DtcResult(emptyList()))
            }
        }

        return commandResponse
    }
}
