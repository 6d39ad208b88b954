/*
 * Supplies DtcCmdsProvider with a default protocol and timeout command, the ECU entries to build
 * commands for, and the adapter setup and reset commands derived from an entry's ELM command
 * string.
 */
package com.obmeren.obd.util.dtc.provider

import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand

interface DtcCmdsProviderConfig {
    val defaultDiagnosticProtocol:ObdProtocol
    val defaultElmTimeoutCommand:String
    fun getRawDtcDataList(): List<EcuRawDtcDiagnosticData>
    fun prepareResetElmCmdList(rawElmCmdList: String): List<JustSendCommand>
    fun prepareElmSetupCmdList(rawElmCmdList: String): List<JustSendCommand>
}
