/*
 * Sends the command text to the adapter, reads the raw reply and logs the command and reply
 * together. The reply goes only to the log. responseV2 returns the CmdResponse created when the
 * object was built, and run does not change it.
 */
package com.obmeren.obd.obdcommands.v2.elm

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.utils.AppContext
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.util.RawDataReader
import com.obmeren.obd.obdcommands.v2.model.request.RequestSender
import com.obmeren.obd.obdcommands.v2.model.request.StringRequest
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import java.io.InputStream
import java.io.OutputStream

/**
 * Represents an AT command
 */
class AtCommand(val cmnd: String) : ObdCommand<Result, Error>(cmnd) {

    private var cmdResponse: CmdResponse<Result, Error> = CmdResponse()

    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        val request = StringRequest(cmnd)
        RequestSender().sendRequest(request, outputStream)
        val response = RawDataReader().readData(inputStream)

        CmdLogger.log(AppContext.getContext(), "$cmnd\n$response")
    }

    override val responseV2: CmdResponse<Result, Error>
        get() = cmdResponse

    /**
     * Builds a new command from the same text, so the copy gets its own response object instead of
     * sharing this one.
     */
    fun clone(): AtCommand {
        return AtCommand(cmnd)
    }
}
