/*
 * Room entity for one trouble code from one ECU within a history record, keeping its details as a
 * JSON string and pointing at its header through historyOwnerId.
 */
package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = dtcDiagnosticDetails,
    indices = [
        Index(value = [columnNameDetailsId]),
        Index(value = [columnNameHistoryOwnerId]),
        Index(value = [columnNameEUCName]),
        Index(value = [columnNameDTCNumber])
    ]
)
/**
 * A detailsId of 0 lets the database assign the key on insert; historyOwnerId is mutable so the
 * save path can set it once the header row id is known.
 */
class DtcDiagnosticsDetailsData(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = columnNameDetailsId)
    var detailsId: Long = 0,
    @ColumnInfo(name = columnNameHistoryOwnerId)
    var historyOwnerId: Long = 0,
    @ColumnInfo(name = columnNameEUCName)
    val ecuName: String,
    @ColumnInfo(name = columnNameDTCNumber)
    val dtcNumber: Int,
    @ColumnInfo(name = columnNameIndicatorStatusName)
    val indicatorStatusName: String,
    @ColumnInfo(name = columnNameDtcDetailsJson)
    val dtcDetailsJson: String,
) {
    override fun toString(): String {
        // indicatorStatusName is left out of this text.
        return "detailsId - $detailsId\n" +
                "historyOwnerId - $historyOwnerId\n" +
                "ecuName - $ecuName\n" +
                "dtcNumber - $dtcNumber\n" +
                "dtcDetailsJson : {$dtcDetailsJson}\n"
    }
}
