/*
 * Converts between stored template rows and EcuListDiagnosticTemplateContainer, passing the ECU
 * data list to and from its string column through ecuRawDiagnosticDataMapper. Reads filter by
 * brand, saves always add a new row, and deletes are keyed by template date.
 */
package com.obmeren.obd.data.database.room.features.templatedtcdiagnostic

import com.obmeren.obd.util.dtc.ecuRawDiagnosticDataMapper
import javax.inject.Inject

class DtcTemplateRepository @Inject constructor(
    private val dtcTemplateDao: DtcTemplateDao,
) {


    suspend fun getDtcTemplates(
        brand: String
    ): List<EcuListDiagnosticTemplateContainer> {

        // Keeps the DAO's date order, and each row's stored string is turned back into a list by
        // the mapper.
        return dtcTemplateDao.getDataByBrand(brand).map {

            EcuListDiagnosticTemplateContainer(
                id = it.id,
                templateName = it.templateName,
                date = it.date,
                unitsCount = it.unitsCount,
                brand = it.brand,
                dataList = it.ecuRawDtcDiagnosticData.ecuRawDiagnosticDataMapper()
            )

        }
    }

    suspend fun saveDtcTemplates(
        model: EcuListDiagnosticTemplateContainer
    ) {
        // model.id is not passed, so the entity's id stays 0 and Room generates a new key. Saving
        // the same container twice therefore stores two rows, and a null mapper result is stored
        // as an empty string.
        dtcTemplateDao.insert(
            TemplateEcuRawDtcDiagnosticData(
                templateName = model.templateName,
                date = model.date,
                unitsCount = model.unitsCount,
                ecuRawDtcDiagnosticData = model.dataList.ecuRawDiagnosticDataMapper() ?: "",
                brand = model.brand
            )
        )

    }


    /**
     * Returns how many templates were removed, which is 0 when no date matches.
     */
    suspend fun deleteDtcTemplatesByDate(dateList: List<Long>): Int {
        return dtcTemplateDao.deleteDataByDate(dateList)
    }

}
