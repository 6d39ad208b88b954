/*
 * Room DAO for the dtc_template table, used by DtcTemplateRepository: it inserts or updates whole
 * rows, deletes by date, and loads rows by brand.
 */
package com.obmeren.obd.data.database.room.features.dtc.template

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface DtcTemplateDao {

    @Insert
    suspend fun insert(entity: TemplateEcuRawDtcDiagnosticData)

    @Update
    suspend fun update(entity: TemplateEcuRawDtcDiagnosticData)

    /**
     * The returned Int is the number of rows deleted, so 0 means no date matched.
     */
    @Query("DELETE FROM dtc_template where date IN (:dateList)")
    suspend fun deleteDataByDate(dateList: List<Long>): Int

    @Query("SELECT * FROM dtc_template where brand = :brand")
    suspend fun getDataByBrand(brand: String): List<TemplateEcuRawDtcDiagnosticData>
}
