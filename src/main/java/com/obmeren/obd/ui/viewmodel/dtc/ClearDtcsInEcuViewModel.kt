/*
 * Builds and runs a DTC-clearing command sequence for one ECU and exposes progress and after-clear
 * dialog visibility to the UI. initViewModel must be called first to supply the connection manager
 * and the source container; until then every method is a no-op through safe calls. clearDtcList
 * derives a clearing container from the source and passes it through CmdProgressHelper. It wraps
 * each resulting command with a main-looper Handler and a listener, then hands the list to the
 * connection manager's producer. The listener hides the progress indicator on any error or when a
 * FinishActionCommand succeeds, and shows the dialog only in the latter case.
 */
package com.obmeren.obd.ui.viewmodel.dtc

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyDtcCalcParser
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand

class ClearDtcsInEcuViewModel(application: Application) : AndroidViewModel(application) {
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _afterClearDialogVisibilityLiveData = MutableLiveData(false)

    val progressIndicatorVisibilityLiveData: MutableLiveData<Boolean> = _progressIndicatorVisibilityLiveData
    val afterClearDialogVisibilityLiveData: MutableLiveData<Boolean> = _afterClearDialogVisibilityLiveData

    private var connectionManager: ConnectionManager? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var uiWrapperCmdList: List<UiObdCommandWrapper>? = null

    private val cmdProgressHelper = CmdProgressHelper()

    private var ecuDiagnosticCmd: DtcContainerCommand? = null

    fun initViewModel(connectionManager: ConnectionManager, ecuDiagnosticCmd: DtcContainerCommand?) {
        this.connectionManager = connectionManager
        this.ecuDiagnosticCmd = ecuDiagnosticCmd
    }

    fun clearDtcList() {
        // Nothing is shown or started when the connection manager is missing or reports no
        // connection.
        if(connectionManager?.isConnected() != true) return
        uiWrapperCmdList = getUiCmdWrapperList()
        // A FinishActionCommand success or a failed command in the listener hides this indicator.
        _progressIndicatorVisibilityLiveData.value = true
        // startProducer checks the connection again before handing the list over.
        startProducer(uiWrapperCmdList ?: emptyList())
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if(connectionManager?.isConnected() == true) connectionManager?.startProducer(cmndList)
    }

    fun stopProducer() {
        // Stopping is gated on the service being bound, not on the connection, so it can still run
        // after a disconnect.
        if(connectionManager?.isObdServiceBound() == true) connectionManager?.stopProducer()
    }

    private fun getUiCmdWrapperList(): List<UiObdCommandWrapper> {
        // With no source container the base list is empty, and only what addProgressLabels returns
        // for it gets wrapped.
        val container = ecuDiagnosticCmd?.let{ clearDtcListCmd(it) }
        val baseCommandList = if(container == null) emptyList() else listOf(container)
        val cmd = cmdProgressHelper.addProgressLabels(baseCommandList)

        // Every wrapped command, including any added by addProgressLabels, shares this listener
        // logic.
        return cmd.map { UiObdCommandWrapper(it, mHandler, object : UiObdCommandWrapper.ResultListenerV2 {
            override fun onSuccess(command: Command<*, *>) {
                // Hide the progress indicator and show the after-clear dialog
                if(command is FinishActionCommand) {
                    _progressIndicatorVisibilityLiveData.value = false
                    _afterClearDialogVisibilityLiveData.value = true
                }
            }

            override fun onError(errorMessage: String, command: Command<*, *>) {
                // A failure hides the indicator but leaves the after-clear dialog hidden.
                _progressIndicatorVisibilityLiveData.value = false
            }

        }) }
    }

    private fun clearDtcListCmd(diagnosticGroupContainerCmd: DtcContainerCommand): DtcContainerCommand {
        // The extension ignores its receiver and reads the source's diagnostic list instead. An
        // empty list yields ISO_15765_4_CAN. Otherwise the protocol comes from the first entry,
        // which must be a DtcCommandV2 or the cast throws.
        fun ObdProtocol.usedOrDefault() = diagnosticGroupContainerCmd.diagnosticCmdList.let {
            if (it.isEmpty()) {
                ObdProtocol.ISO_15765_4_CAN
            } else {
                (it.first() as DtcCommandV2).protocol
            }
        }

        // The setup, session-init and reset lists are each rebuilt from clone() of the source
        // entries, keeping their order.
        val elmSetupComandList = diagnosticGroupContainerCmd.elmSetupCmdList.map { it.clone() }

        val initDiagnosticSessionCmdList = diagnosticGroupContainerCmd.initDiagnosticSessionCmdList.map {
            it.clone()
        }

        val protocol = diagnosticGroupContainerCmd.protocol
        // Example: a container whose diagnostic list is empty gets ISO_15765_4_CAN here, whatever
        // its own protocol field says.
        val usedProtocol = protocol.usedOrDefault()

        // The source's diagnostic commands are not reused. These four fixed requests replace them,
        // run in this order, all on usedProtocol, and each is parsed by
        // ExceptionsOnlyDtcCalcParser.
        val sentDiagnosticCmdList = mutableListOf(
            DtcCommandV2(
                "04",
                usedProtocol,
                ExceptionsOnlyDtcCalcParser()
            ),
            DtcCommandV2(
                "14FF00",
                usedProtocol,
                ExceptionsOnlyDtcCalcParser()
            ),
            DtcCommandV2(
                "14FFFF",
                usedProtocol,
                ExceptionsOnlyDtcCalcParser()
            ),
            DtcCommandV2(
                "14FFFFFF",
                usedProtocol,
                ExceptionsOnlyDtcCalcParser()
            )
        )

        val resetElmCmdList = diagnosticGroupContainerCmd.resetElmCmdList.map {
            it.clone()
        }

        // The container keeps the source's own protocol field even when its clearing commands use
        // the fallback protocol.
        return DtcContainerCommand(
            diagnosticGroupContainerCmd.metaData.clone(),
            diagnosticGroupContainerCmd.protocol,
            elmSetupComandList,
            initDiagnosticSessionCmdList,
            sentDiagnosticCmdList,
            resetElmCmdList
        )
    }
}
