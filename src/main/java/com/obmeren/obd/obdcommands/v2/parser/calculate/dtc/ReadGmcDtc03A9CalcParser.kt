/*
 * Collects each ECU's non-error reply lines into one hex string and leaves all header handling and
 * record layout to RawDtcParser.parseGmc03A9ByteRawDtc. Error lines go to setError for their ECU,
 * and the decoded codes get brand descriptions before setResult.
 */
package com.obmeren.obd.obdcommands.v2.parser.calculate.dtc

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

class ReadGmcDtc03A9CalcParser : CalculationParser<DtcResult, Error> {
    override fun parse(cmd: String, responseBody: ResponseBody): CmdResponse<DtcResult, Error> {
        val response = CmdResponse<DtcResult, Error>()
        responseBody.result.forEach { (ecu, positiveLinesResponse) ->
            val rawResult = StringBuilder()
            var parsedError: ResponseException?
            var receivePositiveResponse = false

            for (line in positiveLinesResponse) {
                parsedError = DefaultErrorParser.checkForError(cmd, line)

                if (parsedError == null) {
                    receivePositiveResponse = true
                    // Lines are appended whole and in order, with no protocol check, no header
                    // stripping and no zeroing of repeated blocks.
                    rawResult.append(line)

                } else {
                    // An ECU whose reply mixes error and positive lines gets both a setError and a
                    // setResult call.
                    response.setError(ecu, DefaultError(parsedError))
                }
            }

            val rawResultStr = rawResult.toString()

            if (rawResultStr != "") {
                val res = RawDtcParser().parseGmc03A9ByteRawDtc(ecu.id, rawResultStr, responseBody.protocol)

                res.forEach { model ->
                    model.descriptionByBrands = DtcDescriptionProvider.getCodeDescriptionByBrands(
                        model.formatted2ByteDtcCode
                    )
                }

                response.setResult(ecu, DtcResult(res))
            } else if (receivePositiveResponse) {
                response.setResult(ecu, DtcResult(listOf()))
            }

        }
        return response
    }
}
