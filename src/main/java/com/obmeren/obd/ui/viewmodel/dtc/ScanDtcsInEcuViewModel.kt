/*
 * Runs a DTC read for one ECU and turns the response into a priority-sorted, sectioned list for
 * the UI, along with progress and no-DTC flags. initViewModel must first supply the connection
 * manager and the container command. firstLoadOfDtcCommands then runs the container once, while
 * reloadOfDtcCommands replaces it with its clone and runs it again. Each command, after
 * CmdProgressHelper adds its labels, is wrapped with a main-looper Handler and a shared listener.
 * When the DtcContainerCommand succeeds, its response is mapped, sorted, given section headers and
 * an ECU title, and written into the single list held by dtcListLiveData. A FinishActionCommand
 * success or any error hides the progress indicator.
 */
package com.obmeren.obd.ui.viewmodel.dtc

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.App
import com.obmeren.obd.data.mapper.EcuDtcsMapper
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel
import com.obmeren.obd.ui.model.dtc.EcuDtc
import com.obmeren.obd.ui.model.dtc.EcuDtcListItem
import com.obmeren.obd.ui.model.dtc.EcuDtcSection
import com.obmeren.obd.ui.model.dtc.EcuTitleListItem
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand

class ScanDtcsInEcuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This one list instance is cleared and refilled in place on each result, never replaced.
     */
    private val _dtcListLiveData = MutableLiveData<MutableList<EcuDtcListItem>>(mutableListOf())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _noDtcMessageVisibilityLiveData = MutableLiveData(false)

    val dtcListLiveData: MutableLiveData<MutableList<EcuDtcListItem>> = _dtcListLiveData
    val progressIndicatorVisibilityLiveData: MutableLiveData<Boolean> = _progressIndicatorVisibilityLiveData
    val noDtcMessageVisibilityLiveData: MutableLiveData<Boolean> = _noDtcMessageVisibilityLiveData

    private var connectionManager: ConnectionManager? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var uiWrapperCmdList: List<UiObdCommandWrapper>? = null

    private val ecuDtcsMapper = EcuDtcsMapper()

    private var ecuDiagnosticCmd: DtcContainerCommand? = null

    /**
     * Set by both load paths, so after any load firstLoadOfDtcCommands does nothing.
     */
    private var isFirstTimeLoaded = false

    private val cmdProgressHelper = CmdProgressHelper()

    fun initViewModel(connectionManager: ConnectionManager, ecuDiagnosticCmd: DtcContainerCommand?) {
        this.connectionManager = connectionManager
        this.ecuDiagnosticCmd = ecuDiagnosticCmd
    }

    fun firstLoadOfDtcCommands() {
        if(!isFirstTimeLoaded) {
            _noDtcMessageVisibilityLiveData.value = false
            uiWrapperCmdList = getUiCmdWrapperList()
            _progressIndicatorVisibilityLiveData.value = true
            // The flag is set even when startProducer skips a disconnected run, so a later
            // first-load call will not retry; only reloadOfDtcCommands runs again.
            isFirstTimeLoaded = true
            startProducer(uiWrapperCmdList ?: emptyList())
        }
    }

    fun reloadOfDtcCommands() {
        // The stored container is replaced by its clone, and the title lookup in addEcuTitle then
        // reads this clone's metadata.
        ecuDiagnosticCmd = ecuDiagnosticCmd?.clone()
        uiWrapperCmdList = getUiCmdWrapperList()
        _progressIndicatorVisibilityLiveData.value = true
        _noDtcMessageVisibilityLiveData.value = false
        isFirstTimeLoaded = true
        startProducer(uiWrapperCmdList ?: emptyList())
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if(connectionManager?.isConnected() == true) connectionManager?.startProducer(cmndList)
    }

    fun stopProducer() {
        if(connectionManager?.isObdServiceBound() == true) connectionManager?.stopProducer()
    }

    private fun getUiCmdWrapperList(): List<UiObdCommandWrapper> {
        val baseCommandList = if(ecuDiagnosticCmd == null) emptyList() else listOf(ecuDiagnosticCmd!!)
        val cmd = cmdProgressHelper.addProgressLabels(baseCommandList)

        return cmd.map { UiObdCommandWrapper(it, mHandler, object : UiObdCommandWrapper.ResultListenerV2 {
            override fun onSuccess(command: Command<*, *>) {
                if(command is DtcContainerCommand) {
                    // A null mapping result shows the no-DTC message and leaves the current list
                    // untouched. An empty result shows the message too, but still replaces the
                    // list with just the ECU title, if any.
                    val dtcList = ecuDtcsMapper.map(command.responseV2)
                    if(dtcList != null) {
                        if(dtcList.isEmpty()) _noDtcMessageVisibilityLiveData.value = true
                        // sortBy works in place and orders enum values by declaration ordinal, so
                        // the mapped list must be mutable.
                        if(dtcList.size > 1) dtcList.sortBy { it.dtcPriorityLevel }

                        _dtcListLiveData.value?.clear()
                        val dtcListWithSections = addSections(dtcList)
                        // The title is inserted in place at index 0, so the returned list is not
                        // needed.
                        addEcuTitle(dtcListWithSections)
                        _dtcListLiveData.value?.addAll(dtcListWithSections)
                        // Reassigning the same instance is what notifies observers, since the
                        // in-place clear and addAll do not.
                        _dtcListLiveData.value = _dtcListLiveData.value
                    } else {
                        _noDtcMessageVisibilityLiveData.value = true
                    }
                } else if(command is FinishActionCommand) {
                    // Set Progress Indicator to Invisible
                    _progressIndicatorVisibilityLiveData.value = false
                }
            }

            override fun onError(errorMessage: String, command: Command<*, *>) {
                _progressIndicatorVisibilityLiveData.value = false
            }

        }) }
    }

    private fun addSections(dtcList: List<EcuDtc>): MutableList<EcuDtcListItem> {
        // Starting at TESTS_NOT_COMPLETED means those DTCs never get a header of their own. Sorted
        // levels [A, A, B] give [header A, a1, a2, header B, b1]. A TESTS_NOT_COMPLETED entry
        // after B would sit under header B, because it does not change currentSection.
        var currentSection = DtcPriorityLevel.TESTS_NOT_COMPLETED
        val listWithSections = mutableListOf<EcuDtcListItem>()

        dtcList.forEach { dtc ->
            // Add section based on DTC priority
            if(dtc.dtcPriorityLevel != currentSection && dtc.dtcPriorityLevel != DtcPriorityLevel.TESTS_NOT_COMPLETED) {
                currentSection = dtc.dtcPriorityLevel
                val section = EcuDtcSection(currentSection.titleRes)
                listWithSections.add(section)
            }

            listWithSections.add(dtc)
        }

        return listWithSections
    }

    private fun addEcuTitle(dtcList: MutableList<EcuDtcListItem>): MutableList<EcuDtcListItem> {
        // No title is added when the metadata or its cmdName is null.
        if(ecuDiagnosticCmd?.metadata?.cmdName != null) {
            val name = getString(ecuDiagnosticCmd?.metadata?.cmdName!!)
            val ecuTitle = EcuTitleListItem(name)
            dtcList.add(0, ecuTitle)
        }
        return dtcList
    }

    /**
     * Resolves a string resource by name. getIdentifier returns 0 for an unknown name,
     * getString(0) then throws, and the catch falls back to the raw name.
     */
    private fun getString(stringName: String): String {
        val app = App.getInstance()
        val packageName = app.packageName
        var finalStringName = stringName

        try {
            val resIDs = App.getInstance().resources.getIdentifier(stringName, "string", packageName)
            finalStringName = App.getInstance().getString(resIDs)
        }catch (e: Exception){}

        return finalStringName
    }
}
