/*
 * Stores one saved template row, with the ECU data list kept serialized in the single
 * ecuRawDtcDiagnosticData text column, which is empty by default.
 */
package com.obmeren.obd.data.database.room.features.templatedtcdiagnostic

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 makes Room generate the key on insert.
 */
@Entity(tableName = "template_ecu_raw_dtc_diagnostic_data")
class TemplateEcuRawDtcDiagnosticData(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val templateName: String,
    val date: Long,
    val unitsCount: Int,
    var ecuRawDtcDiagnosticData: String = "",
    val brand: String,
)
