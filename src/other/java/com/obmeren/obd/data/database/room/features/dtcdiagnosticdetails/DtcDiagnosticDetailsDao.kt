/*
 * Stores trouble code history headers and their detail rows with Room; each detail points at its
 * header through historyOwnerId. Saving inserts the header, stamps its row id on every detail,
 * then inserts the details. Deleting finds header ids by brand and timestamps, then removes the
 * details and then the headers, in one transaction.
 */
package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface DtcDiagnosticDetailsDao {

    @Transaction
    @Query("SELECT * FROM $dtcDiagnosticHistory WHERE $columnNameVehicleBrand = :brand")
    suspend fun getDtcHistoryByBrand(brand: String): List<DtcDiagnosticsHistory>

    /**
     * Matches headers of the brand whose timestamp equals any value in dateList; an empty list
     * matches nothing.
     */
    @Query("SELECT * FROM $dtcDiagnosticHistory WHERE $columnNameVehicleBrand = :brand AND $columnNameTimestamp IN (:dateList)")
    suspend fun getDtcHistoryByBrand(brand: String, dateList: List<Long>): List<DtcDiagnosticsHistory>

    @Transaction
    @Query("SELECT * FROM $dtcDiagnosticHistory WHERE $columnNameVehicleBrand = :brand AND $columnNameTimestamp = :date")
    suspend fun getDtcHistoryWithDtcDiagnosticsDetailsByBrandAndDate(brand: String, date: Long): DtcHistoryWithDtcDiagnosticsDetailsData

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(entity: DtcDiagnosticsHistory): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetails(entities: List<DtcDiagnosticsDetailsData>): List<Long>

    @Transaction
    suspend fun insertDtcDiagnosticsDetails(data: DtcHistoryWithDtcDiagnosticsDetailsData): Boolean {
        val historyId = insertHistory(data.history)
        data.dtcDiagnosticsDetails.forEach {
            // The header row id is written into each passed detail object, so the stored details
            // point at the header just inserted.
            it.historyOwnerId = historyId
        }
        val dtcDiagnosticsDetailsId = insertDetails(data.dtcDiagnosticsDetails)
        // An empty details list gives false even though the header row was stored.
        return historyId > 0 && dtcDiagnosticsDetailsId.isNotEmpty()
    }

    @Query("DELETE FROM $dtcDiagnosticHistory WHERE $columnNameHistoryId IN (:ids)")
    suspend fun deleteDtcDiagnosticsHistoryById(ids: Set<Long>): Int?

    @Query("DELETE FROM $dtcDiagnosticDetails WHERE $columnNameHistoryOwnerId IN (:ids)")
    suspend fun deleteDtcDiagnosticsDetailsDataByHistoryId(ids: Set<Long>): Int?

    @Transaction
    suspend fun deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(brand: String, dateList: List<Long>): Int {
        val deletedIds = getDtcHistoryByBrand(brand, dateList).map { it.historyId }.toSet()

        val deletedItems = deleteDtcDiagnosticsDetailsDataByHistoryId(deletedIds)
        val deletedHeaders = deleteDtcDiagnosticsHistoryById(deletedIds)

        // Sum of both counts, with null taken as zero; one header with three details gives 4.
        return (deletedItems ?: 0) + (deletedHeaders ?: 0)
    }
}
