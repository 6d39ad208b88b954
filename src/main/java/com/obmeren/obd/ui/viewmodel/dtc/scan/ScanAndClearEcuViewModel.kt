/*
 * Holds the DTC list screen state for one ECU diagnostic command. initViewModel must run first to
 * supply the connection manager and a DtcContainerCommand; until then, every guard on
 * connectionManager returns early. firstShowOfDtcCommands maps that command's existing response
 * once. reloadOfDtcCommands sends a clone through the connection manager's producer, and the
 * results come back through UiObdCommandWrapper callbacks. Both paths map, sort by priority,
 * insert section headers and an ECU title row, then publish through LiveData, while clearing is
 * handed to ClearDtcsInEcuDelegate with startProducer as its send callback.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.App
import com.obmeren.obd.data.mapper.EcuDtcsMapper
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc
import com.obmeren.obd.ui.model.dtc.EcuDtcListItem
import com.obmeren.obd.ui.model.dtc.EcuDtcSection
import com.obmeren.obd.ui.model.dtc.EcuTitleListItem
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand

class ScanAndClearEcuViewModel(application: Application) : AndroidViewModel(application) {
    private var connectionManager: ConnectionManager? = null
    /**
     * Set true after the first show and also at the start of a reload, so firstShowOfDtcCommands
     * runs its mapping at most once and cannot overwrite a reload's results with the stored
     * response.
     */
    private var isFirstTimeShow = false
    private var ecuDiagnosticCmd: DtcContainerCommand? = null
    private var uiWrapperCmdList: List<UiObdCommandWrapper>? = null

    /**
     * The same list instance is cleared and refilled in place, then reassigned to itself so
     * observers are notified.
     */
    private val _dtcListLiveData = MutableLiveData<MutableList<EcuDtcListItem>>(mutableListOf())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _noDtcMessageVisibilityLiveData = MutableLiveData(false)
    private val _ecuDiagnosticCmdLiveData = MutableLiveData<DtcContainerCommand?>(null)
    private val _afterClearDialogVisibilityLiveData = MutableLiveData(false)

    val dtcListLiveData: LiveData<MutableList<EcuDtcListItem>> = _dtcListLiveData
    val progressIndicatorVisibilityLiveData: LiveData<Boolean> = _progressIndicatorVisibilityLiveData
    val noDtcMessageVisibilityLiveData: LiveData<Boolean> = _noDtcMessageVisibilityLiveData
    val ecuDiagnosticCmdLiveData: LiveData<DtcContainerCommand?> = _ecuDiagnosticCmdLiveData
    val afterClearDialogVisibilityLiveData: LiveData<Boolean> = _afterClearDialogVisibilityLiveData


    private val clearDtcsDelegate = ClearDtcsInEcuDelegate()

    private val mHandler = Handler(Looper.getMainLooper())
    private val ecuDtcsMapper = EcuDtcsMapper()
    private val cmdProgressHelper = CmdProgressHelper()

    fun clearDtcList() {
        // Without an active connection nothing is sent and the delegate is never called.
        if (connectionManager?.isConnected != true) return
        clearDtcsDelegate.clearDtcList(
            ecuDiagnosticCmd,
            ::startProducer,
            _progressIndicatorVisibilityLiveData,
            _afterClearDialogVisibilityLiveData
        )
    }

    fun firstShowOfDtcCommands() {
        if (!isFirstTimeShow) {
            // The sort is stable and orders by the priority enum, which puts equal levels next to
            // each other; addSections depends on that grouping to emit one header per level.
            val dtcList = ecuDtcsMapper.map(ecuDiagnosticCmd?.responseV2).also {
                _noDtcMessageVisibilityLiveData.value = it.isEmpty()
                if (it.size > 1) {
                    it.sortBy { ecuDtc -> ecuDtc.dtcPriorityLevel }
                }
            }

            // Cleared before refilling so rows from an earlier show are not duplicated.
            _dtcListLiveData.value?.clear()
            val dtcListWithSections = addSections(dtcList)
            addEcuTitle(dtcListWithSections)

            _dtcListLiveData.value?.addAll(dtcListWithSections)
            // Reassigning the mutated instance is what triggers observers, since addAll alone does
            // not notify LiveData.
            _dtcListLiveData.value = _dtcListLiveData.value
            _progressIndicatorVisibilityLiveData.value = false

            isFirstTimeShow = true
        }
    }

    fun initViewModel(
        connectionManager: ConnectionManager,
        ecuDiagnosticCmd: DtcContainerCommand?
    ) {
        this.connectionManager = connectionManager
        this.ecuDiagnosticCmd = ecuDiagnosticCmd
    }

    fun reloadOfDtcCommands() {
        if (connectionManager?.isConnected != true) return
        ecuDiagnosticCmd?.let { diagnosticCmd ->
            uiWrapperCmdList = getUiCmdWrapperList(diagnosticCmd.clone())
            _progressIndicatorVisibilityLiveData.value = true
            // This stays true for the whole scan and is reset when FinishActionCommand
            // succeeds or when a command fails.
            ObdService.forceStopCheckConnectionTask = true
            _noDtcMessageVisibilityLiveData.value = false
            // Marks the list as shown so a later firstShowOfDtcCommands call does nothing while
            // this scan's results arrive.
            isFirstTimeShow = true

            startProducer(uiWrapperCmdList ?: emptyList())
        }
    }

    fun resetShowAfterClearDtcDialogVisibility() {
        clearDtcsDelegate.resetShowAfterClearDtcDialogVisibility(_afterClearDialogVisibilityLiveData)
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if (connectionManager?.isConnected == true) {
            // A no-op when disconnected, which also applies when the clear delegate calls back
            // through it.
            connectionManager?.startProducer(cmndList)
        }
    }

    fun stopProducer() {
        // Stopping checks only that the service is bound, not that the adapter is connected.
        if (connectionManager?.isObdServiceBound == true) {
            connectionManager?.stopProducer()
        }
    }

    private fun addEcuTitle(dtcList: MutableList<EcuDtcListItem>): List<EcuDtcListItem> {
        // The title goes in at index 0, ahead of the first section header, and only when the
        // command's metadata has a name.
        ecuDiagnosticCmd?.metadata?.cmdName?.let { cmdName ->
            dtcList.add(0, EcuTitleListItem(getString(ecuDiagnosticCmd?.metadata?.cmdName!!)))
        }
        return dtcList
    }

    private fun addSections(dtcList: List<EcuDtc>): MutableList<EcuDtcListItem> {
        // Starting at NO_PRIORITY means DTCs of that level at the head of the list get no header.
        // For example, levels [A, A, B] become [header A, A, A, header B, B].
        var priorityLevel = DtcPriorityLevel.NO_PRIORITY
        return mutableListOf<EcuDtcListItem>().apply {
            dtcList.forEach {
                if (it.dtcPriorityLevel != priorityLevel) {
                    priorityLevel = it.dtcPriorityLevel
                    add(EcuDtcSection(it.dtcPriorityLevel.titleRes))
                }
                add(it)
            }
        }
    }

    // Resolves a string resource name; several names joined by "/" become a dashed list.
    private fun getString(stringName: String): String {
        // If a resource lookup fails, the exception is swallowed and the raw name is returned
        // unchanged, since getIdentifier gives 0 for unknown names and getString(0) throws.
        var resultStringName = stringName
        val packageName = App.getInstance().packageName
        try {
            val sentences = stringName.split("/")
            resultStringName = if (sentences.size == 1) {
                val resId = App.getInstance().resources.getIdentifier(stringName, "string", packageName)
                App.getInstance().getString(resId)
            } else {
                val resultString = StringBuilder()
                for (sentence in sentences) {
                    val resId = App.getInstance().resources.getIdentifier(sentence, "string", packageName)
                    resultString.append("- ")
                    resultString.append(App.getInstance().getString(resId))
                    resultString.append(",")
                    resultString.append("\n")
                }
                // Drops the trailing ",\n", so "a/b" becomes "- A,\n- B".
                resultString.toString().dropLast(2)
            }
        } catch (_: Exception) {
        }

        return resultStringName
    }

    private fun getUiCmdWrapperList(diagnosticCmd: DtcContainerCommand): List<UiObdCommandWrapper> {
        // Each labeled command is wrapped with the main-looper handler, and both callbacks below
        // set LiveData values directly through .value.
        return cmdProgressHelper.addProgressLabels(listOf(diagnosticCmd)).map { cmd ->
            UiObdCommandWrapper(cmd, mHandler, object : UiObdCommandWrapper.ResultListenerV2 {
                override fun onSuccess(command: Command<*, *>) {
                    when (command) {
                        is DtcContainerCommand -> {
                            val result = ecuDtcsMapper.map(command.responseV2).also {
                                // Only ever sets this to true; reloadOfDtcCommands has already
                                // reset it to false before the scan.
                                if (it.isEmpty()) {
                                    _noDtcMessageVisibilityLiveData.value = true
                                }

                                if (it.size > 1) {
                                    it.sortBy { ecuDtc -> ecuDtc.dtcPriorityLevel }
                                }
                            }

                            _dtcListLiveData.value?.clear()
                            val dtcListWithSections = addSections(result)
                            addEcuTitle(dtcListWithSections)

                            _dtcListLiveData.value?.addAll(dtcListWithSections)
                            _dtcListLiveData.value = _dtcListLiveData.value
                            // Publishes the finished command so observers can read its response.
                            _ecuDiagnosticCmdLiveData.value = command
                        }

                        is FinishActionCommand -> {
                            // The finish marker ends the scan: it hides progress and lets the
                            // connection check run again.
                            _progressIndicatorVisibilityLiveData.value = false
                            ObdService.forceStopCheckConnectionTask = false
                        }

                        else -> {}
                    }
                }

                override fun onError(errorMessage: String, command: Command<*, *>) {
                    // A failure undoes the same two scan flags as FinishActionCommand, but leaves
                    // the current list as it is.
                    _progressIndicatorVisibilityLiveData.value = false
                    ObdService.forceStopCheckConnectionTask = false
                }
            })
        }
    }
}
