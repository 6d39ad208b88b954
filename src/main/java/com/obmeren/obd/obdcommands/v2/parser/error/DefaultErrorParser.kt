/*
 * Classifies one response line by trying a fixed, ordered list of ResponseException checks, each
 * bound to the command first, and returning the first that reports an error, or null when none
 * does. Array order decides the outcome when several checks would match one line, and the
 * empty-response check is tried last.
 */
package com.obmeren.obd.obdcommands.v2.parser.error

import com.obmeren.obd.obdcommands.exceptions.BusBusyException
import com.obmeren.obd.obdcommands.exceptions.BusInitException
import com.obmeren.obd.obdcommands.exceptions.EmptyResponseException
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.exceptions.NoDataException
import com.obmeren.obd.obdcommands.exceptions.ResponseException
import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.exceptions.StoppedException
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException
import com.obmeren.obd.obdcommands.utils.Logger

object DefaultErrorParser {
    // cant, unable, error, bus, no, stopped
    private val ERROR_RESPONSE_EXCEPTIONS =
        arrayOf(
            UnableToConnectException(),
            BusInitException(),
            BusBusyException(),
            MisunderstoodCommandException(),
            NoDataException(),
            StoppedException(),
            UnknownErrorException(),
            ResponsePendingNrcException(),
            NegativeResponseException(),
            EmptyResponseException()  // ✅ ตรวจจับ response ว่างๆ
        )

    /**
     * Returns the array's own instance, so every match of one check hands callers the same shared
     * object; the match is logged with its message first.
     */
    fun checkForError(cmd: String, line: String): ResponseException? {
        for (component in ERROR_RESPONSE_EXCEPTIONS) {
            val error = component.setCommand(cmd).isError(line)
            if (error) {
                Logger.log("DefaultErrorParser -> ${component.message}")
                return component
            }
        }

        return null
    }
}
