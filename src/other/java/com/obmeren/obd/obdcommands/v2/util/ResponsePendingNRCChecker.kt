/*
 * Reports whether a response is waiting on a pending reply. It walks the ECU entries in map order.
 * The first entry with a value ends the check as false. Only a DefaultError wrapping
 * ResponsePendingNrcException, found before any value, returns true.
 */
package com.obmeren.obd.obdcommands.v2.util

import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError

internal object ResponsePendingNRCChecker {

    fun isError(cmdResponse: CmdResponse<*, *>): Boolean {
        cmdResponse.resultMap.forEach {

            val ecuResponse = it.value
            val valueOfEcuResponse = ecuResponse?.value

            val error = ecuResponse?.error

            when {
                valueOfEcuResponse != null -> return false
                error != null -> {

                    // Other errors fall through, and the walk moves on to the next ECU.
                    if (error is DefaultError && error.exception is ResponsePendingNrcException) {
                        return true
                    }
                }
            }
        }

        return false
    }
}
