package com.obmeren.obd.obdcommands.v2.util.exception

import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError

/**
 * Checks whether a CmdResponse holds a "response pending" negative response code.
 * The entries of the result map are checked in order: an entry with a result means no error,
 * an entry whose DefaultError carries a ResponsePendingNrcException means an error.
 */
object ResponsePendingNRCChecker {
    fun isError(cmdResponse: CmdResponse<*, *>): Boolean {
        for ((ecu, ecuResponse) in cmdResponse.resultMap) {
            val result = ecuResponse?.value
            val error = ecuResponse?.error
            if (result != null) {
                return false
            } else if (error != null) {
                // Other kinds of error do not decide, so the loop moves on to later entries.
                if (error is DefaultError && error.exception is ResponsePendingNrcException) {
                    return true
                }
            }
        }
        // Also reached for an empty map or when no entry carries a pending code.
        return false
    }
}
