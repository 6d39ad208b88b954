/*
 * Sends a raw command string, reads the reply and only logs it. The reply is never parsed, so the
 * response this command exposes is never filled.
 */
package com.obmeren.obd.obdcommands.v2.commands

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.obdcommands.v2.util.RawDataReader

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class JustSendCommand(val cmnd: String) : ObdCommand<Result, Error>(cmnd) {
    /**
     * Only assigned here, so responseV2 always returns this initial empty CmdResponse.
     */
    private var cmdResponse = CmdResponse<Result, Error>()

    /**
     * The copy gets its own fresh, empty response.
     */
    fun clone(): JustSendCommand {
        return JustSendCommand(cmnd)
    }

    override val responseV2: CmdResponse<Result, Error>
        get() = cmdResponse

    @Throws(IOException::class, InterruptedException::class)
    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        // The request is written before the read so that the reply read next belongs to this
        // command.
        RequestSender().sendRequest(StringRequest(cmnd), outputStream)
        val data = RawDataReader().readData(inputStream)
        // The raw reply is logged together with its command and then discarded.
        CmdLogger.log(AppContext.getContext(), "${cmnd}\n${data}")

    }
}
