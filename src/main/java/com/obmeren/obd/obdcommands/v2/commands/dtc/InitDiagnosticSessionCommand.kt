/*
 * Sends one raw request string, reads the adapter's reply, and writes both to the command log. The
 * reply body is extracted according to the protocol, then parsed into a per-ECU response whose
 * result type is EmptyResult. Callers such as DtcContainerCommand therefore learn only whether
 * each ECU produced a result or an error.
 */
package com.obmeren.obd.obdcommands.v2.commands.dtc

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.EmptyResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyCalcParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.GetBodyResponseParserImpl
import com.obmeren.obd.obdcommands.v2.util.RawDataReader

import java.io.InputStream
import java.io.OutputStream

class InitDiagnosticSessionCommand(
    val cmnd: String,
    val protocol: ObdProtocol
) : ObdCommand<EmptyResult, Error>(cmnd) {

    private var cmdResponse = CmdResponse<EmptyResult, Error>()

    fun clone(): InitDiagnosticSessionCommand {
        return InitDiagnosticSessionCommand(cmnd, protocol)
    }

    override val responseV2: CmdResponse<EmptyResult, Error>
        get() = cmdResponse

    /**
     * Each run replaces cmdResponse, so responseV2 reflects only the latest exchange.
     */
    override fun run(inStream: InputStream, outStream: OutputStream) {
        RequestSender().sendRequest(StringRequest(cmnd), outStream)
        val mainResponse = RawDataReader().readData(inStream)

        CmdLogger.log(AppContext.getContext(), "$cmnd\n$mainResponse")

        val resultData = GetBodyResponseParserImpl(cmnd, protocol).parse(mainResponse)
        // The parse uses the request string together with the extracted body, not the raw reply.
        cmdResponse = ExceptionsOnlyCalcParser().parse(cmnd, resultData)
    }
}
