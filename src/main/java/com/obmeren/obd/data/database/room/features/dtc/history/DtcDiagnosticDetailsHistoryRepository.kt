/*
 * Converts between the container objects used outside the database and the Room rows, and passes
 * every call on to DtcDiagnosticDetailsDao. A save builds a DtcHistoryWithEcuDetails whose detail
 * rows start with ids of 0, and the DAO transaction then links them to the new history id. A read
 * turns each stored details string back into a DtcDetailsContainer list. A delete takes a brand
 * and save timestamps and returns the DAO's combined count of removed rows.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import com.obmeren.obd.util.dtc.dtcDetailsDataContainerMapper

import javax.inject.Inject

class DtcDiagnosticDetailsHistoryRepository @Inject constructor(
    private val dtcDiagnosticDetailsDao: DtcDiagnosticDetailsDao
) {
    /**
     * The result is true only when the history id is positive and at least one details id comes
     * back. A container with an empty ECU list therefore returns false even though its history row
     * was written.
     */
    suspend fun saveDtcDiagnosticDetails(data: DtcHistoryWithEcuDetailsContainer): Boolean {
        return dtcDiagnosticDetailsDao.insertDtcDiagnosticsDetails(DtcHistoryWithEcuDetails(
            history = data.generalDtcHistoryInfo,
            dtcDiagnosticsDetails = data.dtcHistoryEcuDetailsContainerList.map {
                // detailsId and historyOwnerId keep their default of 0: Room generates the first,
                // and the DAO sets the second after inserting the history row. A null mapper
                // result is stored as an empty string.
                DtcHistoryEcuDetails(
                    ecuName = it.ecuName,
                    dtcNumber = it.dtcNumber,
                    dtcDetailsJson = dtcDetailsDataContainerMapper(it.dtcDetailsContainerList) ?: "",
                    indicatorStatusName = it.indicatorStatusName
                )
            }
        ))
    }

    /**
     * The history row is matched by exact brand and save timestamp, and each container gets the
     * detailsId of its stored row.
     */
    suspend fun getDtcDiagnosticDetailsByBrandAndDate(
        brand: String,
        date: Long
    ): DtcHistoryWithEcuDetailsContainer {
        dtcDiagnosticDetailsDao.getDtcHistoryWithDtcDiagnosticsDetailsByBrandAndDate(
            brand = brand,
            date = date
        ).let { dtcDiagnosticDetailsWithDtcConfig ->
            return DtcHistoryWithEcuDetailsContainer(
                generalDtcHistoryInfo = dtcDiagnosticDetailsWithDtcConfig.history,
                dtcHistoryEcuDetailsContainerList = dtcDiagnosticDetailsWithDtcConfig.dtcDiagnosticsDetails.map { dtcDetailsEcuInfo ->
                    DtcHistoryEcuDetailsContainer(
                        ecuName = dtcDetailsEcuInfo.ecuName,
                        detailsId = dtcDetailsEcuInfo.detailsId,
                        dtcNumber = dtcDetailsEcuInfo.dtcNumber,
                        indicatorStatusName = dtcDetailsEcuInfo.indicatorStatusName,
                        dtcDetailsContainerList = dtcDetailsDataContainerMapper(
                            dtcDetailsEcuInfo.dtcDetailsJson
                        )
                    )
                }
            )
        }
    }

    /**
     * Returns the GeneralDtcHistory rows for the brand as they are, with no detail rows attached.
     */
    suspend fun getDtcHistoryByBrand(brand: String) =
        dtcDiagnosticDetailsDao.getDtcHistoryByBrand(brand)

    /**
     * dateList holds the timestamps of the brand's rows to remove.
     */
    suspend fun removeDtcHistoryWithDtcDiagnosticsDetails(
        brand: String,
        dateList: List<Long>
    ): Int {
        // For example, if two timestamps in dateList match history rows that own three detail rows
        // in all, this returns 3 + 2 = 5.
        return dtcDiagnosticDetailsDao.deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(
            brand = brand,
            dateList = dateList
        )
    }

}
