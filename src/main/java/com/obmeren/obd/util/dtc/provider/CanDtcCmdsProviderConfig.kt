/*
 * Supplies DtcCmdsProvider with the ECU entries to query and with the adapter commands sent around
 * each entry's diagnostic commands. getRawDtcDataList puts a fixed OBD-II entry ahead of the
 * entries mapped from a per-brand file. Setup commands come straight from an entry's
 * comma-separated elmCmdList, and the reset list is a fixed sequence that ends on the default
 * protocol and the 7DF header.
 */
package com.obmeren.obd.util.dtc.provider

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic.DtcJsonFileManager
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.util.dtc.ecuRawDiagnosticDataMapper

class CanDtcCmdsProviderConfig(
    override val defaultDiagnosticProtocol: ObdProtocol,
    override val defaultElmTimeoutCommand: String
) :
    DtcCmdsProviderConfig {


    /**
     * One instance is built once and is the first element of every list getRawDtcDataList returns.
     * Its empty init and ELM lists give it no setup commands and leave it on the default protocol.
     */
    private val obd2RawDtcDiagnosticData: EcuRawDtcDiagnosticData
    init {
        obd2RawDtcDiagnosticData = EcuRawDtcDiagnosticData(
            ecuName = DtcCmdsProvider.OBD_2_TITLE,
            initDiagnosticCmdList = "",
            elmCmdList = "",
            diagnosticCmdList = "03,07,0A,17FF00,18FF00,1800FF00,18000000,1800FFFF,1802FF00,1802FFFF,13FF00,13FFFF,1902AF,1902AC,19028D,190223,190278,190208"
        )
    }


    /**
     * Returns a new list on each call. The generic OBD-II entry comes first, followed by the
     * entries read for the active profile's brand, where its file can be read (it can't without
     * the native key).
     */
    override fun getRawDtcDataList(): List<EcuRawDtcDiagnosticData> {
        val list = mutableListOf<EcuRawDtcDiagnosticData>()
        list.add(obd2RawDtcDiagnosticData)
        val brand = ActiveVehicleProfile.getInstance().activeVehicleProfile.brand
        // Any exception while reading the brand file is swallowed, and the mapper gets an empty
        // string instead.
        val diagnosticDataFileText = try {
            DtcJsonFileManager().getEcuRawDiagnosticDataFileText(brand)
        } catch (e: Exception) {
            ""
        }
        val ecuRawDiagnosticDataFromFile = ecuRawDiagnosticDataMapper(diagnosticDataFileText)
        list.addAll(ecuRawDiagnosticDataFromFile)
        return list
    }

    override fun prepareElmSetupCmdList(rawElmCmdList: String): List<JustSendCommand> {
        // Entries are sent as written, not trimmed, and empty ones are skipped. So
        // "ATSH7E0,,ATCRA7E8" gives two commands and an empty string gives none.
        val elmCmdAry = rawElmCmdList.split(",")
        val elmCmds = mutableListOf<JustSendCommand>()
        for (elmCmd in elmCmdAry) {
            if (elmCmd.isNotEmpty()) {
                elmCmds.add(JustSendCommand(elmCmd))
            }
        }
        return elmCmds
    }

    /**
     * Always yields ATAR, ATFCSM0, ATCEA, ATAT1, ATSP with the default protocol value, ATSH7DF and
     * 0100 in that order. ATCAF1 is added after ATAR when the raw list contains ATCAF0 anywhere,
     * and the timeout command is added after ATAT1 when it is non-empty, so the list has 7 to 9
     * commands.
     */
    override fun prepareResetElmCmdList(rawCmdList: String): List<JustSendCommand> {
        val elmCmds = mutableListOf<JustSendCommand>()
        elmCmds.add(JustSendCommand("ATAR"))
        if (rawCmdList.contains("ATCAF0")) {
            elmCmds.add(JustSendCommand("ATCAF1"))
        }
        elmCmds.add(JustSendCommand("ATFCSM0"))

        elmCmds.add(JustSendCommand("ATCEA"))
        elmCmds.add(JustSendCommand("ATAT1"))
        if (defaultElmTimeoutCommand.isNotEmpty()){
            elmCmds.add(JustSendCommand(defaultElmTimeoutCommand))
        }
        elmCmds.add(JustSendCommand("ATSP${defaultDiagnosticProtocol.value}"))
        elmCmds.add(JustSendCommand("ATSH7DF"))
        elmCmds.add(JustSendCommand("0100"))
        return elmCmds
    }
}
