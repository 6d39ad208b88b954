/*
 * Clears stored trouble codes in one ECU and reports progress and the outcome through LiveData.
 * initViewModel must run first to supply the connection manager and the source container command.
 * clearDtcList then rebuilds the command list, shows progress, sets
 * ObdService.forceStopCheckConnectionTask and hands the list to the connection manager's producer.
 * Per-command callbacks hide progress and, when the FinishActionCommand succeeds, raise the
 * after-clear dialog flag. The clear command is assembled from cloned setup, session and reset
 * steps of the source container around fixed clear requests.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.JustSendCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.commands.dtc.InitDiagnosticSessionCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyDtcCalcParser
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand

class ClearDtcsInEcuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until initViewModel is called; every use goes through a safe call, so calls made before
     * then do nothing.
     */
    private var connectionManager: ConnectionManager? = null
    private var ecuDiagnosticCmd: DtcContainerCommand? = null
    /**
     * Replaced on each clearDtcList call, so callbacks from an earlier run stay attached only to
     * the old wrappers.
     */
    private var uiWrapperCmdList: List<UiObdCommandWrapper>? = null

    private val _progressIndicatorVisibilityLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _afterClearDialogVisibilityLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Exposes the same objects as the private fields, typed as MutableLiveData.
     */
    val progressIndicatorVisibilityLiveData: MutableLiveData<Boolean> = _progressIndicatorVisibilityLiveData
    val afterClearDialogVisibilityLiveData: MutableLiveData<Boolean> = _afterClearDialogVisibilityLiveData
    /**
     * Passed to every wrapper; the callbacks assign LiveData.value, which is only allowed on the
     * main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val cmdProgressHelper = CmdProgressHelper()

    fun initViewModel(
        connectionManager: ConnectionManager, ecuDiagnosticCmd: DtcContainerCommand?
    ) {
        this.connectionManager = connectionManager
        this.ecuDiagnosticCmd = ecuDiagnosticCmd
    }

    fun clearDtcList() {
        // Built before the connection check, so the list is rebuilt even when nothing is sent.
        uiWrapperCmdList = getUiCmdWrapperList()
        // A null manager also returns here, leaving progress hidden and the flag untouched.
        if (connectionManager?.isConnected != true) return
        _progressIndicatorVisibilityLiveData.value = true
        // Cleared again when the FinishActionCommand succeeds or when a command reports an error.
        ObdService.forceStopCheckConnectionTask = true
        startProducer(uiWrapperCmdList ?: listOf())
    }

    fun resetShowAfterClearDtcDialogVisibility() {
        _afterClearDialogVisibilityLiveData.value = false
    }

    /**
     * Checks the connection again, so direct callers get the same guard as clearDtcList.
     */
    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        // When not connected nothing is sent.
        if (connectionManager?.isConnected == true) {
            connectionManager?.startProducer(cmndList)
        }
    }

    fun stopProducer() {
        // Guarded by the service binding rather than the connection state, so a bound but
        // disconnected service can still be stopped.
        if (connectionManager?.isObdServiceBound == true) {
            connectionManager?.stopProducer()
        }
    }

    private fun getUiCmdWrapperList(): List<UiObdCommandWrapper> {
        // With no container command the list stays empty and only whatever addProgressLabels
        // supplies is run.
        var diagnosticCommand = listOf<Command<*, *>>()
        if (ecuDiagnosticCmd != null) {
            // The property is a var, so it is not smart-cast and needs the non-null assertion
            // after the check.
            diagnosticCommand = listOf(createClearDtcListCmd(ecuDiagnosticCmd!!))
        }

        val commandList = cmdProgressHelper.addProgressLabels(diagnosticCommand)

        val uiCmdWrapperList = mutableListOf<UiObdCommandWrapper>()
        // Every command from addProgressLabels gets its own wrapper sharing one handler and the
        // callbacks below.
        for (cmd in commandList) {
            uiCmdWrapperList.add(
                UiObdCommandWrapper(cmd, mHandler, object : UiObdCommandWrapper.ResultListenerV2 {
                    override fun onSuccess(command: Command<*, *>) {
                        // Only the FinishActionCommand's success ends the clear flow; the success
                        // of every other command is ignored.
                        if (command is FinishActionCommand) {
                            _progressIndicatorVisibilityLiveData.value = false
                            ObdService.forceStopCheckConnectionTask = false
                            _afterClearDialogVisibilityLiveData.value = true
                        }
                    }
                    // Any command's error ends the flow without showing the after-clear dialog.
                    override fun onError(errorMessage: String, command: Command<*, *>) {
                        _progressIndicatorVisibilityLiveData.value = false
                        ObdService.forceStopCheckConnectionTask = false
                    }
                })
            )
        }
        return uiCmdWrapperList
    }

    /**
     * For example, a source with 2 setup, 1 session, 3 diagnostic and 1 reset commands yields 2
     * setup, 1 session, the 4 clear requests and 1 reset command.
     */
    private fun createClearDtcListCmd(diagnosticContainerCmd: DtcContainerCommand): DtcContainerCommand {
        val elmSetupCommands = mutableListOf<JustSendCommand>()
        // Each step is cloned instead of placing the source container's instances in the new
        // container.
        for (elmSetupCmd in diagnosticContainerCmd.elmSetupCmdList) {
            elmSetupCommands.add(elmSetupCmd.clone())
        }

        val initDiagnosticSessionCmdList = mutableListOf<InitDiagnosticSessionCommand>()
        for (cmd in diagnosticContainerCmd.initDiagnosticSessionCmdList) {
            initDiagnosticSessionCmdList.add(cmd.clone())
        }

        // Falls back to CAN when there is no diagnostic command to take the protocol from
        val protocol =
            if (diagnosticContainerCmd.diagnosticCmdList.isEmpty()) {
                ObdProtocol.ISO_15765_4_CAN
            } else {
                (diagnosticContainerCmd.diagnosticCmdList[0] as DtcCommandV2).protocol
            }

        // Sent in this order with one protocol: 04 is the OBD-II clear request and 14 the UDS
        // ClearDiagnosticInformation service with group parameters of different lengths. The
        // exceptions-only parser reports just errors.
        val clearDtcCmdList = mutableListOf(
            DtcCommandV2("04", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FF00", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FFFF", protocol, ExceptionsOnlyDtcCalcParser()),
            DtcCommandV2("14FFFFFF", protocol, ExceptionsOnlyDtcCalcParser()),
        )

        // Reset steps are cloned the same way and stay last, after the clear requests.
        val resetElmCmdList = mutableListOf<JustSendCommand>()
        for (cmd in diagnosticContainerCmd.resetElmCmdList) {
            resetElmCmdList.add(cmd.clone())
        }

        // Keeps the source metadata, protocol, setup, session and reset steps, replacing only the
        // diagnostic list with the clear requests.
        return DtcContainerCommand(
            diagnosticContainerCmd.metaData.clone(),
            diagnosticContainerCmd.protocol,
            elmSetupCommands,
            initDiagnosticSessionCmdList,
            clearDtcCmdList,
            resetElmCmdList
        )
    }

}
