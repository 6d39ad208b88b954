/*
 * Turns raw per-ECU diagnostic descriptions into DtcContainerCommand objects. The descriptions are
 * a fixed OBD-II entry plus entries loaded from a file for the active vehicle profile's brand.
 * Each entry holds comma-separated command strings, which are split into ELM setup, init-session
 * and diagnostic read commands. The ECU protocol comes from an ATSP digit in the setup string, or
 * the default when there is none. Every container gets the same reset sequence back to the default
 * protocol, timeout and header, and an id built from its header, ATCRA command and name hash.
 */
package com.obmeren.obd.util.dtc

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic.DtcJsonFileManager
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.InitDiagnosticSessionCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ObdDtcCalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtc13CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus1802CalcParser
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus1902CalcParser

class PrepareDtcCmdsManager {

    companion object{
        val OBD_2_TITLE = "OBD-II"
    }

    /**
     * Replaced on every getEcusDiagnosticCmdList call.
     */
    private var rawDtcDataList: List<EcuRawDtcDiagnosticData> = listOf()

    /**
     * Always first in the list. Its setup has no ATSP, so it uses the default protocol; it has no
     * init commands; 03, 07 and 0A all get ObdDtcCalcParser.
     */
    private val obd2RawDtcDiagnosticData = EcuRawDtcDiagnosticData(
        ecuName = OBD_2_TITLE,
        elmCmdList = "ATAR,ATFCSM0,ATCEA,ATAT1,ATSH7DF",
        initDiagnosticCmdList = "",
        diagnosticCmdList = "03,07,0A"
    )

    /**
     * Brand entries, parsed from the file text by ecuRawDiagnosticDataMapper, are appended after
     * the OBD-II entry, so the OBD-II container always comes first.
     */
    private fun getRawDtcDataList(): MutableList<EcuRawDtcDiagnosticData>{

        //1. get brand from active vehicle profile
        val activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile()
        val brand = activeVehicleProfile.brand

        //2. create default obd-ii object
        val rawDataList = mutableListOf(obd2RawDtcDiagnosticData)

        //3. create ecus cmd list
        val dtcJsonFileManager = DtcJsonFileManager()
        val fileText = dtcJsonFileManager.getEcuRawDiagnosticDataFileText(brand)
        val dataList = ecuRawDiagnosticDataMapper(fileText)

        rawDataList.addAll(dataList)

        return rawDataList
    }

    /**
     * Returns one container per raw entry, in the same order as the entries.
     */
    fun getEcusDiagnosticCmdList(defaultDiagnosticProtocol: ObdProtocol, defaultElmTimeoutCommand: String): List<DtcContainerCommand>{
        val diagnosticCmdList: MutableList<DtcContainerCommand> = mutableListOf()
        rawDtcDataList = getRawDtcDataList()
        rawDtcDataList.forEach { data ->
            diagnosticCmdList.add(prepareEcuDiagnosticCmd(data, defaultDiagnosticProtocol, defaultElmTimeoutCommand))
        }
        return diagnosticCmdList
    }

    /**
     * The protocol found in the setup string is used for the init and diagnostic commands. The
     * reset sequence always uses the default protocol, so the next container starts from the
     * default.
     */
    private fun prepareEcuDiagnosticCmd(ecuDiagnosticRawData: EcuRawDtcDiagnosticData, defaultDiagnosticProtocol: ObdProtocol, defaultElmTimeoutCommand: String): DtcContainerCommand {
        val ecuProtocol = findEcuDiagnosticProtocol(ecuDiagnosticRawData.elmCmdList, defaultDiagnosticProtocol)
        val elmCmdList = prepareElmSetupCmdList(ecuDiagnosticRawData.elmCmdList)
        val initDiagnosticCmdList = prepareInitDiagnosticSessionCmdList(ecuDiagnosticRawData.initDiagnosticCmdList, ecuProtocol)
        val diagnosticCmdList = prepareDiagnosticCmdList(ecuDiagnosticRawData.diagnosticCmdList, ecuProtocol)
        val resetElmCmdList = prepareResetElmCmdList(defaultDiagnosticProtocol, defaultElmTimeoutCommand)
        return DtcContainerCommand(
            MetaData(
                id = prepareCmdId(ecuDiagnosticRawData),
                cmdName = ecuDiagnosticRawData.ecuName
            ),
            ecuProtocol,
            elmCmdList,
            initDiagnosticCmdList,
            diagnosticCmdList,
            resetElmCmdList
        )
    }

    /**
     * Takes the first case-sensitive match only. For example, "ATAR,ATSP6,ATSH7E0" matches "ATSP6"
     * and "6" is passed to ObdProtocol.getProtocol. A non-digit such as ATSPA does not match and
     * gives the default.
     */
    private fun findEcuDiagnosticProtocol(rawCmdList: String, defaultDiagnosticProtocol: ObdProtocol): ObdProtocol {
        val regex = "ATSP[0-9]".toRegex() // Define the regex pattern
        val matchResult = regex.find(rawCmdList) // Find the pattern in the text

        return if (matchResult != null && matchResult.value.isNotEmpty()) {
            // A match is always five characters long, so index 4 is the single digit.
            val protocolMatch = matchResult.value.substring(4, 5)
            val finedProtocol = ObdProtocol.getProtocol(protocolMatch)
            finedProtocol
        } else {
            defaultDiagnosticProtocol
        }
    }

