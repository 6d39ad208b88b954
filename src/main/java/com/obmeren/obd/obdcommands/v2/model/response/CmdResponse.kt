/*
 * Gathers one command's outcome per ECU in a HashMap, keyed by the ECU. Each entry may hold a
 * result, an error, or both, because the setters update an existing entry in place.
 */
package com.obmeren.obd.obdcommands.v2.model.response

import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

class CmdResponse<R: Result, E: Error> {

    val resultMap: MutableMap<Ecu, EcuResponse<R, E>> = HashMap()
    /**
     * A fresh copy of the keys, whose order follows HashMap iteration rather than insertion.
     */
    val ecuList get() = resultMap.keys.toList()

    /**
     * Returns null both for an unknown ECU and for an ECU that only has a result.
     */
    fun getError(ecu: Ecu): E? = resultMap[ecu]?.error

    fun getResult(ecu: Ecu): R? = resultMap[ecu]?.value

    fun setError(ecu: Ecu, error: E) {
        // Updating in place keeps any result already stored for this ECU.
        if (resultMap[ecu] != null) {
            resultMap[ecu]!!.error = error
            return
        }
        resultMap[ecu] = EcuResponse(null, error)
    }

    fun setResult(ecu: Ecu, value: R) {
        if (resultMap[ecu] != null) {
            resultMap[ecu]!!.value = value
            return
        }
        resultMap[ecu] = EcuResponse(value, null)
    }

    override fun toString(): String {
        return "CmdResponse(resultMap=$resultMap)"
    }
}
