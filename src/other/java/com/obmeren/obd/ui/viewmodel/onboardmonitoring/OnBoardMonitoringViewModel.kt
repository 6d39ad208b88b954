/*
 * Runs the mode 06 on-board monitoring tests over the connection in two chained batches and
 * publishes results and progress as LiveData. startLoad queues one AvailablePidsCommand_06Mode per
 * Mode_06PID entry. Their listener merges the reported availability maps and, on the
 * FinishActionCommand, hands them to loadTids, which queues one OnBoardMonitoringTestCommand per
 * supported id. The second listener wraps each raw result as CAN or non-CAN and updates percent
 * progress. On its FinishActionCommand it marks the data loaded and calls stopProducer. Each batch
 * goes through a ResultListenerWrapper whose isCancel flag is cleared when the batch starts and
 * set by stopProducer.
 */
package com.obmeren.obd.ui.viewmodel.onboardmonitoring

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultForCanProtocolWrapper
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultForNonCanProtocolWrapper
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.obdcommands.commands.control.OnBoardMonitoringTestCommand
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_06Mode
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.Mode_06PID
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.util.commands.CmdProgressHelper
import com.obmeren.obd.util.commands.FinishActionCommand
import com.obmeren.obd.util.commands.ProgressLabelCommand

class OnBoardMonitoringViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set by initViewModel; while it is null, startProducer and stopProducer do nothing.
     */
    private var connectionManager: ConnectionManager? = null

    //ecu monitoring raw results
    private val _ecuMonitoringRawResultLiveData: MutableLiveData<MutableList<EcuMonitoringResultWrapper>> =
        MutableLiveData(
            mutableListOf()
        )

    //loading indicators live data
    private val _infiniteProgressIndicatorVisibilityLiveData = MutableLiveData(false)
    private val _progressIndicatorVisibilityLiveData = MutableLiveData(false)
    /**
     * Holds a percentage from 0 to 100, computed by the tids listener from each
     * ProgressLabelCommand.
     */
    private val _progressIndicatorValueLiveData = MutableLiveData(0.0f)

    //no items message flag
    private val _showNoItemsMessageLiveData = MutableLiveData(true)

    //tids load flag
    private val _isLoadedLiveData = MutableLiveData(false)


    /**
     * The unchecked cast exposes the mutable list holder as read-only; observers receive the same
     * list instance the tids listener keeps adding to.
     */
    @Suppress("UNCHECKED_CAST")
    val ecuMonitoringRawResultLiveData: LiveData<List<EcuMonitoringResultWrapper>> by lazy { _ecuMonitoringRawResultLiveData as LiveData<List<EcuMonitoringResultWrapper>> }
    val infiniteProgressIndicatorVisibilityLiveData: LiveData<Boolean> by lazy { _infiniteProgressIndicatorVisibilityLiveData }
    val progressIndicatorVisibilityLiveData: LiveData<Boolean> by lazy { _progressIndicatorVisibilityLiveData }
    val progressIndicatorValueLiveData: LiveData<Float> by lazy { _progressIndicatorValueLiveData }
    val showNoItemsMessageLiveData: LiveData<Boolean> by lazy { _showNoItemsMessageLiveData }
    val isLoadedLiveData: LiveData<Boolean> by lazy { _isLoadedLiveData }

    /**
     * Handed to every UiObdCommandWrapper; the listeners below write LiveData with setValue, which
     * LiveData accepts only on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val cmdProgressHelper: CmdProgressHelper = CmdProgressHelper()

    /**
     * Kept so stopProducer can cancel every wrapper of the last supported-id batch and of the last
     * test batch.
     */
    private var supportedTidUiObdCommandWrapper: List<UiObdCommandWrapper> = ArrayList()
    private var tidUiObdCommandWrapper: List<UiObdCommandWrapper> = ArrayList()

    private fun createMonitoringTestCommandList(tidList: List<String>?): List<OnBoardMonitoringTestCommand> {
        if (tidList == null) return ArrayList()

        val ecuMonitoringCommandList: MutableList<OnBoardMonitoringTestCommand> = ArrayList(
            tidList.size
        )
        for (tid in tidList) {
            ecuMonitoringCommandList.add(OnBoardMonitoringTestCommand(tid))
        }
        return ecuMonitoringCommandList
    }

    private fun createSupported06CommandList(): List<AvailablePidsCommand_06Mode> {
        val supported06CommandList: MutableList<AvailablePidsCommand_06Mode> = ArrayList(
            Mode_06PID.values().size
        )

        for (modePid in Mode_06PID.values()) {
            supported06CommandList.add(AvailablePidsCommand_06Mode(modePid.value))
        }

        return supported06CommandList
    }

    private fun getSupportedPids(availablePidsMap: Map<String, Boolean>): List<String> {
        val supportedRes = availablePidsMap.filterValues { isAvailable -> isAvailable }
        // sortedDescending().reversed() gives ascending string order: {"40"=true, "00"=false,
        // "20"=true} yields ["20", "40"]. Keys compare as strings, not as numbers.
        return supportedRes.keys.sortedDescending().reversed()
    }

    private fun getUiCmdWrapperList(
        cmdList: List<Command<*, *>>,
        resultListenerWrapper: ResultListenerWrapper,
    ): List<UiObdCommandWrapper> {
        // Every command that addProgressLabels returns is wrapped with the shared handler and
        // listener, so any command it adds reaches the same listener as the inputs.
        val commandList = cmdProgressHelper.addProgressLabels(cmdList)
        val result: MutableList<UiObdCommandWrapper> = ArrayList()

        for (command in commandList) {
            result.add(UiObdCommandWrapper(command, mHandler, resultListenerWrapper))
        }

        return result
    }

    private val supportedTidsResultListenerWrapper: ResultListenerWrapper =
        ResultListenerWrapper(object : UiObdCommandWrapper.ResultListenerV2 {

            // Lives as long as the view model and is never cleared, so entries from earlier runs
            // of startLoad stay and are merged with later ones.
            private val supportedPidsMap: MutableMap<String, Boolean> = HashMap(100)

            // A failing availability command contributes no entries to the map.
            override fun onError(errorMessage: String, command: Command<*, *>) {

            }

            override fun onSuccess(command: Command<*, *>) {
                if (command is AvailablePidsCommand_06Mode) {
                    if (command.availablePids != null) {
                        supportedPidsMap.putAll(command.availablePids)
                    }
                } else if (command is FinishActionCommand) {
                    // The FinishActionCommand ends the supported-id phase: the indeterminate
                    // indicator is hidden and the test batch starts from the merged map.
                    _infiniteProgressIndicatorVisibilityLiveData.value = false
                    loadTids(supportedPidsMap)
                }
            }
        })


    /**
     * Gates delivery on isCancel; a callback arriving while cancelled drops the inner listener
     * instead of forwarding, and clearing isCancel for the next run sets it back.
     */
    class ResultListenerWrapper(resultListener: UiObdCommandWrapper.ResultListenerV2) :
        UiObdCommandWrapper.ResultListenerV2 {

        // Set to null by a callback that arrives while isCancel is true; listener keeps the
        // original so that clearing isCancel restores it.
        private var resultListener: UiObdCommandWrapper.ResultListenerV2?
        private val listener = resultListener
        var isCancel = false
            set(value) {
                field = value
                if (!value) resultListener = listener
            }

        init {
            this.resultListener = resultListener
        }

        override fun onError(errorMessage: String, command: Command<*, *>) {
            if (!isCancel) resultListener?.onError(errorMessage, command)
            else resultListener = null
        }

        override fun onSuccess(command: Command<*, *>) {
            if (!isCancel) resultListener?.onSuccess(command)
            else resultListener = null
        }
    }

    private val tidsResultListenerWrapper: ResultListenerWrapper =
        ResultListenerWrapper(object : UiObdCommandWrapper.ResultListenerV2 {
            override fun onError(errorMessage: String, command: Command<*, *>) {

            }

            override fun onSuccess(command: Command<*, *>) {
                if (command is OnBoardMonitoringTestCommand) {
                    for (ecuMonitoringRawResult in command.ecuMonitoringRawResultList) {

                        if (ecuMonitoringRawResult.isCanProtocol) {
                            _ecuMonitoringRawResultLiveData.value?.add(
                                EcuMonitoringResultForCanProtocolWrapper(
                                    ecuMonitoringRawResult
                                )
                            )
                        } else {
                            _ecuMonitoringRawResultLiveData.value?.add(
                                EcuMonitoringResultForNonCanProtocolWrapper(
                                    ecuMonitoringRawResult
                                )
                            )
                        }
                    }

                    // Items were added to the list in place, which LiveData does not notice;
                    // assigning the same list again makes observers receive it.
                    _ecuMonitoringRawResultLiveData.value = _ecuMonitoringRawResultLiveData.value

                    // The no-items message stays on only while the list exists and is empty.
                    _showNoItemsMessageLiveData.value =
                        _ecuMonitoringRawResultLiveData.value != null && _ecuMonitoringRawResultLiveData.value!!.isEmpty()

                } else if (command is ProgressLabelCommand) {
                    // Example: progress 3 with maxProgress 12 gives 25.0; a maxProgress of 0
                    // yields infinity or NaN from float division.
                    _progressIndicatorValueLiveData.value =
                        (command.progress.toFloat() * 100 / command.maxProgress.toFloat())
                } else if (command is FinishActionCommand) {
                    _progressIndicatorValueLiveData.value = 0f
                    _progressIndicatorVisibilityLiveData.value = false

                    _showNoItemsMessageLiveData.value =
                        _ecuMonitoringRawResultLiveData.value != null && _ecuMonitoringRawResultLiveData.value!!.isEmpty()

                    // A true flag makes later startLoad calls return at once and stops
                    // resetViewModel from clearing the results; stopProducer then sets isCancel on
                    // both wrappers.
                    _isLoadedLiveData.value = true
                    stopProducer()
                }
            }
        })

    private fun loadTids(availableTidsMap: Map<String, Boolean>) {
        // Switches from the indeterminate indicator to the percent indicator, starting at zero.
        _progressIndicatorVisibilityLiveData.value = true
        _progressIndicatorValueLiveData.value = 0f

        // Clearing isCancel restores the inner listener if a callback during an earlier cancelled
        // run removed it.
        tidsResultListenerWrapper.isCancel = false


        tidUiObdCommandWrapper = getUiCmdWrapperList(
            createMonitoringTestCommandList(
                getSupportedPids(
                    availableTidsMap
                )
            ),
            tidsResultListenerWrapper
        )

        startProducer(tidUiObdCommandWrapper)
    }

    fun initViewModel(connectionManager: ConnectionManager) {
        this.connectionManager = connectionManager
    }

    fun resetViewModel() {
        // Results are cleared only while loading has not finished; a completed set is kept, and a
        // null flag also leaves the list as it is.
        if (_isLoadedLiveData.value != null && !_isLoadedLiveData.value!!)
            _ecuMonitoringRawResultLiveData.value!!.clear()
    }

    fun startLoad() {
        // A null flag counts as not loaded; only a true flag skips the run.
        if (isLoadedLiveData.value != null) {
            if (isLoadedLiveData.value!!) {
                return
            }
        }
        val supported06CommandList = createSupported06CommandList()
        // Same restore as in loadTids, for the supported-id listener.
        supportedTidsResultListenerWrapper.isCancel = false

        supportedTidUiObdCommandWrapper =
            getUiCmdWrapperList(supported06CommandList, supportedTidsResultListenerWrapper)

        // Raised before startProducer is called, so it is shown even when startProducer then
        // starts nothing.
        _infiniteProgressIndicatorVisibilityLiveData.value = true

        startProducer(supportedTidUiObdCommandWrapper)
    }

    fun startProducer(cmndList: List<UiObdCommandWrapper>) {
        // When not connected, or before initViewModel, the batch is not started and this method
        // changes nothing.
        if (connectionManager != null && connectionManager!!.isConnected) {
            connectionManager?.startProducer(cmndList)
        }
    }

    fun stopProducer() {
        // Acts only while the OBD service is bound; otherwise the indicators, flags and wrappers
        // are left as they are.
        if (connectionManager != null && connectionManager!!.isObdServiceBound) {
            _infiniteProgressIndicatorVisibilityLiveData.value = false
            _progressIndicatorVisibilityLiveData.value = false

            // With isCancel set, a later callback through either wrapper removes the inner
            // listener instead of reaching it, until the next run clears the flag.
            supportedTidsResultListenerWrapper.isCancel = true
            tidsResultListenerWrapper.isCancel = true

            for (cmd in supportedTidUiObdCommandWrapper) {
                cmd.cancel()
            }
            for (cmd in tidUiObdCommandWrapper) {
                cmd.cancel()
            }

            connectionManager?.stopProducer()
        }
    }
}
