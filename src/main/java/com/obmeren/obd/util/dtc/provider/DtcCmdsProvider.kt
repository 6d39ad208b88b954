/*
 * Turns ECU entries made of comma-separated command strings into DtcContainerCommand objects, one
 * per entry, in entry order. For each entry, getEcusDiagnosticCmdList takes the protocol from an
 * ATSP digit in the entry's ELM list, or else from the config default, and builds the init and
 * diagnostic commands with that protocol. The setup and reset adapter commands, the default
 * protocol and, by default, the entries themselves come from the injected DtcCmdsProviderConfig.
 * Each diagnostic command gets a parser chosen by its hex prefix.
 */
package com.obmeren.obd.util.dtc.provider

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.InitDiagnosticSessionCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ObdDtcCalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtc13CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus17CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus18CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus19CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadGMCDtc1201CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadGmcDtc03A9CalcParser

class DtcCmdsProvider(val providerConfig: DtcCmdsProviderConfig) {

    companion object {
        val OBD_2_TITLE = "OBD-II"
    }

    /**
     * Snapshot of the list passed to the last getEcusDiagnosticCmdList call. It is copied, so
     * later changes to the caller's list don't reach it.
     */
    private var rawDtcDataList: List<EcuRawDtcDiagnosticData> = emptyList()


    /**
     * Picks the parser from the command's leading characters and returns null for any other
     * prefix, including an empty entry. The 03A9 branch must stay ahead of the 03 branch, because
     * when takes the first match and would otherwise give 03A9 commands ObdDtcCalcParser. For the
     * CAN OBD-II list, 03, 07 and 0A get ObdDtcCalcParser, while 17FF00, six 18 commands, two 13
     * commands and six 19 commands get their own parsers, making 18 commands.
     */
    private fun createDiagnosticCmd(cmd: String, obdProtocol: ObdProtocol): DtcCommandV2? {
        return when {
            cmd.startsWith("03A9") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadGmcDtc03A9CalcParser()
                )
            }

