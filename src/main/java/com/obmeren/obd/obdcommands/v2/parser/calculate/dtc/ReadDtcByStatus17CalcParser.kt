/*
 * Decodes each ECU's reply lines into a DtcResult of three-byte codes. concatPositiveResult joins
 * positive lines and, from the first one, reads a hex DTC count into the parsedDtcNumber field.
 * parse then uses that count to cut the joined data to count × BYTES_PER_DTC characters before
 * filler blocks are zeroed and RawDtcParser.parse3ByteRawDtc builds the models. Because the count
 * passes through an instance field, the lines of an ECU must be joined before the trim reads it.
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

class ReadDtcByStatus17CalcParser : CalculationParser<DtcResult, Error> {
    /**
     * Set from the first line of each ECU's response; reset for each ECU, and when no first line
     * sets it, the data is not cut.
     */
    private var parsedDtcNumber = 0
    /**
     * Characters per code in the joined string, used for both the trim and the filler blocks, e.g.
     * a count of 2 keeps 12 characters.
     */
    private val BYTES_PER_DTC = 6

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, lines) ->
            val rawDtcData = StringBuilder()
            // Uses -1 rather than 0 because a count of 0 would cut the data to an empty string,
            // whereas -1 skips the cut.
            parsedDtcNumber = -1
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

            val hasPositiveResult = counter > 0
            var positiveResponseLine = rawDtcData.toString()
            // Data shorter than the count implies is kept whole. A count of 0 yields "" and so an
            // empty DtcResult. For example, count 2 on "0123AF0456BF9999" keeps "0123AF0456BF".
            if (parsedDtcNumber >= 0 && positiveResponseLine.length >= (parsedDtcNumber * BYTES_PER_DTC)) {
                positiveResponseLine = positiveResponseLine.substring(0, (parsedDtcNumber * BYTES_PER_DTC))
            }

            if (positiveResponseLine != "") {
                val normalizedInputData = processRepetitiveSymbols(positiveResponseLine)
                // Unlike the two-byte parsers, this call takes the protocol rather than a
                // priority.
                val listDtcModels = RawDtcParser().parse3ByteRawDtc(ecu.id, normalizedInputData, responseBody.protocol)
                listDtcModels.forEach { modelDtc ->
                    modelDtc.descriptionByBrands = DtcDescriptionProvider.getCodeDescriptionByBrands(modelDtc.formatted2ByteDtcCode)
                }
                response.setResult(ecu, DtcResult(listDtcModels))
            } else {
                // there are no DTCs
                if (hasPositiveResult) {
                    // Reached when positive lines existed but nothing remained, including after a
                    // count of 0.
                    response.setResult(ecu, DtcResult(emptyList()))
                }
            }
        }
        return response
    }

    /**
     * On CAN, the first positive line loses 4 characters and sets the count, and later lines are
     * appended whole. On other protocols, the first line is used only as the existing check
     * allows. Later lines are appended whole, without stripping. A rejected first line still
     * advances counter, so later lines are appended while the count stays -1 and no cut happens.
     */
    private fun concatPositiveResult(rawDtcData: StringBuilder, line: String, counter: Int, protocol: ObdProtocol) {
        if (protocol.isCanProtocol()) {
            if (counter == 0) {
                // Example: a first line "5703ABCDEF" appends "ABCDEF" and reads "03" as hex,
                // giving a count of 3; "0A" would give 10.
                rawDtcData.append(line.substring(4))
                // The second byte in the response holds the number of DTCs.
                parsedDtcNumber = line.replace("\\s", "").substring(2, 4).toInt(16)
            } else {
                rawDtcData.append(line)
            }
        } else {
            if (counter == 0) {
                // Only a first line starting with 57 is used.
                if (line.length >= 4 && line.substring(0, 2).equals("57", true)) {
                    rawDtcData.append(line.substring(4))
                    // The second byte in the response holds the number of DTCs.
                    parsedDtcNumber = line.replace("\\s", "").substring(2, 4).toInt(16)
                }
            } else {
                // Lines shorter than 2 characters are dropped, but they still count toward
                // counter.
                if (line.length >= 2) {
                    rawDtcData.append(line)
                }
            }
        }
    }

    // Replaces filler blocks (AAAAAA / FFFFFF) with zeros
    private fun processRepetitiveSymbols(rawData: String): String {
        var processedString = rawData

        var i = 0
        // Only blocks starting at multiples of 6 are checked: "0123AFFFFFFF" becomes
        // "0123AF000000", and a trailing partial block stays. The equal-length replacement keeps
        // offsets aligned.
        while (i + (BYTES_PER_DTC) <= processedString.length) {
            val substring = processedString.substring(i, i + (BYTES_PER_DTC))
            if (substring == "AAAAAA" || substring == "FFFFFF") {
                processedString = processedString.replaceRange(i, i + (BYTES_PER_DTC), "000000")
            }
            i += BYTES_PER_DTC
        }

        return processedString
    }

}
