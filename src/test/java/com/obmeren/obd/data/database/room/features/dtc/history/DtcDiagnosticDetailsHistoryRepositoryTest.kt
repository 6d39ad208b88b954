/*
 * Builds the Room database and DAO through the RoomModule factory classes and drives
 * DtcDiagnosticDetailsHistoryRepository against them inside runBlocking. Two diagnoses of one
 * brand, differing in save time and code, are saved. One is read back by brand and time, and the
 * other is removed by its time.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import com.obmeren.obd.di.RoomModule
import com.obmeren.obd.di.RoomModule_ProvideDtcDiagnosticDetailsDaoFactory
import com.obmeren.obd.di.RoomModule_ProvideRoomDatabaseFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DtcDiagnosticDetailsHistoryRepositoryTest {

    private val module = RoomModule()
    /**
     * The factories take providers, so the application context and the database are passed as
     * lambdas.
     */
    private val database = RoomModule_ProvideRoomDatabaseFactory.create(module) { RuntimeEnvironment.getApplication() }.get()
    private val repository = DtcDiagnosticDetailsHistoryRepository(
        RoomModule_ProvideDtcDiagnosticDetailsDaoFactory.create(module) { database }.get()
    )

    /**
     * Builds one diagnosis with a single ECU holding a single code; only the save time and the
     * code vary between calls.
     */
    private fun diagnosis(date: Long, code: String) = DtcHistoryWithEcuDetailsContainer(
        GeneralDtcHistory(brand = "Ford", saveTimeStamp = date, vin = "1FTEX", tripInfoData = ""),
        listOf(
            DtcHistoryEcuDetailsContainer(
                ecuName = "ECM", dtcNumber = 1, indicatorStatusName = "NEGATIVE",
                dtcDetailsContainerList = listOf(DtcDetailsContainer("HIGH", "Misfire", 0x2F, "UDS", "0301", code))
            )
        )
    )

    @Test
    fun diagnosisIsSavedReadBackAndRemovedByDate() = runBlocking {
        assertTrue(repository.saveDtcDiagnosticDetails(diagnosis(1000L, "P0301")))
        assertTrue(repository.saveDtcDiagnosticDetails(diagnosis(2000L, "P0420")))

        // The read is by brand plus exact save time, so only the second diagnosis, saved at 2000,
        // matches.
        val read = repository.getDtcDiagnosticDetailsByBrandAndDate("Ford", 2000L)
        assertEquals("1FTEX", read.generalDtcHistoryInfo.vin)
        val ecu = read.dtcHistoryEcuDetailsContainerList.single()
        assertEquals("ECM", ecu.ecuName)
        assertEquals("P0420", ecu.dtcDetailsContainerList.single().formatted2ByteDtcCode)
        // The status byte reads back as the value passed in the builder.
        assertEquals(0x2F, ecu.dtcDetailsContainerList.single().dtcStatusByte)

        // The listed date goes, with its details row; the other diagnosis stays.
        assertEquals(2, repository.removeDtcHistoryWithDtcDiagnosticsDetails("Ford", listOf(1000L)))
        // Only save time 2000 remains for the brand.
        assertEquals(listOf(2000L), repository.getDtcHistoryByBrand("Ford").map { it.saveTimeStamp })
        // Closes the database that this test instance built through the module.
        database.close()
    }
}
