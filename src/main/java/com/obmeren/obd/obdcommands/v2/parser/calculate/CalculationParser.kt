/*
 * Contract for turning a command string and its extracted response body into a CmdResponse. The
 * response holds per-ECU results or errors, typed by result kind and error kind.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

interface CalculationParser<R: Result, E: Error> {

    fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<R, E>
}
