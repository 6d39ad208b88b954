/*
 * Runs one parameter request: it sends the pid from metaData, reads the raw reply and logs it. It
 * then extracts the body with a protocol-aware parser and turns that body into a result through
 * the injected calcParser. The outcome replaces the stored response, which responseV2 returns.
 * Callers must call run before reading responseV2, or they get the initial empty response.
 */
package com.obmeren.obd.obdcommands.v2.commands

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.MetaDatable
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.ParameterResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.parser.getbody.GetBodyResponseParserImpl
import com.obmeren.obd.obdcommands.v2.util.RawDataReader

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class PidCommand(
    val metaData: MetaData, val protocol: ObdProtocol,
    val calcParser: CalculationParser<ParameterResult, Error>
) : Command<ParameterResult, Error>, MetaDatable {
    /**
     * Replaced on every successful run. If reading or parsing throws, it keeps the previous value.
     */
    private var cmdResponse = CmdResponse<ParameterResult, Error>()

    /**
     * The copy shares the same metaData, protocol and calcParser instances but starts with a new
     * empty response.
     */
    fun clone(): PidCommand {
        return PidCommand(metaData, protocol, calcParser)
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        RequestSender().sendRequest(StringRequest(metaData.pid), outputStream)
        val data = RawDataReader().readData(inputStream)
        CmdLogger.log(AppContext.getContext(), "${metaData.pid}\n${data}")

        // Both parsing steps receive the pid as well as the data. The protocol only affects body
        // extraction.
        val responseBody = GetBodyResponseParserImpl(metaData.pid, protocol).parse(data)
        cmdResponse = calcParser.parse(metaData.pid, responseBody)

    }

    /**
     * Satisfies MetaDatable by exposing the constructor metaData directly.
     */
    override val metadata: MetaData
        get() = metaData

    override val responseV2: CmdResponse<ParameterResult, Error>
        get() = cmdResponse
}
