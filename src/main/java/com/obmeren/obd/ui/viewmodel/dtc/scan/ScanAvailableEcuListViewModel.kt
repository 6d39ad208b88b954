/*
 * Runs a diagnostic trouble code scan across a vehicle's ECUs and exposes the results, progress
 * and dialog state as LiveData. getDtcCmdList builds the command list off the main thread,
 * choosing by protocol, and firstLoadOfDtcCommands wraps those commands and hands them to the
 * ConnectionManager's producer. Every wrapper shares one result listener, which maps each finished
 * ECU command into a list item and raw command strings, updates progress, and ends the scan on a
 * FinishActionCommand. initViewModel must be called first, because every producer call does
 * nothing while no ConnectionManager is set.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.firebase.analytics.FirebaseAnalytics
import com.obmeren.obd.App
import com.obmeren.obd.data.mapper.EcuListDiagnosticMapper
import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand
import com.obmeren.obd.util.commands.ProgressLabelCommand
import com.obmeren.obd.util.dtc.provider.CanDtcCmdsProviderConfig
import com.obmeren.obd.util.dtc.provider.DtcCmdsProvider
import com.obmeren.obd.util.dtc.provider.DtcCmdsProviderConfig
import com.obmeren.obd.util.dtc.provider.NonCanDtcCmdsProviderConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanAvailableEcuListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts as a non-null empty list, which the `!!` reads rely on; the list is changed in place
     * and then set to itself so observers are notified.
     */
    private val _ecuDtcListLiveData =
        MutableLiveData<MutableList<EcuListDiagnosticItem>>(mutableListOf())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _progressIndicatorValueLiveData = MutableLiveData(0f)
    private val _afterClearDialogVisibilityLiveData = MutableLiveData(false)
    private val _isLoaded = MutableLiveData(false) // This is used to avoid reloading, if it has been loaded before.
    /**
     * Set by firstLoadOfDtcCommands and cleared only by resetViewModel.
     */
    private var isLoading = false // To avoid loading twice to prevent UI confusing.
    /**
     * Raw command strings kept for each ECU that passed its init session; they are added and
     * cleared together with the list items.
     */
    private val _ecuDiagnosticDataForTemplate = mutableListOf<EcuRawDtcDiagnosticData>()

    /**
     * Stays 0 until the first scan reaches its FinishActionCommand.
     */
    var diagnosticsTimestamp: Long = 0L
        private set
    val ecuDtcListLiveData: LiveData<MutableList<EcuListDiagnosticItem>> = _ecuDtcListLiveData
    val progressIndicatorVisibilityLiveData: LiveData<Boolean> =
        _progressIndicatorVisibilityLiveData
    val progressIndicatorValueLiveData: LiveData<Float> = _progressIndicatorValueLiveData
    val afterClearDialogVisibilityLiveData: LiveData<Boolean> = _afterClearDialogVisibilityLiveData
    val isLoaded: LiveData<Boolean> = _isLoaded
    val ecuDiagnosticDataForTemplate: List<EcuRawDtcDiagnosticData> get() = _ecuDiagnosticDataForTemplate
    /**
     * A single listener wrapper shared by all command wrappers; cancelResultListenerV2 sets it to
     * null, and initResultListenerV2Wrapper creates a new one on the next first load.
     */
    private var resultListenerV2Wrapper: ResultListenerV2Wrapper? = null
    private var connectionManager: ConnectionManager? = null
    /**
     * Passed to every UiObdCommandWrapper; the listener below writes LiveData through `.value`,
     * which must run on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val clearEcuListDelegate = ClearDtcInEcuListDelegate()

    private val _uiWrapperCmdList = mutableListOf<UiObdCommandWrapper>()
    val uiWrapperCmdList: List<UiObdCommandWrapper> = _uiWrapperCmdList
    private val ecuListDiagnosticMapper = EcuListDiagnosticMapper()
    private val cmdProgressHelper = CmdProgressHelper()

    /**
     * While selectedEcuDiagnosticCmdId equals this marker, getSelectedDiagnosticCmd returns null.
     */
    val NO_ID = ""
    private var selectedEcuDiagnosticCmdId = NO_ID

    /**
     * Searches the wrapper list in order for a DtcContainerCommand whose metadata id matches the
     * selected id, and returns null when there is no match.
     */
    fun getSelectedDiagnosticCmd(): DtcContainerCommand? {
        if (selectedEcuDiagnosticCmdId == NO_ID) {
            return null
        }
        for (cmd in _uiWrapperCmdList) {
            if (cmd.command is DtcContainerCommand
                && (cmd.command as DtcContainerCommand).metadata.id == selectedEcuDiagnosticCmdId
            ) return cmd.command as DtcContainerCommand
        }
        return null
    }

    fun initViewModel(connectionManager: ConnectionManager) {
        this.connectionManager = connectionManager
    }

    /**
     * Builds a listener only when none exists, so wrappers made earlier keep whichever instance
     * they were given.
     */
    private fun initResultListenerV2Wrapper() {
        if (resultListenerV2Wrapper == null) resultListenerV2Wrapper = ResultListenerV2Wrapper(object :
            UiObdCommandWrapper.ResultListenerV2 {
            override fun onSuccess(command: Command<*, *>) {
                if (command is DtcContainerCommand) {
                    val container = command.responseV2
                    // Only ECUs whose init diagnostic session passed are logged and listed; the
                    // rest are left out without notice.
                    if (command.isInitDiagnosticPassed()) {
                        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(
                            "ecu_list",
                            bundleOf(
                                "select_content" to "${ActiveVehicleProfile.getInstance().activeVehicleProfile?.brand}_${Session.getInstance().protocol?.value}",
                                "select_item" to command.metadata.id
                            )
                        )
                        val item = ecuListDiagnosticMapper.map(container, command.metadata)
                        // The item is added to the existing list, so reassigning the same list is
                        // what triggers observers.
                        _ecuDtcListLiveData.value!!.add(item)
                        // terrible practice to add values in this way. Just to update LiveData
                        _ecuDtcListLiveData.value = _ecuDtcListLiveData.value
                        // Each command list is joined with commas, e.g. commands "A" and "B"
                        // become "A,B".
                        _ecuDiagnosticDataForTemplate.add(
                            EcuRawDtcDiagnosticData(
                                ecuName = command.metaData.cmdName,
                                elmCmdList = command.elmSetupCmdList.joinToString(",") { it.cmnd },
                                initDiagnosticCmdList = command.initDiagnosticSessionCmdList.joinToString(
                                    ","
                                ) { it.cmnd },
                                diagnosticCmdList = command.diagnosticCmdList.joinToString(",") { it.cmnd },
                            )
                        )
                    }
                } else if (command is ProgressLabelCommand) {
                    // Float math avoids integer truncation, e.g. progress 3 of maxProgress 12
                    // gives 25f.
                    _progressIndicatorValueLiveData.value = command.progress * 100f / command.maxProgress
                } else if (command is FinishActionCommand) {
                    // The scan is complete: the timestamp is set, progress is reset and hidden,
                    // and the connection check paused at the start resumes. _isLoaded is set
                    // before stopProducer so that its not-loaded branch keeps the results.
                    diagnosticsTimestamp = System.currentTimeMillis()
                    _progressIndicatorValueLiveData.value = 0f
                    _progressIndicatorVisibilityLiveData.value = false
                    ObdService.forceStopCheckConnectionTask = false
                    _isLoaded.value = true
                    stopProducer()
                }
            }

            // Errors are ignored, so a failed command adds no item and does not stop the scan.
            override fun onError(errorMessage: String, command: Command<*, *>) {
            }
        })
    }

    fun firstLoadOfDtcCommands(dtcCmdList: List<Command<*, *>>) {
        // The value is never null because it starts as false; a finished or running load returns
        // early.
        if (isLoaded.value!! || isLoading) return
        isLoading = true
        // Must run before the wrappers are built, so that each wrapper gets the current listener.
        initResultListenerV2Wrapper()
        _uiWrapperCmdList.clear()
        _uiWrapperCmdList.addAll(getUiCmdWrapperList(dtcCmdList))
        _progressIndicatorValueLiveData.value = 0f
        _progressIndicatorVisibilityLiveData.value = true
        // Paused for the whole scan and set back to false when the FinishActionCommand arrives.
        ObdService.forceStopCheckConnectionTask = true
        // Does nothing if no manager is set or it is disconnected, and in that case the progress
        // bar stays visible.
        startProducer(cmndList = _uiWrapperCmdList)
    }

    fun clearEcuList() {
        // Returns silently when there is no manager or it is not connected.
        if (connectionManager?.isConnected != true) return
        // The delegate receives the wrappers, the producer starter, the LiveData it updates and
        // updateEcuListDiagnosticItem as the callback for each re-read ECU.
        clearEcuListDelegate.clearEcuList(
            _uiWrapperCmdList,
            ::startProducer,
            _progressIndicatorValueLiveData,
            _progressIndicatorVisibilityLiveData,
            _afterClearDialogVisibilityLiveData,
            ::updateEcuListDiagnosticItem
        )
    }

    fun updateEcuListDiagnosticItem(diagnosticCmd: DtcContainerCommand) {
        // Results from an ECU whose init session failed leave both lists untouched.
        if (!diagnosticCmd.isInitDiagnosticPassed()) return
        val item = ecuListDiagnosticMapper.map(diagnosticCmd.responseV2, diagnosticCmd.metadata)
        val itemIndex =
            _ecuDtcListLiveData.value!!.indexOfFirst { it.diagnosticCmdId == diagnosticCmd.metadata.id }
        // This check should always be true
        if (itemIndex != -1) {
            // Replaced at the same index, so the order of the list is kept.
            _ecuDtcListLiveData.value!![itemIndex] = item
            // force update
            _ecuDtcListLiveData.value = _ecuDtcListLiveData.value
        }

        // Check if UiObdCommandWrapperCmdList contains the command
        // This check should always be true
        val itemIndex2 = uiWrapperCmdList.indexOfFirst {
            it.command is DtcContainerCommand && (it.command as DtcContainerCommand).metadata.id == diagnosticCmd.metadata.id
        }
        // The wrapper is rebuilt around the updated command with the current listener, so later
        // producer runs use it.
        if (itemIndex2 != -1) {
            _uiWrapperCmdList[itemIndex2] =
                UiObdCommandWrapper(diagnosticCmd, mHandler, resultListenerV2Wrapper)
        }
    }

    // Returns a list of CMD for scanning and clearing DTCs.
    private fun getUiCmdWrapperList(dtcCmdList: List<Command<*, *>>): List<UiObdCommandWrapper> {
        // The list returned by addProgressLabels is wrapped one-to-one, in order.
        val listWithProgress = cmdProgressHelper.addProgressLabels(dtcCmdList)
        return mutableListOf<UiObdCommandWrapper>().apply {
            listWithProgress.forEach {
                add(UiObdCommandWrapper(it, mHandler, resultListenerV2Wrapper))
            }
        }
    }


    fun resetShowAfterClearDtcDialogVisibility() = clearEcuListDelegate.resetShowAfterClearDtcDialogVisibility(
        _afterClearDialogVisibilityLiveData
    )

    /**
     * Clears the results and both load flags so that the next firstLoadOfDtcCommands runs again;
     * the wrapper list and timestamp are kept.
     */
    fun resetViewModel() {
        clearEcuDtcList()
        _isLoaded.value = false
        isLoading = false
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        connectionManager?.let {
            if (it.isConnected) it.startProducer(cmndList)
        }
    }

    fun stopProducer() {
        connectionManager?.let {
            // Nothing happens unless the OBD service is bound; the listener and wrappers are
            // cancelled before the producer stops.
            if (it.isObdServiceBound) {
                // Cancel all commands at first.
                cancelResultListenerV2()
                cancelUiWrapperCmd()
                // If the scan had not finished, partial results are discarded and the progress bar
                // is hidden.
                if (!isLoaded.value!!) {
                    // This means that the scanning process was cancelled before completion.
                    clearEcuDtcList()
                    _progressIndicatorVisibilityLiveData.value = false
                }
                it.stopProducer()
            }
        }
    }

    private fun cancelResultListenerV2() {
        // The flag is set on the old instance, which wrappers still hold, before the reference is
        // dropped.
        resultListenerV2Wrapper?.isCancel = true
        resultListenerV2Wrapper = null
    }

    private fun cancelUiWrapperCmd() {
        _uiWrapperCmdList.forEach {
            it.cancel()
        }
    }

    private fun clearEcuDtcList() {
        // Clears the list in place without reassigning it, so observers are not notified here.
        _ecuDtcListLiveData.value!!.clear()
        _ecuDiagnosticDataForTemplate.clear()
    }

    /**
     * Returns a new LiveData on each call; it stays null when a scan has already loaded or no
     * session protocol exists.
     */
    fun getDtcCmdList(): LiveData<List<Command<*, *>>> {
        val liveData = MutableLiveData<List<Command<*, *>>>(null)
        if (isLoaded.value == false && Session.getInstance() != null && Session.getInstance().protocol != null) {
            viewModelScope.launch(Dispatchers.Default) {
                // CAN protocols get a CanDtcCmdsProviderConfig and all others a
                // NonCanDtcCmdsProviderConfig, each with its own ELM timeout command.
                val config: DtcCmdsProviderConfig = if (Session.getInstance().protocol.isCanProtocol) {
                    CanDtcCmdsProviderConfig(
                        defaultDiagnosticProtocol = Session.getInstance().protocol,
                        defaultElmTimeoutCommand = "ATST64"
                    )
                } else {
                    NonCanDtcCmdsProviderConfig(
                        defaultDiagnosticProtocol = Session.getInstance().protocol,
                        defaultElmTimeoutCommand = "ATST96"
                    )
                }
                // postValue is used because this runs on Dispatchers.Default, not the main thread.
                liveData.postValue(DtcCmdsProvider(providerConfig = config).getEcusDiagnosticCmdList())
            }
        }
        return liveData
    }

    fun setSelectedEcuDiagnosticCmdId(ecuDiagnosticCmdId: String) {
        // The id is not checked here; getSelectedDiagnosticCmd matches it later against the
        // wrapper list.
        this.selectedEcuDiagnosticCmdId = ecuDiagnosticCmdId
    }
}
