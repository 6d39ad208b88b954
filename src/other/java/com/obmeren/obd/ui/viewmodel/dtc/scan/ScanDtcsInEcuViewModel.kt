/*
 * Shows the trouble codes of one control unit. The response held by a DtcContainerCommand is
 * mapped into EcuDtc items, which are sorted by priority level. A section header is inserted
 * wherever the level changes, a title goes on top, and the list is published through LiveData.
 * initViewModel must run first to supply the connection manager and command;
 * firstShowOfDtcCommands then renders the stored response once. reloadOfDtcCommands hands a clone
 * of the command, wrapped with listeners, to the connection manager's producer, and the
 * onSuccess/onError callbacks rebuild the list and clear the progress state.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.App
import com.obmeren.obd.data.mapper.dtc.EcuDtcsMapper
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

class ScanDtcsInEcuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These three fields stay null until initViewModel is called, and every method that reads them
     * tolerates null by doing nothing or mapping a null response.
     */
    private var connectionManager: ConnectionManager? = null
    private var ecuDiagnosticCmd: DtcContainerCommand? = null
    private var uiWrapperCmdList: List<UiObdCommandWrapper>? = null
    /**
     * Set by both the first show and a reload, so once a reload has started, a late
     * firstShowOfDtcCommands call cannot overwrite its results with the stored response.
     */
    private var isFirstTimeShow = false

    /**
     * The same list instance is cleared and refilled in place and then reassigned to itself, so
     * observers always receive this one object.
     */
    private val _dtcListLiveData = MutableLiveData<MutableList<EcuDtcListItem>>(ArrayList())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _noDtcMessageVisibilityLiveData = MutableLiveData(false)
    private val _ecuDiagnosticCmdLiveData = MutableLiveData<DtcContainerCommand?>(null)

    val dtcListLiveData: MutableLiveData<MutableList<EcuDtcListItem>> = _dtcListLiveData
    val progressIndicatorVisibilityLiveData: MutableLiveData<Boolean> = _progressIndicatorVisibilityLiveData
    val noDtcMessageVisibilityLiveData: MutableLiveData<Boolean> = _noDtcMessageVisibilityLiveData
    val ecuDiagnosticCmdLiveData: MutableLiveData<DtcContainerCommand?> = _ecuDiagnosticCmdLiveData

    private val mHandler = Handler(Looper.getMainLooper())
    private val ecuDtcsMapper = EcuDtcsMapper()
    private val cmdProgressHelper = CmdProgressHelper()

    fun initViewModel(
        connectionManager: ConnectionManager,
        ecuDiagnosticCmd: DtcContainerCommand?,
    ) {
        this.connectionManager = connectionManager
        this.ecuDiagnosticCmd = ecuDiagnosticCmd
    }

    fun firstShowOfDtcCommands() {
        if (!this.isFirstTimeShow) {
            val ecuDiagnosticCmd = this.ecuDiagnosticCmd
            // The response is null when no command was supplied, and the mapper receives it as is.
            val response2 = ecuDiagnosticCmd?.getResponseV2()
            var ecuDtcs: MutableList<EcuDtc> = ecuDtcsMapper.map(response2)
            _noDtcMessageVisibilityLiveData.value = ecuDtcs.isEmpty()
            if (ecuDtcs.size > 1) {
                // Kotlin's sortBy is stable, so codes of equal priority keep the mapper's order.
                ecuDtcs.sortBy { it.dtcPriorityLevel }
            }
            _dtcListLiveData.value?.clear()

            var ecuDtcsListItems = addSections(ecuDtcs)
            ecuDtcsListItems = addEcuTitle(ecuDtcsListItems)

            _dtcListLiveData.value?.addAll(ecuDtcsListItems)
            // Mutating the list does not notify observers, so the value is reassigned to trigger
            // them; setValue must run on the main thread.
            _dtcListLiveData.value = _dtcListLiveData.value

            _progressIndicatorVisibilityLiveData.value = false
            isFirstTimeShow = true
        }
    }

    fun reloadOfDtcCommands() {
        if (connectionManager?.isConnected != true) return
        ecuDiagnosticCmd?.let {
            // The clone, not the stored command, is executed, and it comes back to onSuccess and
            // out through ecuDiagnosticCmdLiveData.
            uiWrapperCmdList = getUiCmdWrapperList(it.clone())
            _progressIndicatorVisibilityLiveData.value = true
            // Cleared again when the FinishActionCommand succeeds or when a command reports an
            // error.
            ObdService.forceStopCheckConnectionTask = true
            // Reset here because onSuccess only ever sets this flag to true.
            _noDtcMessageVisibilityLiveData.value = false
            isFirstTimeShow = true
            startProducer(uiWrapperCmdList ?: emptyList())
        }
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if (connectionManager?.isConnected() == true) {
            connectionManager?.startProducer(cmndList)
        }
    }

    fun stopProducer() {
        if (connectionManager?.isObdServiceBound() == true) {
            connectionManager?.stopProducer()
        }
    }

    private fun getUiCmdWrapperList(diagnosticCmd: DtcContainerCommand): List<UiObdCommandWrapper> {
        val cmdList = listOf(diagnosticCmd)
        // Every command the helper returns is wrapped, and the listener tells DtcContainerCommand
        // results apart from the FinishActionCommand that ends the run.
        val listWithLabels = cmdProgressHelper.addProgressLabels(cmdList)
        val wrappedCmdList = ArrayList<UiObdCommandWrapper>()

        for (command in listWithLabels) {
            wrappedCmdList.add(
                UiObdCommandWrapper(
                    command,
                    mHandler,
                    object : UiObdCommandWrapper.ResultListenerV2 {
                        // An error hides the progress indicator but leaves the current list as it
                        // was.
                        override fun onError(errorMessage: String, command: Command<*, *>) {
                            _progressIndicatorVisibilityLiveData.value = false
                            ObdService.forceStopCheckConnectionTask = false
                        }

                        override fun onSuccess(command: Command<*, *>) {
                            if (command is DtcContainerCommand) {
                                var resultsV2 = command.responseV2
                                var ecuDtcs = ecuDtcsMapper.map(resultsV2)
                                // The flag was reset to false when the reload started, so here it
                                // is only raised for an empty result.
                                if (ecuDtcs.isEmpty())
                                    _noDtcMessageVisibilityLiveData.value = true
                                if (ecuDtcs.size > 1)
                                    ecuDtcs.sortBy { it.dtcPriorityLevel }
                                _dtcListLiveData.value?.clear()
                                var ecuDtcsListItems = addSections(ecuDtcs)
                                ecuDtcsListItems = addEcuTitle(ecuDtcsListItems)
                                _dtcListLiveData.value?.addAll(ecuDtcsListItems)
                                _dtcListLiveData.value = _dtcListLiveData.value
                                // Publishes the command that produced the shown list, so observers
                                // can hold on to the latest response.
                                _ecuDiagnosticCmdLiveData.value = command
                            } else if (command is FinishActionCommand) {
                                _progressIndicatorVisibilityLiveData.value = false
                                ObdService.forceStopCheckConnectionTask = false
                            }
                        }

                    },
                )
            )
        }
        return wrappedCmdList
    }

    /**
     * Needs input already sorted by level, or a level would get several headers. Levels [A, A, B]
     * become [header A, A1, A2, header B, B1]. Because tracking starts at NO_PRIORITY, leading
     * items of that level get no header.
     */
    private fun addSections(dtcList: MutableList<EcuDtc>): MutableList<EcuDtcListItem> {
        var activePriorityLevel: DtcPriorityLevel = DtcPriorityLevel.NO_PRIORITY
        val ecuDtcsListItems: MutableList<EcuDtcListItem> = mutableListOf()
        dtcList.forEach {
            if (it.dtcPriorityLevel != activePriorityLevel) {
                activePriorityLevel = it.dtcPriorityLevel
                ecuDtcsListItems.add(EcuDtcSection(activePriorityLevel.titleRes))
            }
            ecuDtcsListItems.add(it)
        }
        return ecuDtcsListItems
    }

    private fun addEcuTitle(dtcList: MutableList<EcuDtcListItem>): MutableList<EcuDtcListItem> {
        // Inserts the title at index 0 of the passed list and returns that same list; no title is
        // added when cmdName is null.
        ecuDiagnosticCmd?.metadata?.cmdName?.let { titleName ->
            dtcList.add(0, EcuTitleListItem(getString(ecuDiagnosticCmd?.metadata?.cmdName!!)))
        }
        return dtcList
    }

    // Resolves a string resource name (or several separated by "/") to its text; falls back to the name itself.
    private fun getString(string_name: String): String {
        var resId: Int
        val packageName: String = App.getInstance().getPackageName()
        var result = string_name

        try {
            // Given "a/b", each part is looked up and joined as "- textA,\n- textB,\n".
            // dropLast(2) then removes the final ",\n".
            val splite_name = string_name.split("/")
            if (splite_name.size == 1) {
                resId = App.getInstance().resources.getIdentifier(string_name, "string", packageName)
                result = App.getInstance().getString(resId)
            } else {
                var joined = ""
                for (name in splite_name) {
                    resId = App.getInstance().resources.getIdentifier(name, "string", packageName)
                    joined += "- " + App.getInstance().getString(resId) + ",\n"
                }
                result = joined.dropLast(2)
            }
        } catch (ex: java.lang.Exception) {
        }
        return result
    }
}
