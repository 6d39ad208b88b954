/*
 * Adds a status description resource ID to the supported-flag result; it defaults to -1 when not
 * given.
 */
package com.obmeren.obd.obdcommands.model

class SupportedBitGenericCommandStatusResultModel<T>(
    ecuId: String,
    key: String,
    rawData: String,
    result: T,
    isSupported: Boolean,
    val statusDescriptionRes: Int = -1
) : SupportedBitGenericCommandResultModel<T>(
    ecuId,
    key,
    rawData,
    result,
    isSupported,
)
