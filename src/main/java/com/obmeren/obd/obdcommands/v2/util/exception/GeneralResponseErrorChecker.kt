package com.obmeren.obd.obdcommands.v2.util.exception

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse

/**
 * This object is used to check if a Response object has returned an error.
 */
object GeneralResponseErrorChecker {
    fun isError(cmdResponse: CmdResponse<*, *>): Boolean {
        // The first entry holding a value or an error decides. Entries holding neither are
        // skipped. An empty map gives false.
        for ((ecu, ecuResponse) in cmdResponse.resultMap) {
            val result = ecuResponse?.value
            val error = ecuResponse?.error
            if (result != null) {
                return false
            } else if (error != null) {
                return true
            }
        }
        return false
    }
}
