/*
 * Sends one raw request and reads the adapter's reply without parsing it. The request and reply
 * are sent as the "select_content" value of a "trouble_codes" analytics event and are also written
 * to the command log.
 */
package com.obmeren.obd.obdcommands.v2.commands.dtc

import android.os.Bundle

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.AnalyticsWrapper
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.parser.calculate.CalculationParser
import com.obmeren.obd.obdcommands.v2.util.RawDataReader

import java.io.InputStream
import java.io.OutputStream

class LogDtcAnalyticsCommand(override val cmnd: String,
                             override val protocol: ObdProtocol,
                             override val calcParser: CalculationParser<DtcResult, Error>)
    : DtcCommandV2(cmnd, protocol, calcParser) {

    /**
     * Never reassigned, so responseV2 stays the empty response created at construction. When
     * merged by DtcContainerCommand, this command adds no ECU entries.
     */
    private var cmdResponse = CmdResponse<DtcResult, Error>()
    /**
     * Builds a new instance from the same request, protocol and parser; the parser object is
     * shared, not copied.
     */
    override fun clone(): LogDtcAnalyticsCommand {
        return LogDtcAnalyticsCommand(cmnd, protocol, calcParser)
    }

    override val responseV2: CmdResponse<DtcResult, Error>
        get() = cmdResponse

    override fun run(inStream: InputStream, outStream: OutputStream) {
        RequestSender().sendRequest(StringRequest(cmnd), outStream)
        val mainResponse = RawDataReader().readData(inStream)

        val bundle = Bundle()
        // Uses the same text as the log entry below: the request, a newline, then the raw reply.
        bundle.putString("select_content", "$cmnd\n$mainResponse")
        AnalyticsWrapper.logEvent("trouble_codes", bundle)

        CmdLogger.log(AppContext.getContext(), "$cmnd\n$mainResponse")
    }
}
