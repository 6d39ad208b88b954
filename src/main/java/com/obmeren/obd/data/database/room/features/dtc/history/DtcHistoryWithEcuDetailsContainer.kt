/*
 * Room result holder that pairs one dtc_history row with every DtcHistoryEcuDetailsContainer whose
 * HistoryId column equals that row's historyId. Its toString prints the history fields, then the
 * list size, then each container wrapped in brackets on its own line.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.room.Embedded
import androidx.room.Relation

class DtcHistoryWithEcuDetailsContainer(
    @Embedded
    val generalDtcHistoryInfo: GeneralDtcHistory,
    @Relation(
        entity = DtcHistoryEcuDetailsContainer::class,
        parentColumn = "historyId",
        entityColumn = "HistoryId"
    )
    var dtcHistoryEcuDetailsContainerList: List<DtcHistoryEcuDetailsContainer>
){

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("History : ")
        stringBuilder.append(generalDtcHistoryInfo.toString())

        stringBuilder.append("\n")
        stringBuilder.append("DTCDetailsContainer : ")
        stringBuilder.append(dtcHistoryEcuDetailsContainerList.size)
        stringBuilder.append("\n")

        // An empty list still prints the header with size 0, followed by no bracketed entries.
        dtcHistoryEcuDetailsContainerList.forEach {
            stringBuilder.append(" [ ")
            stringBuilder.append(it.toString())
            stringBuilder.append(" ]; ")
            stringBuilder.append("\n")
        }

        return stringBuilder.toString()
    }
}
