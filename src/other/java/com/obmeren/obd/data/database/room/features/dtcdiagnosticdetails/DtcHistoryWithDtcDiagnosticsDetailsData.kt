package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills the details by matching each detail row's historyOwnerId to this history's historyId.
 * A history with no matching rows gets an empty list.
 */
data class DtcHistoryWithDtcDiagnosticsDetailsData(
    @Embedded val history: DtcDiagnosticsHistory,
    @Relation(
        parentColumn = "historyId",
        entityColumn = "historyOwnerId"
    )
    var dtcDiagnosticsDetails: List<DtcDiagnosticsDetailsData>
) {
    /**
     * The count is written before the rows, so an empty list still prints 0.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("History : ")
        stringBuilder.append(history.toString())
        stringBuilder.append("\n")
        stringBuilder.append("DTCDetails : ")
        stringBuilder.append(dtcDiagnosticsDetails.size)
        stringBuilder.append("\n")
        dtcDiagnosticsDetails.forEach {
            stringBuilder.append(" [ ")
            stringBuilder.append(it.toString())
            stringBuilder.append(" ]; ")
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }
}