    /**
     * Empty pieces from an empty string or from doubled or trailing commas are skipped.
     */
    private fun prepareElmSetupCmdList(rawCmdList: String): List<JustSendCommand> {
        val atCmdList: MutableList<JustSendCommand> = mutableListOf()
        rawCmdList.split(",").forEach { cmd ->
            if(cmd.isNotEmpty()){
                atCmdList.add(JustSendCommand(cmd))
            }
        }
        return atCmdList
    }

    /**
     * The OBD-II entry's empty init string yields no commands here.
     */
    private fun prepareInitDiagnosticSessionCmdList(rawCmdList: String, ecuProtocol: ObdProtocol): List<InitDiagnosticSessionCommand> {
        val initDiagnosticCmdList: MutableList<InitDiagnosticSessionCommand> = mutableListOf()
        rawCmdList.split(",").forEach { cmd ->
            if(cmd.isNotEmpty()){
                initDiagnosticCmdList.add(InitDiagnosticSessionCommand(cmd, ecuProtocol))
            }
        }
        return initDiagnosticCmdList
    }

    /**
     * Pieces that createDiagnosticCmd does not recognise, including empty ones, are dropped.
     */
    private fun prepareDiagnosticCmdList(rawCmdList: String, ecuProtocol: ObdProtocol): List<DtcCommandV2> {
        val diagnosticCmdList: MutableList<DtcCommandV2> = mutableListOf()
        rawCmdList.split(",").forEach { cmd ->
            createDiagnosticCmd(cmd, ecuProtocol)?.apply {
                diagnosticCmdList.add(this)
            }
        }
        return diagnosticCmdList
    }

    /**
     * The order is fixed. With "ATST32" and a protocol whose value is 6, the sequence is ATAR,
     * ATFCSM0, ATCEA, ATAT1, ATST32, ATSP6, ATSH7DF; an empty timeout command is left out.
     */
    private fun prepareResetElmCmdList(defaultDiagnosticProtocol: ObdProtocol, defaultElmTimeoutCommand: String): List<JustSendCommand> {
        val atCmdList: MutableList<JustSendCommand> = mutableListOf()
        atCmdList.add(JustSendCommand("ATAR"))
        atCmdList.add(JustSendCommand("ATFCSM0"))
        atCmdList.add(JustSendCommand("ATCEA"))
        atCmdList.add(JustSendCommand("ATAT1"))
        if(defaultElmTimeoutCommand.isNotEmpty()) atCmdList.add(JustSendCommand(defaultElmTimeoutCommand))
        atCmdList.add(JustSendCommand("ATSP${defaultDiagnosticProtocol.value}"))
        atCmdList.add(JustSendCommand("ATSH7DF"))
        return atCmdList
    }

    /**
     * The parser is chosen by a case-sensitive prefix, and the whole string, suffix included, is
     * kept as the command, so "1902FF" is sent as it is, while "0a" is dropped.
     */
    private fun createDiagnosticCmd(cmd: String, obdProtocol: ObdProtocol): DtcCommandV2? {
        return when {
            cmd.startsWith("1902") -> DtcCommandV2(cmd, obdProtocol, ReadDtcByStatus1902CalcParser())
            cmd.startsWith("1802") -> DtcCommandV2(cmd, obdProtocol, ReadDtcByStatus1802CalcParser())
            cmd.startsWith("13") -> DtcCommandV2(cmd, obdProtocol, ReadDtc13CalcParser())
            cmd.startsWith("03") -> DtcCommandV2(cmd, obdProtocol, ObdDtcCalcParser())
            cmd.startsWith("07") -> DtcCommandV2(cmd, obdProtocol, ObdDtcCalcParser())
            cmd.startsWith("0A") -> DtcCommandV2(cmd, obdProtocol, ObdDtcCalcParser())
            else -> null
        }
    }

    /**
     * If several commands match, the last ATSH and the last ATCRA win; the ATSH check ignores case
     * but the ATCRA check does not. For the OBD-II entry the id is "DTC_READ_ATSH7DF__" followed
     * by the hash of "OBD-II". Entries with the same header, ATCRA and name get the same id, and
     * the view model then clones the first of them.
     */
    private fun prepareCmdId(ecuDiagnosticRawData: EcuRawDtcDiagnosticData): String {
        var atShString = ""
        var atCraString = ""

        for (cmd in ecuDiagnosticRawData.elmCmdList.split(",")) {
            when {
                cmd.startsWith("ATSH", ignoreCase = true) -> atShString = cmd
                cmd.startsWith("ATCRA") -> atCraString = cmd
            }
        }

        val id = "DTC_READ_${atShString}_${atCraString}_${ecuDiagnosticRawData.ecuName.hashCode()}"
        return id
    }

}
