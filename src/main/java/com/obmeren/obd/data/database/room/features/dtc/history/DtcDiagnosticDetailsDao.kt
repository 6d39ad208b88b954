package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface DtcDiagnosticDetailsDao {
    // Inserts the history row first, then attaches every details row to its generated id.
    @Transaction
    suspend fun insertDtcDiagnosticsDetails(data: DtcHistoryWithEcuDetails): Boolean {
        // REPLACE with the default historyId of 0 lets Room generate a new id, which is returned
        // here.
        val historyId = insertHistory(data.history)
        // Owner ids must be set before the details insert because the foreign key needs an
        // existing parent row.
        data.dtcDiagnosticsDetails.forEach {dtcDiagnosticDetails ->
            dtcDiagnosticDetails.historyOwnerId = historyId
        }
        val detailsIdSet = insertDetails(data.dtcDiagnosticsDetails)
        // An empty details list yields false even though the history row was inserted.
        return historyId > 0 && detailsIdSet.isNotEmpty()
    }

    /**
     * With an empty id set, the IN list matches nothing and 0 is returned.
     */
    @Query("DELETE FROM dtcDiagnosticDetails WHERE $columnNameHistoryId IN (:ids)")
    suspend fun deleteDtcDiagnosticsHistoryById(ids: Set<Long>): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(entity: GeneralDtcHistory): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetails(entities: List<DtcHistoryEcuDetails>): List<Long>


    @Query("DELETE FROM dtcHistoryEcuDetails WHERE $columnNameHistoryOwnerId IN (:ids)")
    suspend fun deleteDtcDiagnosticsDetailsDataByHistoryId(ids: Set<Long>): Int

    @Transaction
    @Query("SELECT * FROM dtcDiagnosticDetails WHERE $columnNameHistoryId = (SELECT $columnNameHistoryId FROM dtcDiagnosticDetails WHERE saveTimeStamp =:date AND brand =:brand) ")
    suspend fun getDtcHistoryWithDtcDiagnosticsDetailsByBrandAndDate(brand: String, date: Long): DtcHistoryWithEcuDetails

    /**
     * The history rows of the brand saved at the listed dates.
     */
    @Transaction
    @Query(
        "SELECT * FROM dtcDiagnosticDetails WHERE brand =:brand AND saveTimeStamp IN (:dateList)"
    )
    suspend fun getDtcHistoryByBrand(brand: String, dateList: List<Long>): List<GeneralDtcHistory>

    // Removes the details rows first, then the history rows; returns the total number of deleted rows.
    @Transaction
    suspend fun deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(brand: String, dateList: List<Long>): Int {
        // dateList names the timestamps of the history rows to delete.
        val historyIdList = getDtcHistoryByBrand(brand, dateList).map {
            it.historyId
        }.toSet()
        // Details are deleted before their parents so their count is reported; the cascade would
        // otherwise remove them uncounted. Example: 2 histories with 3 details each returns 5 + 2
        // would be wrong; it returns 6 + 2 = 8.
        val deleteDetailsByHistoryIdSize = deleteDtcDiagnosticsDetailsDataByHistoryId(historyIdList)
        val deleteByHistoryIdSize = deleteDtcDiagnosticsHistoryById(historyIdList)
        return deleteDetailsByHistoryIdSize + deleteByHistoryIdSize
    }

    @Transaction
    @Query("SELECT * FROM dtcDiagnosticDetails WHERE brand =:brand")
    suspend fun getDtcHistoryByBrand(brand: String): List<GeneralDtcHistory>
}
