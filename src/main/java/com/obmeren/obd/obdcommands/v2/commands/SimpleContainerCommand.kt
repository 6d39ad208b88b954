/*
 * Runs a list of child commands in order on shared streams. After each child, it checks that
 * child's response for a "response pending" error and, if found, reconfigures the adapter and
 * reruns the child. It keeps no response of its own: callers read results from the children in
 * cmdList.
 */
package com.obmeren.obd.obdcommands.v2.commands

import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.util.exception.GeneralResponseErrorChecker
import com.obmeren.obd.obdcommands.v2.util.exception.ResponsePendingNRCChecker

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class SimpleContainerCommand(val cmdList: List<Command<*, *>>) :
    Command<DtcResult, Error> {
    /**
     * Limits the reruns after a pending reply: at most 3 extra runs, so 4 runs of that command in
     * total.
     */
    private val MAX_REPEAT_CMD_COUNT: Int = 3

    @Throws(IOException::class, InterruptedException::class)
    private fun runCmdList(
        inputStream: InputStream,
        outputStream: OutputStream,
        cmdList: List<Command<*, *>>
    ) {
        for (cmd in cmdList) {
            cmd.run(inputStream, outputStream)
            // On a "response pending" reply, switch off adaptive timing, raise the timeout
            // and repeat the command while it still returns an error
            if (ResponsePendingNRCChecker.isError(cmd.responseV2 as CmdResponse<*, *>)) {
                // These AT commands go through JustSendCommand, so their replies are read and
                // logged but never checked.
                JustSendCommand("AT AT 0").run(inputStream, outputStream)
                JustSendCommand("AT ST FF").run(inputStream, outputStream)
                var i = 0
                // Example: if errors persist, i goes 1, 2, 3 and the loop stops, leaving the last
                // error response in cmd. Any success ends it earlier.
                while (GeneralResponseErrorChecker.isError(cmd.responseV2 as CmdResponse<*, *>) && i < MAX_REPEAT_CMD_COUNT) {
                    ++i
                    cmd.run(inputStream, outputStream)
                }
            }
        }
    }

    /**
     * Always null; results must be read from the child commands.
     */
    override val responseV2: CmdResponse<DtcResult, Error>?
        get() = null

    @Throws(IOException::class, InterruptedException::class)
    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        runCmdList(inputStream, outputStream, cmdList)
    }
}
