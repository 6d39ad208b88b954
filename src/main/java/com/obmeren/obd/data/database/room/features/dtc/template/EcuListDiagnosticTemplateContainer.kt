/*
 * In-memory form of a DTC template, holding the same fields as a dtc_template row but with the ECU
 * data as a list. id defaults to null for templates not yet read back from the table.
 */
package com.obmeren.obd.data.database.room.features.dtc.template

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData

class EcuListDiagnosticTemplateContainer(
    var id: Long? = null,
    var templateName: String,
    val date: Long,
    val unitsCount: Int,
    val brand: String,
    var dataList: List<EcuRawDtcDiagnosticData> = mutableListOf()
) {
    /**
     * The data items are appended one after another with no separator.
     */
    override fun toString(): String {
        return "$id: $templateName, $date, $unitsCount, $brand, ${ 
            with(StringBuilder()) { 
                dataList.forEach { data -> 
                    this.append(data.toString())
                }
                this.toString()
            }
        }"
    }
}