            cmd.startsWith("12") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadGMCDtc1201CalcParser()
                )
            }

            cmd.startsWith("19") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadDtcByStatus19CalcParser()
                )
            }


            cmd.startsWith("18") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadDtcByStatus18CalcParser()
                )
            }

            cmd.startsWith("17") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadDtcByStatus17CalcParser()
                )
            }

            cmd.startsWith("13") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ReadDtc13CalcParser()
                )
            }
            cmd.startsWith("03") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ObdDtcCalcParser()
                )
            }
            cmd.startsWith("07") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol ,
                    ObdDtcCalcParser()
                )
            }

            cmd.startsWith("0A") -> {
                DtcCommandV2(
                    cmd,
                    obdProtocol,
                    ObdDtcCalcParser()            )
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds the command id from the last ATSH and ATCRA setup commands and the ECU name.
     */
    private fun prepareCmdId(ecuDiagnosticRawData: EcuRawDtcDiagnosticData): String {
        var atshCmd = ""
        var atcCmd = ""
        // ATSH matches in any case but ATCRA only in upper case. "ATSH7E0,ATCRA7E8" with name ECM
        // gives DTC_READ_ATSH7E0_ATCRA7E8_ followed by "ECM".hashCode(). An empty elmCmdList gives
        // DTC_READ___ plus the hash, so entries sharing both commands and the name hash share an
        // id.
        for (elm in ecuDiagnosticRawData.elmCmdList.split(",")) {
            when {
                elm.startsWith("ATSH", ignoreCase = true) -> {
                    atshCmd = elm
                }
                elm.startsWith("ATCRA") -> {
                    atcCmd = elm
                }

            }
        }

        return "DTC_READ_${atshCmd}_${atcCmd}_${ecuDiagnosticRawData.ecuName.hashCode()}"
    }

    private fun findEcuDiagnosticProtocol(rawCmdList: String, defaultDiagnosticProtocol: ObdProtocol): ObdProtocol {
        var diagnosticProtocol = defaultDiagnosticProtocol
        // Only the first ATSP followed by a digit counts, and the match is case-sensitive.
        // Character 4 of the match is the digit, so "ATE0,ATSP6" passes "6" to
        // ObdProtocol.getProtocol, while "atsp6" or a list with no ATSP keeps the default.
        val atRegex = Regex("ATSP[0-9]")
        val atCmd = atRegex.find(rawCmdList)
        if (atCmd != null) {
            if(atCmd.value.isNotEmpty()){
                val index = atCmd.value.substring(4, 5)
                diagnosticProtocol = ObdProtocol.getProtocol(index)
            }
        }
        return diagnosticProtocol
    }

    private fun prepareDiagnosticCmdList(
        rawCmdList: String,
        ecuProtocol: ObdProtocol
    ): List<DtcCommandV2> {
        val cmdAry = rawCmdList.split(",")
        val diagnosticCmdList = mutableListOf<DtcCommandV2>()
        for (cmd in cmdAry) {
            // Empty or unrecognised entries return null and are dropped without error. An empty
            // string splits into one empty entry and yields an empty list.
            val diagnosticCmd = createDiagnosticCmd(cmd, ecuProtocol)
            if (diagnosticCmd != null) {
                diagnosticCmdList.add(diagnosticCmd)
            }
        }
        return diagnosticCmdList
    }

    private fun prepareEcuDiagnosticCmd(
        ecuDiagnosticRawData: EcuRawDtcDiagnosticData,
        defaultDiagnosticProtocol: ObdProtocol
    ): DtcContainerCommand {

        // Resolved first because both the init and the diagnostic commands are created with it. In
        // CanDtcCmdsProviderConfig the reset list uses the config default instead.
        val ecuDiagnosticProtocol = findEcuDiagnosticProtocol(ecuDiagnosticRawData.elmCmdList, defaultDiagnosticProtocol)

        val elmSetupCmdList = prepareElmSetupCmdList(ecuDiagnosticRawData.elmCmdList)

        val initDiagnosticCmdList = prepareInitDiagnosticSessionCmdList(
            ecuDiagnosticRawData.initDiagnosticCmdList, ecuDiagnosticProtocol
        )
        val diagnosticCmdList = prepareDiagnosticCmdList(
            ecuDiagnosticRawData.diagnosticCmdList, ecuDiagnosticProtocol
        )
        val resetElmCmds = prepareResetElmCmdList(ecuDiagnosticRawData.elmCmdList)

        val metaData = MetaData(
            id = prepareCmdId(ecuDiagnosticRawData),
            cmdName = ecuDiagnosticRawData.ecuName,
        )
        return DtcContainerCommand(
            metaData,
            ecuDiagnosticProtocol,
            elmSetupCmdList,
            initDiagnosticCmdList,
            diagnosticCmdList,
            resetElmCmds
        )
    }

    private fun prepareElmSetupCmdList(rawCmdList: String): List<JustSendCommand> {
        return providerConfig.prepareElmSetupCmdList(rawCmdList)
    }

    private fun prepareInitDiagnosticSessionCmdList(
        rawCmdList: String,
        ecuProtocol: ObdProtocol
    ): List<InitDiagnosticSessionCommand> {
        val cmdAry = rawCmdList.split(",")
        val diagnosticCmdList = mutableListOf<InitDiagnosticSessionCommand>()
        for (cmd in cmdAry) {
            // Empty entries are skipped and the rest are used as written, each with the entry's
            // resolved protocol.
            if (cmd.isNotEmpty()) {
                diagnosticCmdList.add(InitDiagnosticSessionCommand(cmd, ecuProtocol))
            }
        }
        return diagnosticCmdList
    }

    private fun prepareResetElmCmdList(rawCmdList: String): List<JustSendCommand> {
        return providerConfig.prepareResetElmCmdList(rawCmdList)
    }

    /**
     * When no list is passed, the default argument calls getRawDtcDataList on every call, so
     * CanDtcCmdsProviderConfig rereads its brand file each time.
     */
    fun getEcusDiagnosticCmdList(currentRawDtcDataList: List<EcuRawDtcDiagnosticData> = providerConfig.getRawDtcDataList()): List<DtcContainerCommand> {
        val ecusDiagnosticCmdList = mutableListOf<DtcContainerCommand>()

        rawDtcDataList = currentRawDtcDataList.toList()

        for (ecuDiagnosticRawData in rawDtcDataList) {
            val ecuDiagnosticCmd = prepareEcuDiagnosticCmd(
                ecuDiagnosticRawData, providerConfig.defaultDiagnosticProtocol
            )
            ecusDiagnosticCmdList.add(ecuDiagnosticCmd)
        }
        return ecusDiagnosticCmdList
    }
}
