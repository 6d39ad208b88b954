/*
 * Room fills this class through the DAO's @Transaction queries. It takes the history columns as
 * embedded fields and loads every detail row whose history_owner_id equals its history_id.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.annotation.NonNull
import androidx.room.Embedded
import androidx.room.Relation

data class DtcHistoryWithEcuDetails(
    @Embedded
    val history: GeneralDtcHistory,
    @Relation(
        parentColumn = columnNameHistoryId,
        entityColumn = columnNameHistoryOwnerId
    )
    var dtcDiagnosticsDetails: List<DtcHistoryEcuDetails>,
) {

    /**
     * The lists are compared element by element. DtcHistoryEcuDetails does not override equals, so
     * two detail lists are equal only when they hold the same instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DtcHistoryWithEcuDetails) return false

        if (history != other.history) return false
        if (dtcDiagnosticsDetails != other.dtcDiagnosticsDetails) return false

        return true
    }

    /**
     * Combines both fields with a factor of 31, using the same fields as equals.
     */
    override fun hashCode(): Int {
        var result = history.hashCode()
        result = 31 * result + dtcDiagnosticsDetails.hashCode()
        return result
    }

    @NonNull
    override fun toString(): String {
        // Prints the history, the number of detail rows, and then each detail row's own multi-line
        // text.
        return """
            History : ${history}
            DTCDetails : ${dtcDiagnosticsDetails.size}
        """.trimIndent() + "\n" +
            dtcDiagnosticsDetails.joinToString("") { pidEntity ->
                " [ $pidEntity ]; \n"
            }
    }

}
