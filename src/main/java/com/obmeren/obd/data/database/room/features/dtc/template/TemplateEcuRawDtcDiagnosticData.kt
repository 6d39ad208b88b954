/*
 * Room entity for one dtc_template row; the ECU diagnostic list is stored as a single string
 * column, and an id of 0 lets Room generate the key.
 */
package com.obmeren.obd.data.database.room.features.dtc.template

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dtc_template")
class TemplateEcuRawDtcDiagnosticData(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val templateName: String,
    val date: Long,
    val unitsCount: Int,
    var ecuRawDtcDiagnosticData: String = "",
    val brand: String
) {
}
