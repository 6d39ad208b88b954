/*
 * Extends the supported-bit result with a seconds count, which defaults to 0 when none is passed.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

class EngineRunTimeResultModel<T>(
    ecuId: String,
    key: String,
    rawData: String,
    result: T?,
    isSupported: Boolean,
    val seconds: Long = 0
) : SupportedBitGenericCommandResultModel<T?>(ecuId, key, rawData, result, isSupported)
