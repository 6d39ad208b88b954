package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns historyId on insert while it is 0; detail rows refer back to it through their
 * historyOwnerId column.
 */
@Entity(tableName = "dtcDiagnosticsHistory")
class DtcDiagnosticsHistory(
    @PrimaryKey(autoGenerate = true)
    var historyId: Long = 0,
    val brand: String,
    val date: Long,
    var unitsCount: Int,
    var troublesCount: Int,
) {
    override fun toString(): String {
        return "historyId - $historyId\n" +
                "date - $date\n" +
                "brand - $brand\n" +
                "unitsCount - $unitsCount\n" +
                "troublesCount - $troublesCount\n"
    }
}
