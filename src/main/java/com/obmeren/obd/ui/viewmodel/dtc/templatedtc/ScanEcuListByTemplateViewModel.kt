/*
 * Runs a template-based trouble-code scan across a vehicle's ECUs over an OBD connection and
 * publishes the results and progress as LiveData. getDtcCmdList builds the diagnostic commands off
 * the main thread from a template. firstLoadOfDtcCommands wraps those commands with progress
 * labels and one shared result listener, then hands them to the ConnectionManager producer. The
 * listener appends a mapped item for each ECU that answers, updates the progress percentage, and
 * on the finish command marks the scan loaded and stops the producer. initViewModel must be called
 * first, because starting, stopping and clearing all do nothing while no connection manager is
 * set.
 */
package com.obmeren.obd.ui.viewmodel.dtc.templatedtc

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
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetailsContainer
import com.obmeren.obd.data.database.room.features.dtc.template.EcuListDiagnosticTemplateContainer
import com.obmeren.obd.data.mapper.EcuListDiagnosticMapper
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem
import com.obmeren.obd.ui.viewmodel.dtc.scan.ClearDtcInEcuListDelegate
import com.obmeren.obd.ui.viewmodel.dtc.scan.ResultListenerV2Wrapper
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand
import com.obmeren.obd.util.commands.ProgressLabelCommand

