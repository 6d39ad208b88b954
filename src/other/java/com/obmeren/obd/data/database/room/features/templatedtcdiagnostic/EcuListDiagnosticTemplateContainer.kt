/*
 * Carries a template in the form callers work with, with the ECU data as a list instead of the
 * stored string. id stays null unless the template was read from a stored row.
 */
package com.obmeren.obd.data.database.room.features.templatedtcdiagnostic

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData

class EcuListDiagnosticTemplateContainer(
    var id: Long? = null,
    var templateName: String,
    val date: Long,
    val unitsCount: Int,
    val brand: String,
    var dataList: List<EcuRawDtcDiagnosticData> = mutableListOf()//mutable list for changeable list!
) {
    /**
     * Item texts are joined with no separator. For example, id null, name T, date 5, 2 units,
     * brand B and no data give "null: T, 5, 2, B, ".
     */
    override fun toString(): String {
        val data = StringBuilder()
        dataList.forEach {
            data.append(it.toString())
        }
        return "$id: $templateName, $date, $unitsCount, $brand, $data"
    }
}
