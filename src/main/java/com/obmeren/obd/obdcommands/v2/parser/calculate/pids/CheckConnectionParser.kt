/*
 * Turns a ResponseBody into one ParameterResult per ECU by joining that ECU's positive lines into
 * a single string, while each error line that DefaultErrorParser finds is recorded for that ECU.
 * An ECU can end up with both errors and a result, and an ECU whose joined positive text is empty
 * gets no result at all.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.pids

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.ParameterResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class CheckConnectionParser : CalculationParser<ParameterResult, Error> {
    private fun concatPositiveResult(
        rawResult: StringBuilder,
        line: String,
        positiveLinePosition: Int,
        protocol: ObdProtocol
    ) {
        // On CAN only the first positive line loses four characters, e.g. "4100BE1FA813" becomes
        // "BE1FA813", and later lines are kept whole; on non-CAN every positive line loses its
        // first two characters.
        val substring =
            if (protocol.isCanProtocol) {
                if (positiveLinePosition == 0) {
                    line.substring(4)
                } else {
                    line
                }
            } else {
                line.substring(2)
            }

        rawResult.append(substring)
    }

    override fun parse(
        cmd: String,
        responseBody: ResponseBody
    ): CmdResponse<ParameterResult, Error> {
        val response: CmdResponse<ParameterResult, Error> = CmdResponse()

        for ((ecu, ecuLines) in responseBody.result) {
            // unwrapping positive replies
            val sbResponse = StringBuilder()
            // Counts positive lines only, so an error line ahead of the first positive one does
            // not change which line gets the four-character trim.
            var positiveLinePosition = 0
            for (line in ecuLines) {
                val error = DefaultErrorParser.checkForError(cmd, line)
                if (error == null) {
                    // it is a positive line
                    concatPositiveResult(
                        rawResult = sbResponse,
                        line = line,
                        positiveLinePosition = positiveLinePosition,
                        protocol = responseBody.protocol,
                    )
                    positiveLinePosition++
                } else {
                    response.setError(ecu, DefaultError(error))
                }
            }

            val rawResult = sbResponse.toString()
            if (rawResult.isNotEmpty()) {
                response.setResult(ecu, ParameterResult(rawResult))
            }
        }

        return response
    }
}
