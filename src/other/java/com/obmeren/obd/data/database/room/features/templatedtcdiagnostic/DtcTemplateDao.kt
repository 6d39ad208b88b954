/*
 * Declares the Room operations on saved diagnostic templates: insert, update, list by brand, and
 * bulk delete by date. DtcTemplateRepository calls these and maps the rows to and from its
 * container type.
 */
package com.obmeren.obd.data.database.room.features.templatedtcdiagnostic

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DtcTemplateDao {
    /**
     * REPLACE deletes any existing row with the same id before the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TemplateEcuRawDtcDiagnosticData)

    @Update
    suspend fun update(entity: TemplateEcuRawDtcDiagnosticData)

    /**
     * brand is used as a LIKE pattern, so % and _ in it act as wildcards and ASCII letters match
     * regardless of case. Rows come back oldest date first.
     */
    @Query("SELECT * FROM template_ecu_raw_dtc_diagnostic_data WHERE brand LIKE :brand ORDER BY date")
    suspend fun getDataByBrand(brand: String): List<TemplateEcuRawDtcDiagnosticData>

    /**
     * Returns the number of deleted rows. Every template whose date is in the list is removed, so
     * two templates that share a date go together.
     */
    @Query("DELETE FROM template_ecu_raw_dtc_diagnostic_data WHERE date IN (:dateList)")
    suspend fun deleteDataByDate(dateList: List<Long>): Int
}
