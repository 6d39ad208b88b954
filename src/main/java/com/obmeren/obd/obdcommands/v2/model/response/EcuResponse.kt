/*
 * Mutable per-ECU holder, where either field may be null, or both may be filled.
 */
package com.obmeren.obd.obdcommands.v2.model.response

import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

class EcuResponse<R : Result, E : Error>(
    var value: R?,
    var error: E?
) {
    override fun toString(): String {
        return "EcuResponse(value=$value, error=$error)"
    }
}
