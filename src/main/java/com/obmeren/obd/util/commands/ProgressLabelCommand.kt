/*
 * Progress marker placed before each command by CmdProgressHelper, with progress as the 1-based
 * position and maxProgress as the command count. run does no I/O, and responseV2 is always null.
 */
package com.obmeren.obd.util.commands

import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import java.io.InputStream
import java.io.OutputStream

class ProgressLabelCommand(val progress: Int, val maxProgress: Int) : Command<Result, Error> {

    override val responseV2: CmdResponse<Result, Error>? = null

    override fun run(inputStream: InputStream, outputStream: OutputStream) {}
}
