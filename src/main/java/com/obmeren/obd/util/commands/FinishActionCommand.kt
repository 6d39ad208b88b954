package com.obmeren.obd.util.commands

import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import java.io.InputStream
import java.io.OutputStream

/**
 * End marker appended by CmdProgressHelper. It does no I/O and has no response, so responseV2
 * is always null.
 */
class FinishActionCommand : Command<Result, Error> {

    override val responseV2: CmdResponse<Result, Error>? = null

    override fun run(inputStream: InputStream, outputStream: OutputStream) {}
}
