/*
 * Extends the generic command result with an isSupported flag and passes the other fields through
 * unchanged.
 */
package com.obmeren.obd.obdcommands.model

open class SupportedBitGenericCommandResultModel<T>(
    ecuId: String,
    key: String,
    rawData: String,
    result: T,
    val isSupported: Boolean,
) : GenericCommandResultModel<T>(ecuId, key, rawData, result)
