/*
 * Checks a reply only for errors and yields no data. parse walks every ECU's lines in ResponseBody
 * and passes each line, with the command, to InitDiagnosticSessionErrorParser.checkForError. It
 * then records either an EmptyResult or the error found, wrapped in DefaultError, under that ECU.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.EmptyResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.InitDiagnosticSessionErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ExceptionsOnlyCalcParser : CalculationParser<EmptyResult, Error> {

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<EmptyResult, Error> {
        val response = CmdResponse<EmptyResult, Error>()
        responseBody.result.forEach { (ecu, lines) ->
            lines.forEach { line ->
                when (val error = InitDiagnosticSessionErrorParser.checkForError(cmd, line)) {
                    // setResult or setError runs once per line, in line order, so an ECU with
                    // several lines is written several times. An ECU with no lines gets nothing
                    // from this parser.
                    null -> response.setResult(ecu, EmptyResult())
                    else -> response.setError(ecu, DefaultError(error))
                }
            }
        }
        return response
    }
}
