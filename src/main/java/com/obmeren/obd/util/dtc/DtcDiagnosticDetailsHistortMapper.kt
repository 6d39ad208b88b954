/*
 * Serializes lists of DtcDetailsContainer to JSON and back, using a new Jackson ObjectMapper each
 * time. A null or empty list maps to null, and an empty string maps to an empty list. Write or
 * parse failures are printed and give null or an empty list.
 */
package com.obmeren.obd.util.dtc

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.obmeren.obd.data.database.room.features.dtc.history.DtcDetailsContainer

fun dtcDetailsDataContainerMapper(models: List<DtcDetailsContainer>?): String? {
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

fun dtcDetailsDataContainerMapper(json: String): List<DtcDetailsContainer> {
    if (json.isEmpty()) {
        return listOf()
    }

    return try {
        val typeRef = object : TypeReference<List<DtcDetailsContainer>>() {}
        ObjectMapper().readValue(json, typeRef)
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
