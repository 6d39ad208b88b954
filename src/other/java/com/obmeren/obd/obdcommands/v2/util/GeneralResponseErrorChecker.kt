package com.obmeren.obd.obdcommands.v2.util

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse

/**
 * Checks only for result state and does not have any connection to errors type
 * */
internal object GeneralResponseErrorChecker {

    fun isError(cmdResponse: CmdResponse<*, *>): Boolean {
        cmdResponse.resultMap.forEach {

            val ecuResponse = it.value
            val valueOfEcuResponse = ecuResponse?.value

            val error = ecuResponse?.error

            // The first entry holding a value decides "no error", even if later entries hold
            // errors. Null entries and entries with neither are skipped. An empty map gives false.
            when {
                valueOfEcuResponse != null -> return false
                error != null -> return true
            }
        }

        return false
    }
}
