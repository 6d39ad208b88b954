/*
 * Does the same first-match error lookup as the default parser, binding each check to the command
 * and trying them in array order. Its list has no empty-response check, so a line that only that
 * check would flag comes back as null here.
 */
package com.obmeren.obd.obdcommands.v2.parser.error

import com.obmeren.obd.obdcommands.exceptions.BusBusyException
import com.obmeren.obd.obdcommands.exceptions.BusInitException
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.exceptions.NoDataException
import com.obmeren.obd.obdcommands.exceptions.ResponseException
import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.exceptions.StoppedException
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException
import com.obmeren.obd.obdcommands.utils.Logger

object InitDiagnosticSessionErrorParser {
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
            NegativeResponseException()
        )

    /**
     * Returns the array's shared instance, so each match of one check yields the same object, or
     * null when nothing matches; the log line carries the DefaultErrorParser prefix.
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
