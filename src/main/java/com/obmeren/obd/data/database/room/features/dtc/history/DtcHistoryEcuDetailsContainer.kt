/*
 * Carries one ECU's details with the stored string already parsed into DtcDetailsContainer items;
 * detailsId stays null until the item is read from the database.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

class DtcHistoryEcuDetailsContainer(
    var detailsId: Long? = null,
    val ecuName: String,
    val dtcNumber: Int,
    val indicatorStatusName: String,
    var dtcDetailsContainerList: List<DtcDetailsContainer>
) {
    /**
     * Prints a header with the item count, then each item in brackets.
     */
    override fun toString(): String {

        return """
            detailsId - $detailsId
            ecuName - $ecuName
            dtcNumber - $dtcNumber
            DTCDetails : ${dtcDetailsContainerList.size}
        """.trimIndent() + "\n" +
            dtcDetailsContainerList.joinToString("") { dtcDetailsContainer ->
                " [ $dtcDetailsContainer ]; \n"
            }
    }
}
