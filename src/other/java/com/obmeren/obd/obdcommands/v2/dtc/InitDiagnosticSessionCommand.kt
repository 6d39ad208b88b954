/*
 * Sends one diagnostic session start request, then reads and logs the reply up to the '>' prompt.
 * It extracts the body with the protocol-specific parser and keeps the outcome as a per-ECU
 * response. ExceptionsOnlyCalcParser is fixed here, so the response carries EmptyResult or errors
 * rather than data. That is what the container's session check reads.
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
import com.obmeren.obd.obdcommands.v2.model.response.result.EmptyResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.ExceptionsOnlyCalcParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.GetBodyResponseParserImpl
import com.obmeren.obd.obdcommands.v2.parser.getbody.ResponseBody
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class InitDiagnosticSessionCommand(
    val cmnd: String,
    val protocol: ObdProtocol
) : ObdCommand<EmptyResult, Error>(cmnd) {

    /**
     * Empty until run, and replaced by each run.
     */
    private var cmdResponse: CmdResponse<EmptyResult, Error> = CmdResponse()

    @Throws(IOException::class, InterruptedException::class)
    override fun run(
        inputStream: InputStream,
        outputStream: OutputStream
    ) {
        RequestSender().sendRequest(StringRequest(cmnd), outputStream)

        val rawData = RawDataReader().readData(inputStream)
        CmdLogger.log(AppContext.getContext(), cmnd + "\n" + rawData)

        val body: ResponseBody = GetBodyResponseParserImpl(cmnd, protocol).parse(rawData)

        cmdResponse = ExceptionsOnlyCalcParser().parse(cmnd, body)
    }

    override fun getResponseV2(): CmdResponse<EmptyResult, Error> {
        return cmdResponse
    }

    /**
     * Creates a new instance with the same command and protocol and a fresh empty response.
     */
    fun clone_2(): InitDiagnosticSessionCommand {
        return InitDiagnosticSessionCommand(cmnd, protocol)
    }

}
