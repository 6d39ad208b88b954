/*
 * Turns a response body grouped by ECU into a CmdResponse that records, for each reply, either an
 * error or an empty result, so no values are decoded. Each reply is checked against the sent
 * command by InitDiagnosticSessionErrorParser.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.EmptyResult
import com.obmeren.obd.obdcommands.v2.parser.error.InitDiagnosticSessionErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ExceptionsOnlyCalcParser : CalculationParser<EmptyResult, Error> {
    override fun parse(
        cmd: String, responseBody: ResponseBody
    ): CmdResponse<EmptyResult, Error> {
        val fullResponse = CmdResponse<EmptyResult, Error>()
        for ((ecuName, resultList) in responseBody.result) {
            for (result in resultList) {
                val error = InitDiagnosticSessionErrorParser.checkForError(cmd, result)
                if (error != null) {
                    // The continue skips setResult, so a failed reply is stored for its ECU only
                    // as a DefaultError.
                    fullResponse.setError(ecuName, DefaultError(error))
                    continue
                }
                fullResponse.setResult(ecuName, EmptyResult())
            }
        }
        return fullResponse
    }
}
