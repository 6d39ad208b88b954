/*
 * Supplies DtcCmdsProvider with only the built-in OBD-II entry and with no setup or reset adapter
 * commands. The resulting container therefore holds just diagnostic commands, on the default
 * protocol, since the entry's ELM list is empty. Its diagnostic list matches the one in
 * CanDtcCmdsProviderConfig, except that 17FF00 is absent, leaving 17 commands.
 */
package com.obmeren.obd.util.dtc.provider

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand

class NonCanDtcCmdsProviderConfig(
    override val defaultDiagnosticProtocol: ObdProtocol,
    override val defaultElmTimeoutCommand: String
) :
    DtcCmdsProviderConfig {

    private val obd2RawDtcDiagnosticData: EcuRawDtcDiagnosticData
    init {
        obd2RawDtcDiagnosticData = EcuRawDtcDiagnosticData(
            ecuName = DtcCmdsProvider.OBD_2_TITLE,
            initDiagnosticCmdList = "",
            elmCmdList = "",
            diagnosticCmdList = "03,07,0A,18FF00,1800FF00,18000000,1800FFFF,1802FF00,1802FFFF,13FF00,13FFFF,1902AF,1902AC,19028D,190223,190278,190208"
        )
    }


    override fun getRawDtcDataList(): List<EcuRawDtcDiagnosticData> {
        val list = mutableListOf<EcuRawDtcDiagnosticData>()
        list.add(obd2RawDtcDiagnosticData)
        return list
    }

    override fun prepareElmSetupCmdList(rawElmCmdList: String): List<JustSendCommand> {
        return  mutableListOf()
    }

    override fun prepareResetElmCmdList(rawCmdList: String):  List<JustSendCommand>{
        return  mutableListOf()
    }
}
