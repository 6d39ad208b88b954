/*
 * Checks each ECU's reply lines with DefaultErrorParser and never decodes any codes. A line with
 * no error records an empty DtcResult, and a line with an error records it wrapped in
 * DefaultError. Like ExceptionsOnlyCalcParser, it writes once per line and skips ECUs that have no
 * lines.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.error.DefaultErrorParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

class ExceptionsOnlyDtcCalcParser : CalculationParser<DtcResult, Error> {

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, lines) ->
            lines.forEach { line ->
                when (val error = DefaultErrorParser.checkForError(cmd, line)) {
                    null -> response.setResult(ecu, DtcResult(emptyList()))
                    else -> response.setError(ecu, DefaultError(error))
                }
            }
        }
        return response
    }
}