import com.obmeren.obd.util.dtc.provider.CanDtcCmdsProviderConfig
import com.obmeren.obd.util.dtc.provider.DtcCmdsProvider
import com.obmeren.obd.util.dtc.provider.DtcCmdsProviderConfig
import com.obmeren.obd.util.dtc.provider.NonCanDtcCmdsProviderConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanEcuListByTemplateViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Sentinel for "no ECU selected"; getSelectedDiagnosticCmd compares the selection against it
     * and returns null on a match.
     */
    private val NO_ID = ""
    private val _afterClearDialogVisibilityLiveData = MutableLiveData(false)
    /**
     * The same list instance is mutated in place and then reassigned to itself, so observers
     * receive the same reference on every notification.
     */
    private val _ecuDtcListLiveData = MutableLiveData<MutableList<EcuListDiagnosticItem>>(ArrayList())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _progressIndicatorValueLiveData = MutableLiveData(0F)
    /**
     * Gates getDtcCmdList and firstLoadOfDtcCommands; only the finish command in the listener sets
     * it true, and resetLoadedDate or resetViewModel set it back to false.
     */
    private var _isLoaded = MutableLiveData(false)

    val afterClearDialogVisibilityLiveData: LiveData<Boolean> get() = _afterClearDialogVisibilityLiveData
    val ecuDtcListLiveData: LiveData<MutableList<EcuListDiagnosticItem>> get() = _ecuDtcListLiveData
    val progressIndicatorVisibilityLiveData: LiveData<Boolean> get() = _progressIndicatorVisibilityLiveData
    val progressIndicatorValueLiveData: LiveData<Float> get() = _progressIndicatorValueLiveData

    var dtcDiagnosticsDetailsData: DtcHistoryWithEcuDetailsContainer? = null
        private set

    val isLoaded: LiveData<Boolean> get() = _isLoaded
    /**
     * Milliseconds since epoch when the last scan finished; stays 0 until a scan completes.
     */
    var diagnosticsTimestamp: Long = 0
        private set

    private val clearEcuListDelegate = ClearDtcInEcuListDelegate()

    /**
     * Every command wrapper gets this main-looper handler; the listener writes LiveData through
     * value, which Android permits only on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private var _uiWrapperCmdList: MutableList<UiObdCommandWrapper> = ArrayList()

    val uiWrapperCmdList: List<UiObdCommandWrapper> get() = _uiWrapperCmdList

    private var connectionManager: ConnectionManager? = null
    private var resultListenerV2Wrapper: ResultListenerV2Wrapper? = null

    /**
     * Blocks a second firstLoadOfDtcCommands while one is set up or running; only resetViewModel
     * clears it.
     */
    private var isLoading = false

    private val ecuListDiagnosticMapper = EcuListDiagnosticMapper()
    private val cmdProgressHelper = CmdProgressHelper()

    private var selectedEcuDiagnosticCmdId: String = NO_ID

    /**
     * Does nothing unless connected. The delegate receives the live command list plus
     * startProducer and updateEcuListDiagnosticItem, so it can run clear commands and refresh the
     * matching rows.
     */
    fun clearEcuList() {
        if (connectionManager?.isConnected != true) return
        clearEcuListDelegate.clearEcuList(
            _uiWrapperCmdList, this::startProducer, _progressIndicatorValueLiveData,
            _progressIndicatorVisibilityLiveData, _afterClearDialogVisibilityLiveData,
            this::updateEcuListDiagnosticItem
        )
    }

    fun setSelectedEcuDiagnosticCmdId(ecuDiagnosticCmdId: String) {
        selectedEcuDiagnosticCmdId = ecuDiagnosticCmdId
    }

    fun getNO_ID(): String {
        return NO_ID
    }

    /**
     * Linear search over the wrappers; the first DtcContainerCommand whose metadata id matches
     * wins, and null is returned when nothing is selected or nothing matches.
     */
    fun getSelectedDiagnosticCmd(): DtcContainerCommand? {
        if (selectedEcuDiagnosticCmdId == NO_ID) {
            return null
        }

        for (uiObdCommandWrapper in uiWrapperCmdList) {
            if (uiObdCommandWrapper.command is DtcContainerCommand) {
                if ((uiObdCommandWrapper.command as DtcContainerCommand).metadata.id == selectedEcuDiagnosticCmdId) {
                    return uiObdCommandWrapper.command as DtcContainerCommand
                }
            }
        }
        return null
    }

    /**
     * Each call returns a new LiveData that starts as null. It is only filled when no scan has
     * loaded and the session has a protocol; otherwise it stays null.
     */
    fun getDtcCmdList(ecuListDiagnosticTemplate: EcuListDiagnosticTemplateContainer): LiveData<List<Command<*, *>>?> {
        var liveData = MutableLiveData<List<Command<*, *>>?>(null)

        if (_isLoaded.value == false) {
            if (Session.getInstance() != null && Session.getInstance().protocol != null) {
                // Runs on Dispatchers.Default, which is why the result is delivered with postValue
                // rather than value.
                viewModelScope.launch(Dispatchers.Default) {
                    var cmdsProviderConfig: DtcCmdsProviderConfig

                    // The session protocol chooses between the CAN and non-CAN provider configs,
                    // each given its own init command string.
                    if (Session.getInstance().protocol.isCanProtocol()) {
                        cmdsProviderConfig = CanDtcCmdsProviderConfig(Session.getInstance().protocol, "ATST64")
                    } else {
                        cmdsProviderConfig = NonCanDtcCmdsProviderConfig(Session.getInstance().protocol, "ATST96")
                    }

                    val dtcCmdsProvider = DtcCmdsProvider(cmdsProviderConfig)

                    val dtcCmdList = dtcCmdsProvider.getEcusDiagnosticCmdList(ecuListDiagnosticTemplate.dataList)
                    liveData.postValue(dtcCmdList)
                }
            }
        }

        return liveData
    }


    fun initViewModel(connectionManager: ConnectionManager) {
        this.connectionManager = connectionManager
    }

    /**
     * The list is dropped silently when no manager is set or the connection is down.
     */
    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if (null != connectionManager) {
            if (connectionManager!!.isConnected) {
                connectionManager?.startProducer(cmndList)
            }
        }
    }

    /**
     * The listener must exist before wrapping, because each wrapper captures the current
     * resultListenerV2Wrapper reference; swapping these steps would leave the wrappers with a null
     * listener.
     */
    fun firstLoadOfDtcCommands(dtcCmdList: List<Command<*, *>>) {
        if (!_isLoaded.value!! && !isLoading) {
            isLoading = true

            initResultListenerV2Wrapper()
            _uiWrapperCmdList.clear()
            _uiWrapperCmdList.addAll(getUiCmdWrapperList(dtcCmdList))

            _progressIndicatorValueLiveData.value = 0F
            _progressIndicatorVisibilityLiveData.value = true
            // Stays true for the whole scan and is reset by the finish command branch or by
            // resetLoadedDate.
            ObdService.forceStopCheckConnectionTask = true
            startProducer(uiWrapperCmdList)
        }
    }

    /**
     * The list returned by CmdProgressHelper is wrapped instead of the raw input, so any commands
     * the helper adds share the same handler and listener.
     */
    private fun getUiCmdWrapperList(dtcCmdList: List<Command<*, *>>): List<UiObdCommandWrapper> {
        val updatedDtcCmdList = cmdProgressHelper.addProgressLabels(dtcCmdList)
        val wrappedCmdList: MutableList<UiObdCommandWrapper> = ArrayList()

        for (command in updatedDtcCmdList) {
            wrappedCmdList.add(UiObdCommandWrapper(command, mHandler, resultListenerV2Wrapper))
        }

        return wrappedCmdList
    }

    /**
     * Only commands that passed init diagnostics are handled. An existing row with the same
     * metadata id is replaced in place, and a missing row is never added.
     */
    fun updateEcuListDiagnosticItem(diagnosticCmd: DtcContainerCommand) {
        if (diagnosticCmd.isInitDiagnosticPassed()) {
            val ecuListDiagnosticItem = ecuListDiagnosticMapper.map(diagnosticCmd.responseV2, diagnosticCmd.metadata)

            val indexToReplace = _ecuDtcListLiveData.value!!.indexOfFirst { it.diagnosticCmdId == diagnosticCmd.metadata.id }
            if (indexToReplace != -1) {
                _ecuDtcListLiveData.value!![indexToReplace] = ecuListDiagnosticItem
                _ecuDtcListLiveData.value = _ecuDtcListLiveData.value
            }

            // The wrapper is rebuilt around the updated command so that later selection and clears
            // see it; it takes whatever listener is current, which is null after stopProducer.
            val indexToReplace2 = _uiWrapperCmdList.indexOfFirst {
                (it.command is DtcContainerCommand
                        && (it.command as DtcContainerCommand).metadata.id == diagnosticCmd.metadata.id)
            }
            if (indexToReplace2 != -1) {
                _uiWrapperCmdList[indexToReplace2] = UiObdCommandWrapper(diagnosticCmd, mHandler, resultListenerV2Wrapper)
            }
        }
    }

    /**
     * Created once and reused until cancelResultListenerV2 nulls it.
     */
    private fun initResultListenerV2Wrapper() {
        if (resultListenerV2Wrapper == null) {
            resultListenerV2Wrapper = ResultListenerV2Wrapper(object : UiObdCommandWrapper.ResultListenerV2 {
                override fun onSuccess(command: Command<*, *>?) {
                    if (command is DtcContainerCommand) {
                        val responseV2 = command.responseV2
                        if (command.isInitDiagnosticPassed()) {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance())

                            // select_content joins brand and protocol with an underscore; a null
                            // brand becomes the text "null" through the string template.
                            firebaseAnalytics.logEvent("ecu_list", bundleOf(
                                "select_content" to "${ActiveVehicleProfile.getInstance().activeVehicleProfile?.brand}_${Session.getInstance().protocol?.value}",
                                "select_item" to command.metadata.id
                            ))

                            val ecuListDiagnosticItem = ecuListDiagnosticMapper.map(
                                    responseV2,
                                    command.metadata
                            )
                            _ecuDtcListLiveData.value!!.add(ecuListDiagnosticItem)
                            _ecuDtcListLiveData.value = _ecuDtcListLiveData.value
                        }
                    } else if (command is ProgressLabelCommand) {
                        // Converts the step count to a percentage, for example progress 3 of
                        // maxProgress 12 gives 25.0.
                        _progressIndicatorValueLiveData.value = (command.progress * 100F) / command.maxProgress
                    } else if (command is FinishActionCommand) {
                        diagnosticsTimestamp = System.currentTimeMillis()

                        _progressIndicatorValueLiveData.value = 0F
                        _progressIndicatorVisibilityLiveData.value = false
                        ObdService.forceStopCheckConnectionTask = false

                        _isLoaded.value = true
                        // _isLoaded is set before stopProducer, so stopProducer keeps the
                        // collected list instead of discarding it.
                        stopProducer()
                    }
                }

                override fun onError(errorMessage: String?, command: Command<*, *>?) {
                }
            })
        }
    }

    /**
     * Clears the results and details, hides progress and resumes connection checks; isLoading is
     * left as it is.
     */
    fun resetLoadedDate() {
        clearEcuDtcList()

        _isLoaded.value = false
        _progressIndicatorVisibilityLiveData.value = false
        ObdService.forceStopCheckConnectionTask = false
    }

    private fun clearEcuDtcList() {
        _ecuDtcListLiveData.value?.clear()
        dtcDiagnosticsDetailsData = null
    }

    /**
     * Clears the list and both flags; progress visibility and dtcDiagnosticsDetailsData are left
     * unchanged.
     */
    fun resetViewModel() {
        _ecuDtcListLiveData.value!!.clear()
        _isLoaded.value = false
        isLoading = false
    }

    /**
     * Acts only while the OBD service is bound. The listener and wrappers are cancelled first so
     * that late results are not applied, and an unfinished scan has its partial results discarded.
     */
    fun stopProducer() {
        if (null != connectionManager) {
            if (connectionManager!!.isObdServiceBound) {
                cancelResultListenerV2()
                cancelUiWrapperCmd()

                if (!_isLoaded.value!!) {
                    clearEcuDtcList()
                    _progressIndicatorVisibilityLiveData.value = false
                }
                connectionManager?.stopProducer()
            }
        }
    }

    private fun cancelResultListenerV2() {
        // The cancel flag is set before the reference is dropped, so wrappers that still hold this
        // listener see the cancellation.
        resultListenerV2Wrapper?.isCancel = true
        resultListenerV2Wrapper = null
    }

    private fun cancelUiWrapperCmd() {
        for (wrappedCmd in uiWrapperCmdList) {
            wrappedCmd.cancel()
        }
    }


    fun setDtcDiagnosticsDetailsData(dtcDiagnosticsDetailsData: DtcHistoryWithEcuDetailsContainer?) {
        this.dtcDiagnosticsDetailsData = dtcDiagnosticsDetailsData
    }

    fun resetShowAfterClearDtcDialogVisibility() {
        // Resetting the dialog flag is delegated to the same helper that sets it during
        // clearEcuList.
        clearEcuListDelegate.resetShowAfterClearDtcDialogVisibility(_afterClearDialogVisibilityLiveData)
    }
}
