/*
 * Runs one diagnostic request and turns the reply into a per-ECU DTC response. The command text is
 * written to the output stream, and the reply is read up to the '>' prompt and logged together
 * with the command. The protocol-specific body parser then extracts the body, and the injected
 * calculation parser turns it into the response. That response stays in the object, so
 * getResponseV2 gives the empty initial CmdResponse until run has finished, and each later run
 * replaces it.
 */
package com.obmeren.obd.obdcommands.v2.dtc

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.RawDataReader
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.GetBodyResponseParserImpl
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DtcCommandV2(
    val cmnd: String,
    val protocol: ObdProtocol,
    val calcParser: CalculationParser<DtcResult, Error>,
) : ObdCommand<DtcResult, Error>(cmnd) {

    private var cmdResponse: CmdResponse<DtcResult, Error> = CmdResponse()

    @Throws(IOException::class, InterruptedException::class)
    override fun run(
        inputStream: InputStream,
        outputStream: OutputStream
    ) {
        RequestSender().sendRequest(StringRequest(cmnd), outputStream)

        val rawData = RawDataReader().readData(inputStream)
        CmdLogger.log(AppContext.getContext(), cmnd + "\n" + rawData)

        val body: ResponseBody = GetBodyResponseParserImpl(cmnd, protocol).parse(rawData)

        cmdResponse = calcParser.parse(cmnd, body)
    }

    override fun getResponseV2(): CmdResponse<DtcResult, Error> {
        return cmdResponse
    }

    /**
     * Builds a new command with the same settings and a fresh empty response, leaving this
     * instance's response untouched.
     */
    fun clone_2(): DtcCommandV2 {
        return DtcCommandV2(cmnd, protocol, calcParser)
    }

}
