/*
 * Answers only whether a line matches one of seven checks, returning true at the first match in
 * array order. Unlike the other error parsers, it never binds a command to the checks and leaves
 * out the pending, negative-response and empty-response checks.
 */
package com.obmeren.obd.obdcommands.v2.parser.error

import com.obmeren.obd.obdcommands.exceptions.BusBusyException
import com.obmeren.obd.obdcommands.exceptions.BusInitException
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException
import com.obmeren.obd.obdcommands.exceptions.NoDataException
import com.obmeren.obd.obdcommands.exceptions.StoppedException
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException
import com.obmeren.obd.obdcommands.utils.Logger

object TextErrorParser {
    // cant, unable, error, bus, no, stopped
    private val TEXT_ERROR_RESPONSE_EXCEPTIONS =
        arrayOf(
            UnableToConnectException(),
            BusInitException(),
            BusBusyException(),
            MisunderstoodCommandException(),
            NoDataException(),
            StoppedException(),
            UnknownErrorException()
        )

    /**
     * Logs the matching check's message before returning true; false means none of the seven
     * matched.
     */
    fun containsTextError(line: String): Boolean {
        for (component in TEXT_ERROR_RESPONSE_EXCEPTIONS) {
            val error = component.isError(line)
            if (error) {
                Logger.log("TextErrorChecker -> ${component.message}")
                return true
            }
        }

        return false
    }
}
