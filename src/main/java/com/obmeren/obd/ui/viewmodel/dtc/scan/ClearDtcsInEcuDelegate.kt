/*
 * Clears stored trouble codes in a single ECU, with no re-scan afterwards. clearDtcList builds one
 * clear container from the given scan container, lets CmdProgressHelper add its commands, and
 * wraps them with a main-thread listener. It then shows the progress indicator and raises
 * ObdService.forceStopCheckConnectionTask before it starts the producer. A null scan container
 * gives an empty container list.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.InitDiagnosticSessionCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyDtcCalcParser
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand

class ClearDtcsInEcuDelegate {
    private val mHandler = Handler(Looper.getMainLooper())

    private val cmdProgressHelper = CmdProgressHelper()

    /**
     * Builds the clear container the same way as the list delegate, but clones the metadata
     * unchanged. The clear container therefore keeps the scan's id and name.
     */
    private fun createClearDtcListCmd(diagnosticContainerCmd: DtcContainerCommand): DtcContainerCommand {
        val clearDtcElmSetupCmdList = ArrayList<JustSendCommand>().apply {
            for (cmd in diagnosticContainerCmd.elmSetupCmdList) {
                add(cmd.clone())
            }
        }

        val clearDtcDiagnosticSessionsList = ArrayList<InitDiagnosticSessionCommand>().apply {
            for (cmd in diagnosticContainerCmd.initDiagnosticSessionCmdList) {
                add(cmd.clone())
            }
        }

        // Uses the protocol of the first diagnostic command, or ISO_15765_4_CAN when that list is
        // empty.
        val protocol = if (diagnosticContainerCmd.diagnosticCmdList.isEmpty()) {
            ObdProtocol.ISO_15765_4_CAN
        } else {
            (diagnosticContainerCmd.diagnosticCmdList[0] as DtcCommandV2).protocol
        }
        // A fixed set of four requests is sent in this order, each parsed by
        // ExceptionsOnlyDtcCalcParser.
        val clearDtcDiagnosticCmdList = mutableListOf(
            DtcCommandV2("04", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FF00", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FFFF", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FFFFFF", protocol, ExceptionsOnlyDtcCalcParser())
        )

        val resetClearDtcElmCmdList = ArrayList<JustSendCommand>().apply {
            for (cmd in diagnosticContainerCmd.resetElmCmdList) {
                add(cmd.clone())
            }
        }

        val clearDtcCmd = DtcContainerCommand(
            metaData = diagnosticContainerCmd.metaData.clone(),
            protocol = diagnosticContainerCmd.protocol,
            elmSetupCmdList = clearDtcElmSetupCmdList,
            initDiagnosticSessionCmdList = clearDtcDiagnosticSessionsList,
            diagnosticCmdList = clearDtcDiagnosticCmdList,
            resetElmCmdList = resetClearDtcElmCmdList
        )
        return clearDtcCmd
    }

    private fun getUiCmdWrapperList(
        ecuDiagnosticCmd: DtcContainerCommand?,
        progressIndicatorVisibilityLiveData: MutableLiveData<Boolean>,
        afterClearDialogVisibilityLiveData: MutableLiveData<Boolean>
    ): List<UiObdCommandWrapper> {
        // A null container gives an empty list, so only what addProgressLabels adds will run.
        val clearEcusCmdList = ecuDiagnosticCmd?.let {
            listOf(
                createClearDtcListCmd(it)
            )
        } ?: listOf()

        val updatedCommands = cmdProgressHelper.addProgressLabels(clearEcusCmdList)

        val result: MutableList<UiObdCommandWrapper> = mutableListOf()
        updatedCommands.forEach {
            result += UiObdCommandWrapper(
                it,
                mHandler,
                object : UiObdCommandWrapper.ResultListenerV2 {
                    // Success of the clear container itself is ignored. Only the
                    // FinishActionCommand ends the run and raises the after-clear dialog flag.
                    override fun onSuccess(command: Command<*, *>?) {
                        if (command is FinishActionCommand) {
                            progressIndicatorVisibilityLiveData.value = false
                            ObdService.forceStopCheckConnectionTask = false
                            afterClearDialogVisibilityLiveData.value = true
                        }
                    }

                    // A failed command hides the indicator and re-enables connection checks, but
                    // does not raise the dialog flag.
                    override fun onError(errorMessage: String?, command: Command<*, *>?) {
                        progressIndicatorVisibilityLiveData.value = false
                        ObdService.forceStopCheckConnectionTask = false
                    }
                }
            )
        }

        return result
    }


    fun clearDtcList(
        ecuDiagnosticCmd: DtcContainerCommand?,
        startProducer: (List<UiObdCommandWrapper>) -> Unit,
        progressIndicatorVisibilityLiveData: MutableLiveData<Boolean>,
        afterClearDialogVisibilityLiveData: MutableLiveData<Boolean>
    ) {
        val uiCmdWrapperList = getUiCmdWrapperList(
            ecuDiagnosticCmd,
            progressIndicatorVisibilityLiveData,
            afterClearDialogVisibilityLiveData
        )

        // The indicator and the connection-check override stay set until the FinishActionCommand
        // arrives or a command fails.
        progressIndicatorVisibilityLiveData.value = true

        ObdService.forceStopCheckConnectionTask = true

        startProducer(uiCmdWrapperList)
    }

    /**
     * Lowers the flag that the FinishActionCommand callback raised.
     */
    fun resetShowAfterClearDtcDialogVisibility(afterClearDialogVisibilityLiveData: MutableLiveData<Boolean>) {
        afterClearDialogVisibilityLiveData.value = false
    }
}
