/*
 * Reads diagnostic trouble codes by running four groups of commands in a fixed order over one
 * input/output stream pair: adapter setup, diagnostic-session init, the diagnostic requests, then
 * adapter reset. The diagnostic group runs only when isInitDiagnosticPassed finds that some ECU
 * answered the init group, while the reset group runs either way. Every group goes through
 * runCmdList, which reruns a command whose response holds a pending-response NRC. At the end, the
 * per-ECU results of the diagnostic commands are merged into cmdResponse, which responseV2
 * exposes.
 */
package com.obmeren.obd.obdcommands.v2.commands.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.MetaDatable
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.util.exception.GeneralResponseErrorChecker
import com.obmeren.obd.obdcommands.v2.util.exception.ResponsePendingNRCChecker

import java.io.InputStream
import java.io.OutputStream

class DtcContainerCommand(val metaData: MetaData,
                          val protocol: ObdProtocol,
                          val elmSetupCmdList: List<JustSendCommand>,
                          val initDiagnosticSessionCmdList: List<InitDiagnosticSessionCommand>,
                          val diagnosticCmdList: List<DtcCommandV2>,
                          val resetElmCmdList: List<JustSendCommand>)
    : Command<DtcResult, Error>, MetaDatable {

    /**
     * Limits the reruns after a pending-response NRC, so one command is sent at most four times
     * per group pass: the first run plus three repeats.
     */
    private val MAX_REPEAT_CMD_COUNT = 3

    /**
     * Replaced as a whole at the end of each run; before the first run it is an empty response.
     */
    private var cmdResponse = CmdResponse<DtcResult, Error>()

    /**
     * Builds a fresh response by taking the union of the codes each command reported per ECU,
     * using a set so duplicates collapse and first-seen order is kept. For example, if one command
     * gives codes A, B for an ECU and a later one gives B, C, the ECU ends with A, B, C. Each ECU
     * that is seen gets a result, even an empty one.
     */
    private fun mergeResponses(cmdList: List<DtcCommandV2>): CmdResponse<DtcResult, Error> {
        val resp = CmdResponse<DtcResult, Error>()

        for (cmd in cmdList) {
            val subResp = cmd.responseV2
            for (ecu in subResp.ecuList) {
                val curDtcResult = (resp.getResult(ecu) as DtcResult?)
                val dtcResultSet = (curDtcResult?.dtcList ?: listOf()).toMutableSet()
                val newDtcResult = subResp.getResult(ecu)?.dtcList?: listOf()
                dtcResultSet.addAll(newDtcResult)
                resp.setResult(ecu, DtcResult(dtcResultSet.toList()))

                val subError = subResp.getError(ecu)
                // Only DefaultError errors are carried over, and a later command's error replaces
                // an earlier one for the same ECU; a result and an error can both be set for one
                // ECU.
                if (subError is DefaultError) {
                    resp.setError(ecu, subError)
                }
            }
        }
        return resp
    }

    /**
     * Runs the commands in list order. If a response shows a pending-response NRC, the adapter's
     * timing is changed and the command is rerun while GeneralResponseErrorChecker still reports
     * an error, up to MAX_REPEAT_CMD_COUNT times.
     */
    private fun runCmdList(inStream: InputStream, outStream: OutputStream, cmdList: List<Command<*, *>>) {
        for (cmd in cmdList) {
            cmd.run(inStream, outStream)
            if (ResponsePendingNRCChecker.isError(cmd.responseV2 as CmdResponse<*, *>)) {
                // disable adaptive timing
                JustSendCommand("AT AT 0").run(inStream, outStream)

                // "FF" - max timeout
                JustSendCommand("AT ST FF").run(inStream, outStream)
                var subCmdCout = 0
                while (GeneralResponseErrorChecker.isError(cmd.responseV2 as CmdResponse<*, *>) && subCmdCout < MAX_REPEAT_CMD_COUNT) {
                    subCmdCout++
                    cmd.run(inStream, outStream)
                }
            }
        }
    }

    /**
     * Clones the metadata and every command, so the copy's responses are kept apart from this
     * instance's; only protocol is shared.
     */
    fun clone(): DtcContainerCommand {
        return DtcContainerCommand(
                metaData.clone(), protocol,
                elmSetupCmdList.map { it.clone() },
                initDiagnosticSessionCmdList.map { it.clone() },
                diagnosticCmdList.map { it.clone() },
                resetElmCmdList.map { it.clone() })
    }

    override val metadata: MetaData
        get() = metaData

    override val responseV2: CmdResponse<DtcResult, Error>
        get() = cmdResponse

    /**
     * Returns true when there are no init commands. Otherwise it returns true at the first ECU
     * that has a result or a DefaultError wrapping one of the two NRC exceptions, and false if no
     * ECU in any init response qualifies.
     */
    fun isInitDiagnosticPassed(): Boolean {
        return if (initDiagnosticSessionCmdList.isNullOrEmpty()) {
            true
        } else {
            for (cmd in initDiagnosticSessionCmdList) {
                val resp = cmd.responseV2
                for (ecu in resp.ecuList) {
                    val error =resp.getError(ecu)
                    val result = resp.getResult(ecu)
                    // a negative or pending response still means the ECU answered
                    if (result != null
                            || error is DefaultError
                            && (error.exception is NegativeResponseException
                                    || error.exception is ResponsePendingNrcException)) {
                        return true
                    }
                }
            }
            false
        }
    }

    override fun run(inStream: InputStream, outStream: OutputStream) {
        runCmdList(inStream, outStream, elmSetupCmdList)

        runCmdList(inStream, outStream, initDiagnosticSessionCmdList)

        val initPassed = isInitDiagnosticPassed()
        if (initPassed) {
            runCmdList(inStream, outStream, diagnosticCmdList)
        }

        runCmdList(inStream, outStream, resetElmCmdList)

        // If init failed, an empty list is merged, so responseV2 holds no ECU entries.
        cmdResponse = mergeResponses(if (initPassed) diagnosticCmdList else listOf())
    }
}
