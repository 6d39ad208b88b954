package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dtc_history")
class GeneralDtcHistory(
    @PrimaryKey(autoGenerate = true)
    var historyId: Long = 0,
    val brand: String,
    val date: Long,
    var unitsCount: Int,
    var troublesCount: Int
) {
    /**
     * Each field is printed as "name - value" followed by a newline. The containing class appends
     * another newline, which leaves a blank line after this block.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()

        stringBuilder.append("historyId - ")
        stringBuilder.append(historyId)
        stringBuilder.append("\n")

        stringBuilder.append("date - ")
        stringBuilder.append(date)
        stringBuilder.append("\n")

        stringBuilder.append("brand - ")
        stringBuilder.append(brand)
        stringBuilder.append("\n")

        stringBuilder.append("unitsCount - ")
        stringBuilder.append(unitsCount)
        stringBuilder.append("\n")

        stringBuilder.append("troublesCount - ")
        stringBuilder.append(troublesCount)
        stringBuilder.append("\n")
        return stringBuilder.toString()
    }
}
