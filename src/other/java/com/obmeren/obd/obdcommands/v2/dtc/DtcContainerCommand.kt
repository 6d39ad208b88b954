/*
 * Runs a complete DTC read over one stream pair as a fixed sequence of sub-commands: adapter
 * setup, diagnostic session start, the DTC requests, then adapter reset. The DTC requests are only
 * sent when some ECU answered the session start. Any sub-command that gets a response-pending
 * reply is retried with relaxed timing. The DTC responses are then merged per ECU into the single
 * response that getResponseV2 returns.
 */
package com.obmeren.obd.obdcommands.v2.dtc

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.exceptions.ResponsePendingNrcException
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.MetaDatable
import com.obmeren.obd.obdcommands.v2.elm.AtCommand
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.obdcommands.v2.util.GeneralResponseErrorChecker
import com.obmeren.obd.obdcommands.v2.util.ResponsePendingNRCChecker
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DtcContainerCommand(
    val metaData: MetaData,
    val protocol: ObdProtocol,
    val elmSetupCmdList: List<AtCommand>,
    val initDiagnosticSessionCmdList: List<InitDiagnosticSessionCommand>,
    val diagnosticCmdList: List<DtcCommandV2>,
    val resetElmCmdList: List<AtCommand>
) : Command<DtcResult, Error>, MetaDatable {

    private val MAX_REPEAT_CMD_COUNT = 3

    private var cmdResponse: CmdResponse<DtcResult, Error> = CmdResponse()

    override fun getResponseV2(): CmdResponse<DtcResult, Error> {
        return cmdResponse
    }

    override fun getMetadata(): MetaData {
        return metaData
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun run(
        inputStream: InputStream,
        outputStream: OutputStream
    ) {
        runCmdList(inputStream, outputStream, elmSetupCmdList)
        runCmdList(inputStream, outputStream, initDiagnosticSessionCmdList)

        // When this is skipped, the merge below still runs over whatever the DTC commands already
        // held, which is empty for newly built ones.
        if (isInitDiagnosticPassed()) {
            runCmdList(inputStream, outputStream, diagnosticCmdList)
        }

        runCmdList(inputStream, outputStream, resetElmCmdList)

        cmdResponse = mergeResponses(diagnosticCmdList)
    }



    /**
     * Reads only the responses stored in the session commands, so it means something only after
     * those commands have run.
     */
    fun isInitDiagnosticPassed(): Boolean {

        if (initDiagnosticSessionCmdList.isEmpty()) {
            //assume that is passed ...
            return true
        }

        // One answering ECU in any session command is enough: a result counts, and so does a
        // negative or response-pending error, but any other error does not.
        for(initDiagnosticCmd in initDiagnosticSessionCmdList) {

            val response = initDiagnosticCmd.getResponseV2()

            for (key in response.ecuList) {

                val error = response.getError(key)

                if (response.getResult(key) != null) {
                    return true
                }

                // a negative or pending response still means the ECU answered
                if (error is DefaultError) {
                    if (error.exception is NegativeResponseException || error.exception is ResponsePendingNrcException) {
                        return true
                    }
                }

            }

        }

        return false
    }



    /**
     * Commands run strictly in order on the shared streams; List<Command<*, *>> accepts every
     * typed list passed here because Kotlin's List is covariant.
     */
    private fun runCmdList(
        inputStream: InputStream,
        outputStream: OutputStream,
        cmdList: List<Command<*, *>>
    ) {


        for(atCmd in cmdList) {

            atCmd.run(inputStream, outputStream)

            if (ResponsePendingNRCChecker.isError(atCmd.getResponseV2())) {

                // These ELM327 commands switch off adaptive timing and set the longest response
                // timeout, giving a slow ECU more time on the retries; they are not undone here.
                AtCommand("AT AT 0").run(inputStream, outputStream)
                AtCommand("AT ST FF").run(inputStream, outputStream)

                var i = 0
                // The condition uses the general error checker, not the pending one, so retries go
                // on for any error. They stop at the first clean response or after three repeats,
                // so a command runs at most four times.
                while (i < MAX_REPEAT_CMD_COUNT && GeneralResponseErrorChecker.isError(atCmd.getResponseV2())) {

                    i++

                    atCmd.run(inputStream, outputStream)
                }

            }
            
        }

    }


    /**
     * Unions the DTC codes per ECU across all commands, using a LinkedHashSet that drops
     * duplicates and keeps first-seen order. For example, P0101 and P0300 from one command plus
     * P0300 and P0420 from the next give P0101, P0300, P0420. Every listed ECU gets a result, with
     * an empty list if no command had codes for it.
     */
    private fun mergeResponses(cmdList: List<DtcCommandV2>): CmdResponse<DtcResult, Error> {
        val response: CmdResponse<DtcResult, Error> = CmdResponse()

        for(cmd in cmdList) {

            val respV2 = cmd.getResponseV2()

            for(ecu in respV2.getEcuList()) {

                val dtcSet = mutableSetOf<String>()

                val previousResult: DtcResult? = response.getResult(ecu)
                if (previousResult != null) {
                    dtcSet.addAll(previousResult.dtcList)
                }

                val result: DtcResult? = respV2.getResult(ecu)
                if (result != null) {
                    dtcSet.addAll(result.dtcList)
                }

                val mergedResult = DtcResult(dtcSet.toList())

                response.setResult(ecu, mergedResult)

                val error = respV2.getError(ecu)
                // Only DefaultError values are copied, and a later command's error for the same
                // ECU replaces an earlier one.
                if (error is DefaultError) {
                    response.setError(ecu, error)
                }

            }

        }

        return response
    }

    /**
     * Rebuilds each sub-command list through the items' own clone_2, so the DTC and session copies
     * start with empty responses.
     */
    fun clone_2(): DtcContainerCommand {
        return DtcContainerCommand(
            metaData.clone_2(),
            protocol,
            elmSetupCmdList.map { it.clone_2() },
            initDiagnosticSessionCmdList.map { it.clone_2() },
            diagnosticCmdList.map { it.clone_2() },
            resetElmCmdList.map { it.clone_2() }
        )
    }

}
