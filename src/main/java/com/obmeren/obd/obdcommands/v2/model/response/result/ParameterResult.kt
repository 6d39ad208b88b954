/*
 * Result variant holding a raw response string, without any conversion.
 */
package com.obmeren.obd.obdcommands.v2.model.response.result

class ParameterResult(
    val rawResult: String,
) : Result
