/*
 * Runs the trouble-code view models against the vehicle that ConnectionRig serves and checks what
 * they publish through LiveData. The scan helper connects a fresh manager, builds a two-ECU
 * template and waits until ScanEcuListByTemplateViewModel has loaded it. The tests then pass one
 * ECU's command to ScanAndClearEcuViewModel to read and clear it, clear the whole list after a
 * disconnect, or save the scan to Room and map it back. The last test gives
 * EcuListDiagnosticMapper a response built by hand and needs no connection.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsHistoryRepository
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.history.GeneralDtcHistory
import com.obmeren.obd.data.database.room.features.dtc.template.EcuListDiagnosticTemplateContainer
import com.obmeren.obd.data.mapper.EcuListDiagnosticMapper
import com.obmeren.obd.data.mapper.dtc.history.DtcDetailsContainerListMapper
import com.obmeren.obd.data.mapper.dtc.history.DtcDiagnosticsDetailsEcuDtcsMapper
import com.obmeren.obd.data.mapper.dtc.history.EcuListDiagnosticItemsMapper
import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.di.RoomModule
import com.obmeren.obd.di.RoomModule_ProvideDtcDiagnosticDetailsDaoFactory
import com.obmeren.obd.di.RoomModule_ProvideRoomDatabaseFactory
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcKwpStatusByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcStatusByteProtocolType
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.service.ConnectionRig
import com.obmeren.obd.service.ServiceHost
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.ui.model.dtc.EcuDtc
import com.obmeren.obd.ui.viewmodel.dtc.templatedtc.ScanEcuListByTemplateViewModel
import elm327.Vehicle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The new trouble-code flow on the ELM327 stand-in: the ECUs of a saved template (the brand lists
 * are encrypted with the native key, which is not here), one ECU read and cleared, a scan kept in
 * the Room history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ServiceHost::class, ServiceHost.StopSelf::class])
class ScanAndClearEcuViewModelTest : ConnectionRig() {

    private fun scan(): ScanEcuListByTemplateViewModel {
        // A new manager on each call, so connection state is not carried over from another test.
        manager = newManager()
        manager.connectToVehicle(receiver, false)
        // Connecting is asynchronous; the 30 s await fails the test if isConnected never turns
        // true.
        assertTrue(ServiceHost.await({ manager.isConnected }, 30_000))
        val template = EcuListDiagnosticTemplateContainer(
            templateName = "car", date = 1L, unitsCount = 2, brand = "OBD-2 Standard",
            dataList = listOf(
                // engine ECU over UDS in an extended session, transmission ECU over KWP2000
                EcuRawDtcDiagnosticData("ECM", "1003", "ATSH7E0,ATCRA7E8", "03,07,1902AF"),
                EcuRawDtcDiagnosticData("TCM", "", "ATSH7E1,ATCRA7E9", "18FF00")
            )
        )
        val scan = ScanEcuListByTemplateViewModel(RuntimeEnvironment.getApplication())
        // The view model gets the connected manager before any commands are requested through it.
        scan.initViewModel(manager)
        val commands = scan.getDtcCmdList(template)
        // getDtcCmdList fills its LiveData asynchronously, so the value is awaited before it is
        // passed on.
        assertTrue(ServiceHost.await({ commands.value != null }, 10_000))
        scan.firstLoadOfDtcCommands(commands.value!!)
        // isLoaded turning true marks the end of the first load, after which the item list is
        // read.
        assertTrue(ServiceHost.await({ scan.isLoaded.value == true }, 30_000))
        return scan
    }

    @Test
    fun templateScanListsTheEcusThenOneIsReadAndCleared() {
        val scan = scan()
        val items = scan.ecuDtcListLiveData.value!!
        // The items keep the template's order.
        assertEquals(listOf("ECM", "TCM"), items.map { it.ecuName })
        assertEquals(UiDtcCmdStatus.CONFIRMED_DTC, items[1].indicatorStatus)
        // Selecting by diagnosticCmdId makes getSelectedDiagnosticCmd return the TCM's command to
        // the second view model.
        scan.setSelectedEcuDiagnosticCmdId(items[1].diagnosticCmdId)

        val ecu = ScanAndClearEcuViewModel(RuntimeEnvironment.getApplication())
        ecu.initViewModel(manager, scan.getSelectedDiagnosticCmd())
        ecu.firstShowOfDtcCommands()
        // The list can hold entries other than EcuDtc, so only code entries are compared; the TCM
        // has the single code P0700.
        assertEquals(listOf("P0700"), ecu.dtcListLiveData.value!!.filterIsInstance<EcuDtc>().map { it.dtc })

        ecu.clearDtcList()
        // Clearing is asynchronous; the after-clear dialog flag is its completion signal.
        assertTrue(ServiceHost.await({ ecu.afterClearDialogVisibilityLiveData.value == true }, 30_000))
        ecu.reloadOfDtcCommands()
        // The reload after clearing finds no codes and shows the no-code message.
        assertTrue(ServiceHost.await({ ecu.noDtcMessageVisibilityLiveData.value == true }, 30_000))
        // only the chosen ECU was cleared
        assertTrue(server.vehicle.getCodes(0x7E9, Vehicle.STORED).isEmpty())
        // The other ECU's stored codes are still on the vehicle.
        assertEquals(listOf("P0133", "P0301"), server.vehicle.getCodes(0x7E8, Vehicle.STORED))
    }

    @Test
    fun clearingWhileTheAdapterIsGoneLeavesNoLoadingBarOrHeldConnectionCheck() {
        val scan = scan()
        manager.disconnect()
        // The await confirms the link is down before clearing is attempted.
        assertTrue(ServiceHost.await({ !manager.isConnected }, 5_000))

        scan.clearEcuList()
        // Clearing without a connection must leave the progress bar hidden and the connection
        // check's force-stop flag lowered.
        assertEquals(false, scan.progressIndicatorVisibilityLiveData.value)
        assertFalse(ObdService.forceStopCheckConnectionTask)
    }

    @Test
    fun aScanKeptInTheRoomHistoryIsListedBack() {
        val scan = scan()
        val ecus = scan.ecuDtcListLiveData.value!!.map { item ->
            scan.setSelectedEcuDiagnosticCmdId(item.diagnosticCmdId)
            // Each ECU is selected in turn and its raw response is mapped into history detail
            // containers; a null mapping becomes an empty list and a count of zero.
            val dtcs = DtcDetailsContainerListMapper().map(scan.getSelectedDiagnosticCmd()!!.responseV2).orEmpty()
            DtcHistoryEcuDetailsContainer(ecuName = item.ecuName, dtcNumber = dtcs.size,
                indicatorStatusName = item.indicatorStatus.name, dtcDetailsContainerList = dtcs)
        }
        val module = RoomModule()
        // The database and DAO are built through RoomModule's generated factories, with lambdas as
        // providers.
        val database = RoomModule_ProvideRoomDatabaseFactory.create(module) { RuntimeEnvironment.getApplication() }.get()
        val repository = DtcDiagnosticDetailsHistoryRepository(
            RoomModule_ProvideDtcDiagnosticDetailsDaoFactory.create(module) { database }.get()
        )
        // The repository calls suspend, so runBlocking runs them and returns what was read.
        val read = runBlocking {
            val history = GeneralDtcHistory(brand = "OBD-2 Standard", saveTimeStamp = scan.diagnosticsTimestamp,
                vin = server.vehicle.vin, tripInfoData = "")
            assertTrue(repository.saveDtcDiagnosticDetails(DtcHistoryWithEcuDetailsContainer(history, ecus)))
            // Read back by the same brand and timestamp that were saved.
            repository.getDtcDiagnosticDetailsByBrandAndDate("OBD-2 Standard", scan.diagnosticsTimestamp)
        }
        // Closed once the read is done; the mapping below works only on the returned objects.
        database.close()
        val items = EcuListDiagnosticItemsMapper().map(read)
        assertEquals(listOf("ECM" to 6, "TCM" to 1), items.map { it.ecuName to it.dtcNumber })
        assertEquals(UiDtcCmdStatus.CONFIRMED_DTC, items[0].indicatorStatus)
        val mapper = DtcDiagnosticsDetailsEcuDtcsMapper()
        // The ECM's six entries contain three distinct codes, so the codes are compared as a set.
        assertEquals(setOf("P0133", "P0301", "P0171"), mapper.map(read.dtcHistoryEcuDetailsContainerList[0]).map { it.dtc }.toSet())
        // the stored KWP status byte (stored code: 0xE0) is read back into its status texts
        val tcm = mapper.map(read.dtcHistoryEcuDetailsContainerList[1]).single()
        assertEquals("P0700", tcm.dtc)
        assertEquals(DtcKwpStatusByteParser().parse(0xE0), tcm.statuses)
    }

    @Test
    fun anEcuThatRefusesTheReadKeepsTheOtherEcusCodesInTheSummary() {
        val response = CmdResponse<DtcResult, Error>()
        // The ECU 7E8 answers with one confirmed code, and the ECU 7E9 answers with a negative
        // response.
        response.setResult(Ecu("7E8"), DtcResult(listOf(DTCModel("7E8", "0301", "P0301", 0x08, emptyList(),
            DtcStatusByteProtocolType.UDS, null, DtcPriority.CONFIRMED))))
        response.setError(Ecu("7E9"), DefaultError(NegativeResponseException()))
        val item = EcuListDiagnosticMapper().map(response, MetaData("1", "1902AF", "ECM"))
        // The refusal is left out of the summary, which keeps 7E8's single code and its confirmed
        // status.
        assertEquals(1, item.dtcNumber)
        assertEquals(UiDtcCmdStatus.CONFIRMED_DTC, item.indicatorStatus)
    }
}
