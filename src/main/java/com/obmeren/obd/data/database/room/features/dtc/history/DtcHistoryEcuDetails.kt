/*
 * The entity stores one ECU's result within a saved history, keeping its diagnostic details as a
 * single string column.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * history_owner_id must match an existing history_id, which is why the DAO inserts the history row
 * before its details. CASCADE also removes detail rows whenever their history row is deleted.
 */
@Entity(
    tableName = "dtcHistoryEcuDetails",
    foreignKeys = [ForeignKey(
        entity = GeneralDtcHistory::class,
        parentColumns = [columnNameHistoryId],
        childColumns = [columnNameHistoryOwnerId],
        onDelete = ForeignKey.CASCADE
    )],
)
/**
 * detailsId and historyOwnerId are var so they can be set after construction; the DAO writes
 * historyOwnerId just before inserting.
 */
class DtcHistoryEcuDetails(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = columnNameDetailsId)
    var detailsId: Long = 0,
    @ColumnInfo(name = columnNameHistoryOwnerId)
    var historyOwnerId: Long = 0,
    @ColumnInfo(name = columnNameEcuName)
    val ecuName: String,
    @ColumnInfo(name = columnNameDtcNumber)
    val dtcNumber: Int,
    @ColumnInfo(name = columnNameIndicatorStatusName)
    val indicatorStatusName: String,
    @ColumnInfo(name = columnDtcDiagnosticsDetailsData)
    val dtcDetailsJson: String
) {
    @NonNull
    override fun toString(): String {

        // trimIndent drops the shared leading spaces, and the trailing newline lets joined lists
        // print one block per row.
        return """
            detailsId - $detailsId
            historyOwnerId - $historyOwnerId
            ecuName - $ecuName
            dtcNumber - $dtcNumber
            dtcDetailsJson : {$dtcDetailsJson}
        """.trimIndent() + "\n"
    }
}
