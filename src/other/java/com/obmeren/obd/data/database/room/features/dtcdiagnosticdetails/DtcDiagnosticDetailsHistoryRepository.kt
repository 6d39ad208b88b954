package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

import com.obmeren.obd.util.dtc.dtcDetailsDataContainerMapper
import javax.inject.Inject

/**
 * Converts between stored rows, which keep details as JSON text, and containers that hold the
 * parsed list.
 */
class DtcDiagnosticDetailsHistoryRepository @Inject constructor(
    private val dtcDiagnosticDetailsDao: DtcDiagnosticDetailsDao,
) {
    suspend fun getDtcHistoryByBrand(brand: String): List<DtcDiagnosticsHistory> =
        dtcDiagnosticDetailsDao.getDtcHistoryByBrand(brand)

    /**
     * Each detail's JSON text is parsed back into DtcDetailsDataContainer entries. The detailsId
     * is kept, but historyOwnerId is dropped.
     */
    suspend fun getDtcDiagnosticDetailsByBrandAndDate(
        brand: String,
        date: Long
    ): DtcHistoryWithDtcDiagnosticsDetailsDataContainer {
        val data = dtcDiagnosticDetailsDao.getDtcHistoryWithDtcDiagnosticsDetailsByBrandAndDate(brand, date)
        return DtcHistoryWithDtcDiagnosticsDetailsDataContainer(
            data.history,
            data.dtcDiagnosticsDetails.map {
                DtcDiagnosticsDetailsDataContainer(
                    ecuName = it.ecuName,
                    detailsId = it.detailsId,
                    dtcNumber = it.dtcNumber,
                    indicatorStatusName = it.indicatorStatusName,
                    dtcDetailsDataContainerList = dtcDetailsDataContainerMapper(it.dtcDetailsJson)
                )
            }
        )
    }

    /**
     * detailsId and historyOwnerId are not copied. They default to 0, so Room generates the id and
     * the DAO sets the owner. A null mapping result is stored as an empty string.
     */
    suspend fun saveDtcDiagnosticDetails(data: DtcHistoryWithDtcDiagnosticsDetailsDataContainer): Boolean =
        dtcDiagnosticDetailsDao.insertDtcDiagnosticsDetails(
            DtcHistoryWithDtcDiagnosticsDetailsData(
                data.history,
                data.dtcDiagnosticsDetails.map {
                    DtcDiagnosticsDetailsData(
                        ecuName = it.ecuName,
                        dtcNumber = it.dtcNumber,
                        indicatorStatusName = it.indicatorStatusName,
                        dtcDetailsJson = dtcDetailsDataContainerMapper(it.dtcDetailsDataContainerList) ?: ""
                    )
                }
            )
        )

    /**
     * Deletes DtcHistory with DtcDiagnosticsDetails items of a brand from the database using their respective timestamps.
     *
     * @param brand The vehicle brand the items belong to.
     * @param dateList The timestamps of the DtcHistory with DtcDiagnosticsDetails items to be deleted.
     * @return The total number of deleted history and details rows.
     */
    suspend fun removeDtcHistoryWithDtcDiagnosticsDetails(brand: String, dateList: List<Long>): Int =
        dtcDiagnosticDetailsDao.deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(brand, dateList)
}
