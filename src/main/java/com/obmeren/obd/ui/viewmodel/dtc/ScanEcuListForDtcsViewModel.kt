/*
 * Builds one DTC read command per ECU, wraps each with a result listener and hands the list to the
 * connection manager's producer, publishing the outcome through LiveData. Call initViewModel
 * first, because startProducer does nothing while there is no manager or it is not connected.
 * firstLoadOfDtcCommands runs its body once per view model instance and keeps the wrapped list, so
 * a later selected id can be matched against it. In the listener, containers that pass add a
 * mapped item, progress label commands update the percentage, and the finish command hides the
 * indicator.
 */
package com.obmeren.obd.ui.viewmodel.dtc

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.data.mapper.EcuListDiagnosticMapper
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcContainerCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand
import com.obmeren.obd.util.commands.ProgressLabelCommand
import com.obmeren.obd.util.dtc.PrepareDtcCmdsManager

class ScanEcuListForDtcsViewModel(application: Application) : AndroidViewModel(application) {

    private var connectionManager: ConnectionManager? = null

    /**
     * Marks that nothing is selected; cloneSelectedEcuDiagnosticCmd returns null while the
     * selected id equals this value.
     */
    val NO_ID = ""

    /**
     * The same list instance is kept for the whole scan; results are appended to it and then
     * re-assigned so observers are notified.
     */
    private val _ecuDtcListLiveData = MutableLiveData<MutableList<EcuListDiagnosticItem>>(mutableListOf())
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _progressIndicatorValueLiveData = MutableLiveData(0)

    val ecuDtcListLiveData: MutableLiveData<MutableList<EcuListDiagnosticItem>> get() = _ecuDtcListLiveData
    val progressIndicatorVisibilityLiveData get() = _progressIndicatorVisibilityLiveData
    val progressIndicatorValueLiveData: MutableLiveData<Int> get() = _progressIndicatorValueLiveData

    /**
     * Makes firstLoadOfDtcCommands do its work once; later calls leave the list, progress and
     * producer untouched.
     */
    private var isFirstTimeLoaded: Boolean = false
    /**
     * Given to every wrapper with its listener; the listener writes LiveData through value, which
     * Android allows only on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var uiWrapperCmdList: List<UiObdCommandWrapper> = mutableListOf()
    private val ecuListDiagnosticMapper = EcuListDiagnosticMapper()
    private val cmdProgressHelper = CmdProgressHelper()

    private var selectedEcuDiagnosticCmdId: String = NO_ID

    fun initViewModel(connectionManager: ConnectionManager) {
        this.connectionManager = connectionManager
    }

    fun setSelectedEcuDiagnosticCmdId(ecuDiagnosticCmdId: String) {
        this.selectedEcuDiagnosticCmdId = ecuDiagnosticCmdId
    }

    /**
     * Searches the list built by the first load in order and returns a clone, not the listed
     * instance, of the first container whose metadata id matches. Before the first load the list
     * is empty, so the result is null.
     */
    fun cloneSelectedEcuDiagnosticCmd(): DtcContainerCommand? {
        if (selectedEcuDiagnosticCmdId == NO_ID) return null
        for(cmd in uiWrapperCmdList){
            if (cmd.command is DtcContainerCommand){
                if ((cmd.command as DtcContainerCommand).metadata.id == selectedEcuDiagnosticCmdId){
                    return (cmd.command as DtcContainerCommand).clone()
                }
            }
        }
        return null
    }

    /**
     * Progress is reset and shown before the producer starts, and the flag is set whether or not
     * the producer actually starts.
     */
    fun firstLoadOfDtcCommands() {
        if (!isFirstTimeLoaded) {
            uiWrapperCmdList = getUiCmdWrapperList()
            _progressIndicatorValueLiveData.value = 0
            _progressIndicatorVisibilityLiveData.value = true
            isFirstTimeLoaded = true
            startProducer(uiWrapperCmdList)
        }
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        if (connectionManager?.isConnected == true) {
            connectionManager?.startProducer(cmndList)
        }
    }

    /**
     * This checks that the service is bound, not that it is connected, unlike startProducer.
     */
    fun stopProducer() {
        if (connectionManager?.isObdServiceBound == true) {
            connectionManager?.stopProducer()
        }
    }

    /**
     * With no session or no protocol the list is empty, so the scan runs no commands. ATST32
     * becomes the timeout step in every container's reset sequence.
     */
    private fun getDtcCmdList(): List<Command<*, *>> {
        return if(Session.getInstance() == null || Session.getInstance().protocol == null){
            listOf()
        }else{
            PrepareDtcCmdsManager().getEcusDiagnosticCmdList(
                Session.getInstance().protocol,
                "ATST32")
        }
    }

    private fun getUiCmdWrapperList(): MutableList<UiObdCommandWrapper> {
        // The listener also handles ProgressLabelCommand and FinishActionCommand, so every item
        // the helper returns is wrapped, not only the containers.
        val dtcCmdList = cmdProgressHelper.addProgressLabels(getDtcCmdList())
        val list = mutableListOf<UiObdCommandWrapper>()

        dtcCmdList.forEach { dtcCommand ->
            list.add(
                UiObdCommandWrapper(
                    dtcCommand,
                    mHandler,
                    object : UiObdCommandWrapper.ResultListenerV2 {
                        override fun onSuccess(command: Command<*, *>?) {
                            when (command) {
                                is DtcContainerCommand -> {
                                    val responseV2 = command.responseV2
                                    // A container whose init diagnostic did not pass adds no item.
                                    if (command.isInitDiagnosticPassed()) {
                                        val ecuDiagnosticItem =
                                            ecuListDiagnosticMapper.map(responseV2, command.metadata)
                                        _ecuDtcListLiveData.value!!.add(ecuDiagnosticItem)
                                        _ecuDtcListLiveData.value = _ecuDtcListLiveData.value
                                    }
                                }
                                is ProgressLabelCommand -> {
                                    // Integer percentage: progress 3 of maxProgress 8 gives 300 /
                                    // 8 = 37.
                                    _progressIndicatorValueLiveData.value =
                                        (command.progress*100/command.maxProgress)
                                }
                                is FinishActionCommand -> {
                                    _progressIndicatorValueLiveData.value = 0
                                    _progressIndicatorVisibilityLiveData.value = false
                                }
                            }
                        }

                        // Errors are ignored: a failing command adds no item and does not change
                        // progress.
                        override fun onError(errorMessage: String?, command: Command<*, *>?) {
                        }
                    }
                )
            )
        }
        return list
    }

}
