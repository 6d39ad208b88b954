/*
 * Implements CalculationParser for DTC results but ignores both cmd and responseBody: each parse
 * builds a new CmdResponse holding only an error, a DefaultError wrapping NoDataException, filed
 * under a freshly created ErrorEcu. Callers therefore never receive a DtcResult from this parser,
 * whatever the ECUs answered.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

import com.obmeren.obd.obdcommands.exceptions.NoDataException
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody

/**
 * Always answers with a no-data error.
 */
class AlwaysErrorDtcCalcParser : CalculationParser<DtcResult, Error> {

    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        response.setError(ErrorEcu(), DefaultError(NoDataException()))
        return response
    }
}
