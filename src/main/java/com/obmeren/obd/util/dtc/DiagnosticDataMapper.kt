/*
 * Converts lists of EcuRawDtcDiagnosticData to and from JSON with Jackson, creating a new
 * ObjectMapper per call. A null or empty list gives null and an empty string gives an empty list.
 * Any exception is printed and turned into that same empty result.
 */
package com.obmeren.obd.util.dtc

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData

fun ecuRawDiagnosticDataMapper(models: List<EcuRawDtcDiagnosticData>?): String? {
    if (models.isNullOrEmpty()) {
        return null
    }

    return try {
        val jsonString = ObjectMapper().writeValueAsString(models)
        jsonString
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun ecuRawDiagnosticDataMapper(json: String): List<EcuRawDtcDiagnosticData> {
    if (json.isEmpty()) {
        return emptyList()
    }

    return try {
        val typeRef = object : TypeReference<List<EcuRawDtcDiagnosticData>>() {}

        val item = ObjectMapper().readValue(json, typeRef)
        item
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}
