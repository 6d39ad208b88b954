/*
 * Decides whether an adapter reply line is one of the known text errors. It asks each exception in
 * a fixed list to check the line. The first match logs that exception's message and returns true.
 */
package com.obmeren.obd.obdcommands.v2.parser.error

import com.obmeren.obd.obdcommands.exceptions.BusBusyException
import com.obmeren.obd.obdcommands.exceptions.BusInitException
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException
import com.obmeren.obd.obdcommands.exceptions.NoDataException
import com.obmeren.obd.obdcommands.exceptions.ResponseException
import com.obmeren.obd.obdcommands.exceptions.StoppedException
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException
import com.obmeren.obd.obdcommands.utils.Logger

object TextErrorChecker {

    /**
     * The instances are created once and reused for every line. Their order decides whose message
     * is logged when more than one would match.
     */
    private val TEXT_ERROR_RESPONSE_EXCEPTIONS = arrayOf<ResponseException>(
        UnableToConnectException(),
        BusInitException(),
        BusBusyException(),
        MisunderstoodCommandException(),
        NoDataException(),
        StoppedException(),
        UnknownErrorException()
    )

    fun containsTextError(line: String): Boolean {
        TEXT_ERROR_RESPONSE_EXCEPTIONS.forEach {
            if (it.isError(line)) {
                Logger.log("TextErrorChecker -> ${it.message}")
                // Returns at the first match, so the exceptions later in the list are not checked.
                return true
            }
        }

        return false
    }
}
