/*
 * Runs a trouble-code request built from the command string and the protocol. It sends the string,
 * reads the raw reply and logs it. It then extracts the body and turns it into a DtcResult through
 * the injected calcParser. Each stage is logged through Logger, so the raw data, body and final
 * response can be traced. The class is open, and clone and the constructor properties are
 * overridable.
 */
package com.obmeren.obd.obdcommands.v2.commands.dtc

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.utils.Logger
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.GetBodyResponseParserImpl
import com.obmeren.obd.obdcommands.v2.util.RawDataReader

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

open class DtcCommandV2(
    open val cmnd: String,
    open val protocol: ObdProtocol,
    open val calcParser: CalculationParser<DtcResult, Error>
) : ObdCommand<DtcResult, Error>(cmnd) {
    /**
     * Only replaced when run completes parsing. Before that, responseV2 returns this empty
     * response.
     */
    private var cmdResponse = CmdResponse<DtcResult, Error>()

    /**
     * Builds a plain DtcCommandV2 from the current property values, so a subclass that does not
     * override clone gets a base-class copy.
     */
    open fun clone(): DtcCommandV2 {
        return DtcCommandV2(cmnd, protocol, calcParser)
    }

    override val responseV2: CmdResponse<DtcResult, Error>
        get() = cmdResponse

    @Throws(IOException::class, InterruptedException::class)
    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        RequestSender().sendRequest(StringRequest(cmnd), outputStream)
        val data = RawDataReader().readData(inputStream)
        CmdLogger.log(AppContext.getContext(), "${cmnd}\n${data}")
        Logger.log("$cmnd -> $data")
        val responseBody = GetBodyResponseParserImpl(cmnd, protocol).parse(data)
        Logger.log(responseBody.toString())
        // The command string is passed to calcParser along with the extracted body.
        cmdResponse = calcParser.parse(cmnd, responseBody)
        Logger.log(cmdResponse.toString())
    }

}
