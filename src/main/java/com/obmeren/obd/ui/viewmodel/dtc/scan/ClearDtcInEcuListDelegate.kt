/*
 * Clears stored trouble codes in every ECU whose last scan shows confirmed, pending or archived
 * codes, then scans each of those ECUs again. prepareClearEcusCmdList turns the scanned wrappers
 * into pairs of containers: a clear container built by createClearDtcListCmd, then a clone of the
 * original scan. getUiCmdWrapperList passes that list through CmdProgressHelper and wraps each
 * command with a listener on the main-thread Handler. The listener logs clears, hands re-scans to
 * updateEcuListDiagnosticItem and drives the progress LiveData, and on FinishActionCommand it
 * closes the run. clearEcuList shows the indicator and raises
 * ObdService.forceStopCheckConnectionTask before it hands the wrappers to startProducer.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.data.mapper.getStatus
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.InitDiagnosticSessionCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyDtcCalcParser
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand
import com.obmeren.obd.util.commands.ProgressLabelCommand

class ClearDtcInEcuListDelegate {
    private val TAG = "ClearDtcInEcuListDelegate"
    /**
     * Suffix added to both the id and the name of each clear container. onSuccess checks only
     * whether the id ends with it, so a scan container whose own id already ends with this suffix
     * would be logged as a clear, and the UI would not be updated for it.
     */
    val CLEAR_CMD_POSTFIX = "_CLEAR"
    /**
     * This Handler goes to every UiObdCommandWrapper. The listener sets LiveData.value, which
     * LiveData only allows on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val cmdProgressHelper = CmdProgressHelper()

    /**
     * Clones the ELM setup, session-init and reset lists so that the clear container does not
     * share command objects with the scan it came from. It replaces the diagnostic list with a
     * fixed set of requests.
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

        // Uses the protocol of the first diagnostic command, and falls back to ISO_15765_4_CAN
        // when the scan has no diagnostic commands.
        val protocol = if (diagnosticContainerCmd.diagnosticCmdList.isEmpty()) {
            ObdProtocol.ISO_15765_4_CAN
        } else {
            (diagnosticContainerCmd.diagnosticCmdList[0] as DtcCommandV2).protocol
        }
        // Four requests are sent in this order on the same protocol, and each is parsed by
        // ExceptionsOnlyDtcCalcParser.
        val clearDtcDiagnosticCmdList =
            mutableListOf<DtcCommandV2>(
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

        // For example, a scan with id "ENGINE" gives a clear container with id "ENGINE_CLEAR".
        // Only id and cmdName are passed, so every other MetaData field keeps its default.
        val newMetaData = MetaData(
            id = diagnosticContainerCmd.metaData.id + CLEAR_CMD_POSTFIX,
            cmdName = diagnosticContainerCmd.metaData.cmdName + CLEAR_CMD_POSTFIX,

            )
        val clearDtcCmd = DtcContainerCommand(
            metaData = newMetaData,
            protocol = diagnosticContainerCmd.protocol,
            elmSetupCmdList = clearDtcElmSetupCmdList as List<JustSendCommand>,
            initDiagnosticSessionCmdList = clearDtcDiagnosticSessionsList as List<InitDiagnosticSessionCommand>,
            diagnosticCmdList = clearDtcDiagnosticCmdList as List<DtcCommandV2>,
            resetElmCmdList = resetClearDtcElmCmdList as List<JustSendCommand>

        )
        return clearDtcCmd
    }

    private fun getUiCmdWrapperList(
        clearEcusCmdList: List<DtcContainerCommand>,
        progressIndicatorValueLiveData: MutableLiveData<Float>,
        progressIndicatorVisibilityLiveData: MutableLiveData<Boolean>,
        afterClearDialogVisibilityLiveData: MutableLiveData<Boolean>,
        updateEcuListDiagnosticItem: (DtcContainerCommand) -> Unit
    ): List<UiObdCommandWrapper> {
        // The listener below handles ProgressLabelCommand and FinishActionCommand entries in the
        // returned list, as well as the containers.
        val updatedCommands = cmdProgressHelper.addProgressLabels(clearEcusCmdList)

        val result: MutableList<UiObdCommandWrapper> = mutableListOf()
        updatedCommands.forEach {
            result += UiObdCommandWrapper(
                it,
                mHandler,
                object : UiObdCommandWrapper.ResultListenerV2 {
                    override fun onSuccess(command: Command<*, *>?) {
                        if (command is DtcContainerCommand) {
                            // This tells the two halves of each pair apart: the clear container
                            // carries the suffix and the cloned scan keeps the original id.
                            if (command.metaData.id.endsWith(CLEAR_CMD_POSTFIX)) {
                                Log.d(
                                    TAG,
                                    "ECU [id=${command.metaData.id} name=${command.metaData.cmdName}] was cleared"
                                )
                            } else {
                                Log.d(
                                    TAG,
                                    "ECU [id=${command.metaData.id} name=${command.metaData.cmdName}] was re-scanned. Update UI."
                                )
                                // Only the re-scan refreshes the ECU item, so the UI shows the
                                // codes as they are after the clear.
                                updateEcuListDiagnosticItem(command)
                            }
                        } else if (command is ProgressLabelCommand) {
                            // Converts to a percentage: progress 3 of maxProgress 4 gives 75F.
                            progressIndicatorValueLiveData.value = command.progress * 100F / command.maxProgress
                        } else if (command is FinishActionCommand) {
                            // The end of the run resets the bar, hides it, lets connection checks
                            // run again and raises the after-clear dialog flag.
                            progressIndicatorValueLiveData.value = 0F
                            progressIndicatorVisibilityLiveData.value = false
                            ObdService.forceStopCheckConnectionTask = false
                            afterClearDialogVisibilityLiveData.value = true
                        }
                    }

                    override fun onError(errorMessage: String?, command: Command<*, *>?) {}
                }
            )
        }

        return result
    }

    /**
     * Returns false when the response has no ECUs or only a single ErrorEcu. Otherwise it maps
     * each ECU's dtcList through getStatus and returns true at the first confirmed, pending or
     * archived status. An ECU with no result gives a null status and is passed over.
     */
    private fun isEcuHasTroubleCodes(cmd: DtcContainerCommand): Boolean {
        val resultV2 = cmd.responseV2
        val ecuList = resultV2.ecuList

        if (ecuList.isEmpty() || ecuList.size == 1 && ecuList[0] is ErrorEcu) {
            return false
        }

        // Inside forEach, return@forEach skips only the current ECU, like continue.
        ecuList.forEach { ecu ->
            if (ecu is ErrorEcu) return@forEach

            val status = resultV2.getResult(ecu)?.let {
                getStatus(it.dtcList)
            }

            when(status) {
                UiDtcCmdStatus.CONFIRMED_DTC,
                UiDtcCmdStatus.PENDING_DTC,
                UiDtcCmdStatus.ARCHIVED_DTC -> {
                    return true
                }
                else -> {}
            }
        }

        return false
    }

    /**
     * Wrappers whose command is not a DtcContainerCommand, or whose scan shows no codes, are
     * dropped. If only ECU B of A and B has codes, the result is [B_CLEAR, clone of B]. The clear
     * container comes first so the re-scan reads the state after clearing.
     */
    private fun prepareClearEcusCmdList(ecuUiCmdWrapperList: List<UiObdCommandWrapper>): List<DtcContainerCommand> {
        val resultVector = mutableListOf<DtcContainerCommand>()
        ecuUiCmdWrapperList.forEach {
            if (it.command is DtcContainerCommand && isEcuHasTroubleCodes(it.command as DtcContainerCommand)) {
                resultVector.add(createClearDtcListCmd(it.command as DtcContainerCommand))
                resultVector.add((it.command as DtcContainerCommand).clone())
            }
        }

        return resultVector
    }

    /**
     * The work still starts when no ECU qualifies. Only the commands CmdProgressHelper adds are
     * run in that case.
     */
    fun clearEcuList(
        ecuUiCmdWrapperList: List<UiObdCommandWrapper>,
        startProducer: (List<UiObdCommandWrapper>) -> Unit,
        progressIndicatorValueLiveData: MutableLiveData<Float>,
        progressIndicatorVisibilityLiveData: MutableLiveData<Boolean>,
        afterClearDialogVisibilityLiveData: MutableLiveData<Boolean>,
        updateEcuListDiagnosticItem: (DtcContainerCommand) -> Unit
    ) {
        val uiCmdWrapperList = getUiCmdWrapperList(
            prepareClearEcusCmdList(ecuUiCmdWrapperList),
            progressIndicatorValueLiveData,
            progressIndicatorVisibilityLiveData,
            afterClearDialogVisibilityLiveData,
            updateEcuListDiagnosticItem

        )

        // The indicator and the connection-check override are set before startProducer runs. They
        // are cleared only when a FinishActionCommand succeeds, because onError does nothing.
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
