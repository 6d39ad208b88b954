/*
 * In-memory form of a detail row, with the JSON column replaced by a parsed list of detail
 * entries; its text form prints the list size and then each entry.
 */
package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

class DtcDiagnosticsDetailsDataContainer(
    var detailsId: Long? = null,
    val ecuName: String,
    val dtcNumber: Int,
    val indicatorStatusName: String,
    var dtcDetailsDataContainerList: List<DtcDetailsDataContainer>,
) {
    override fun toString(): String {
        return StringBuilder().apply {
            append("detailsId - $detailsId\n")
            append("ecuName - $ecuName\n")
            append("dtcNumber - $dtcNumber\n")
            append("DTCDetails : ${dtcDetailsDataContainerList.size}\n")
            dtcDetailsDataContainerList.forEach { dtcInfo ->
                append(" [ ${dtcInfo.toString()} ]; \n")
            }
        }.toString()
    }
}
