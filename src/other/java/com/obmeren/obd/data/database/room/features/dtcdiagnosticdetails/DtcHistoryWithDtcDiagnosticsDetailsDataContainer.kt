/*
 * Holds one history record paired with its detail containers and prints both as multi-line text
 * for logging. Unlike DtcHistoryWithDtcDiagnosticsDetailsData, it has no Room annotations, so
 * callers build it themselves from a history and a detail list they have already converted.
 */
package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

class DtcHistoryWithDtcDiagnosticsDetailsDataContainer(
    val history: DtcDiagnosticsHistory,
    var dtcDiagnosticsDetails: List<DtcDiagnosticsDetailsDataContainer>
) {
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("History : ")
        stringBuilder.append(history.toString())
        stringBuilder.append("\n")
        stringBuilder.append("DTCDetailsContainer : ")
        stringBuilder.append(dtcDiagnosticsDetails.size)
        stringBuilder.append("\n")
        // Each detail gets its own line in the form " [ text ]; ", so two details give the
        // history, a count line reading 2, and then two such lines.
        dtcDiagnosticsDetails.forEach {
            stringBuilder.append(" [ ")
            stringBuilder.append(it.toString())
            stringBuilder.append(" ]; ")
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }
}
