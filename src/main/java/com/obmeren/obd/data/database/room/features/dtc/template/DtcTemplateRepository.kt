/*
 * Converts between dtc_template rows and EcuListDiagnosticTemplateContainer objects. The entity
 * keeps the ECU data as one string column, so ecuRawDiagnosticDataMapper turns that string into a
 * list on read and turns the list back into a string on save.
 */
package com.obmeren.obd.data.database.room.features.dtc.template

import com.obmeren.obd.util.dtc.ecuRawDiagnosticDataMapper
import javax.inject.Inject

class DtcTemplateRepository @Inject constructor(
    private val dtcTemplateDao: DtcTemplateDao
) {

    suspend fun deleteDtcTemplatesByDate(dateList: List<Long>): Int {
        return dtcTemplateDao.deleteDataByDate(dateList)
    }

    suspend fun getDtcTemplates(brand: String): List<EcuListDiagnosticTemplateContainer> {
        val rawData = dtcTemplateDao.getDataByBrand(brand)
        val result = rawData.map { data ->
            EcuListDiagnosticTemplateContainer(
                id = data.id,
                templateName = data.templateName,
                date = data.date,
                unitsCount = data.unitsCount,
                brand = data.brand,
                dataList = ecuRawDiagnosticDataMapper(data.ecuRawDtcDiagnosticData)
            )
        }
        return result
    }

    /**
     * No id is passed, so the row keeps its default of 0 and Room generates a new key; each save
     * adds a row rather than replacing one. A null mapper result is stored as an empty string.
     */
    suspend fun saveDtcTemplates(model: EcuListDiagnosticTemplateContainer) {
        dtcTemplateDao.insert(TemplateEcuRawDtcDiagnosticData(
            templateName = model.templateName,
            date = model.date,
            unitsCount = model.unitsCount,
            ecuRawDtcDiagnosticData = ecuRawDiagnosticDataMapper(model.dataList) ?: "",
            brand = model.brand
        ))
    }
}
