/*
 * Records live OBD readings for the active vehicle profile. getCommandWrappers builds wrappers for
 * the commands selected for recording, and each successful result is pushed into a subject while
 * recording is enabled. startRecord groups those readings into fixed-size batches and collapses
 * each batch per command key. saveData then receives the batch on the main thread, finds or
 * creates the recording-date row for the current trip, stores the values and stretches the row's
 * end time to now. completeRecord drops the cached row, so the next batch resolves it again.
 */
package com.obmeren.obd.recording

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.autoprofile.AutoProfile
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.defaultgauge.DefaultGauge
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.recording.repository.RecordingDateModel
import com.obmeren.obd.recording.repository.RecordingRepository
import com.obmeren.obd.recording.repository.RecordingValue
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class DataRecordingManager {

    companion object {
        /**
         * Milliseconds; the batching step compares the timestamps of successive equal readings
         * against it.
         */
        const val resultTime = 1000L
        val livDataScreen = CommandsList.LivDataScreen.dashboard
    }

    /**
     * A PublishSubject does not replay, so any reading emitted while no subscription is active is
     * lost.
     */
    private var dataRecodingSubject: Subject<RecordingCommandValue> = PublishSubject.create()
    private var recordingCommandChangeSubjectDisposable: Disposable? = null

    private var dataRecodingDisposable: Disposable? = null
    /**
     * Cached recording-date row for the current trip; null means the next save must look it up or
     * create it.
     */
    private var recordingDateModel: RecordingDateModel? = null
    /**
     * Main-looper handler handed to every UiObdCommandWrapper that getCommandWrappers creates.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun getSelectedCommandIdSet(): HashSet<String>? {
        return ActiveVehicleProfile.getInstance()
            .recordingCommands?.commandIdSet
    }

    fun startRecord() {
        // Disposes the earlier subscription first, because getCommandWrappers calls this on every
        // invocation; otherwise two pipelines would save the same readings.
        dataRecodingDisposable?.dispose()
        // Batch size equals the number of selected commands, e.g. 4 selected commands give batches
        // of 4 readings. A missing or empty set falls back to 1, since buffer cannot take 0.
        var bufferCount = ActiveVehicleProfile.getInstance().recordingCommands?.commandIdSet?.size ?: 1
        if (bufferCount <= 0) bufferCount = 1
        startRecord(bufferCount)
    }

    private fun startRecord(bufferCount: Int) {
        // buffer(n) emits after any n readings, whichever commands sent them, so one command may
        // appear several times in a batch while another is absent.
        dataRecodingDisposable = dataRecodingSubject
            .observeOn(Schedulers.computation())
            .buffer(bufferCount)
            .map { list: List<RecordingCommandValue> ->
                val resultMap = HashMap<String, RecordingCommandValuesModel>()
                for (recordingCommandValue in list) {
                    val commandId = recordingCommandValue.id
                    val recordingValue = recordingCommandValue.value
                    // Read once per reading, so if the profile switches mid-batch, later readings
                    // are labelled with the new id.
                    val autoProfileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
                    if (!resultMap.containsKey(commandId)) {
                        resultMap[commandId] = RecordingCommandValuesModel(commandId, listOf(recordingValue), autoProfileId)
                        continue
                    }

                    // Example: A=10 at t=0 and A=10 at t=500 in one batch keep only the first
                    // value; A=10 at t=1200 would be appended as a second value.
                    val commandValuesModel = resultMap[commandId]
                    val dataList = commandValuesModel?.dataList
                    if (dataList.isNullOrEmpty()) {
                        resultMap[commandId] = RecordingCommandValuesModel(commandId, listOf(recordingValue), autoProfileId)
                        continue
                    }

                    val lastValue = dataList[dataList.size - 1]

                    // an unchanged value arriving within resultTime of the last one is skipped
                    if (lastValue.value == recordingValue.value
                        && recordingValue.date - lastValue.date < resultTime
                    ) {
                        continue
                    }

                    // A copy is built because the stored dataList may be a read-only list from
                    // listOf.
                    val newDataList = ArrayList<RecordingValue>()
                    newDataList.addAll(dataList)
                    newDataList.add(recordingValue)
                    resultMap[commandId] = RecordingCommandValuesModel(commandId, newDataList, autoProfileId)
                }
                return@map resultMap
            }
            .repeat()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                saveData(it)
            }
    }

    /**
     * When no row is cached, one is fetched or created first. If that yields null (no trip start
     * yet), the batch is discarded.
     */
    private fun saveData(values: Map<String, RecordingCommandValuesModel>) {
        if (values.isEmpty()) recordingDateModel = null
        if (recordingDateModel == null) {
            recordingDateModel = createRecoding()
        }
        if (values.isEmpty() || recordingDateModel == null) return
        RecordingRepository().saveRecordingCommandValuesAsync(ArrayList(values.values))
        // Uses the current time, so the row's end moves forward with every saved batch.
        continueRecording(recordingDateModel!!, System.currentTimeMillis())
    }


    /**
     * Keys the row on the trip start time from TripStatisticsManager. It returns null when no trip
     * has started (from <= 0) and reuses a stored row with that start and profile. Otherwise it
     * saves a new row spanning from..now and wraps the returned id, or returns null if saving gave
     * no id.
     */
    private fun createRecoding(): RecordingDateModel? {
        val from = TripStatisticsManager.getInstance().tripDateFrom
        val to = System.currentTimeMillis()
        if (from <= 0) return null
        val recordingRepository = RecordingRepository()
        val recordingDateModel = recordingRepository.getRecordingDateByStartTime(
            from, ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        )
        if (recordingDateModel == null) {
            val id = RecordingRepository().saveRecordingDate(
                from,
                to,
                ActiveVehicleProfile.getInstance().activeVehicleProfile.id
            )

            return if (id != null)
                RecordingDateModel(
                    id,
                    from,
                    to,
                    ActiveVehicleProfile.getInstance().activeVehicleProfile.id
                )
            else
                null
        }
        return recordingDateModel

    }

    /**
     * Skips the work when dateTo already equals the given time. Otherwise dateFrom is refreshed
     * from the trip start and dateTo only moves forward: a stored 5000 with a time of 6200 becomes
     * 6200, while an earlier time leaves it unchanged. A row without an id is changed in memory
     * only.
     */
    private fun continueRecording(recordingDateModel: RecordingDateModel, dateTo: Long) {
        if (recordingDateModel.dateTo == dateTo) return
        recordingDateModel.dateFrom = TripStatisticsManager.getInstance().tripDateFrom
        if (recordingDateModel.dateTo < dateTo) recordingDateModel.dateTo = dateTo
        if (recordingDateModel.id != null) RecordingRepository().updateRecordingDateAsync(
            recordingDateModel
        )
    }

    /**
     * The next saved batch resolves the row again through createRecoding.
     */
    fun completeRecord() {
        recordingDateModel = null
    }

    fun addRecordingCommandChangeSubjectConsumer(consumer: Consumer<AutoProfile>) {
        // Unregisters the consumer this manager added earlier before adding the new one, so at
        // most one consumer from this manager stays registered.
        val disposable = recordingCommandChangeSubjectDisposable
        if (disposable != null) ActiveVehicleProfile.getInstance().removeRecordingCommandChangeSubjectDisposable(
            disposable
        )
        recordingCommandChangeSubjectDisposable =
            ActiveVehicleProfile.getInstance().addRecordingCommandChangeSubjectConsumer(consumer)

    }


    fun getCommandWrappers(context: Context): List<UiObdCommandWrapper> {
        val uiObdCommandWrappers = ArrayList<UiObdCommandWrapper>()
        val listener: UiObdCommandWrapper.ResultListener = object : UiObdCommandWrapper.ResultListener {
            override fun onSuccess(command: ObdCommand) {
                // Checked on every result, so toggling isDataRecording takes effect without
                // rebuilding the wrappers.
                if (ActiveVehicleProfile.getInstance().activeVehicleProfile.isDataRecording)
                    dataRecodingSubject.onNext(
                        RecordingCommandValue(
                            selectionCommandCreateId(command),
                            RecordingValue(null, command.numericResult, System.currentTimeMillis())
                        )
                    )
            }

            // A failed query adds nothing to the stream, so the fixed-size batch simply takes
            // longer to fill.
            override fun onError(errorMessage: String, command: ObdCommand) {

            }
        }
        val commandsList: List<ObdCommand> = createLiveDataCommandList()
        for (command in commandsList) {
            // Only commands whose key is in the recording set get a wrapper; a null set produces
            // an empty list, but startRecord still runs.
            val commandIds = getSelectedCommandIdSet()
            if (commandIds?.contains(selectionCommandCreateId(command)) == true)
                uiObdCommandWrappers.add(UiObdCommandWrapper(context, command, handler, listener))
        }
        // Restarts the pipeline so the batch size matches the current selection.
        startRecord()
        return uiObdCommandWrappers
    }

    /**
     * Builds the dashboard command list for the active profile through CommandsList and returns
     * commandsList.getAllCommands().
     */
    fun createLiveDataCommandList(): List<ObdCommand> {
        val commandsToQuery = ArrayList<ObdCommand>(100)
        val activeVehicleProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
        val commandsList = CommandsList(null)
        commandsList.createLiveDataCommandList(
            livDataScreen,
            commandsToQuery,
            ArrayList(),
            ArrayList(),
            DefaultGauge.getCommands(),
            DefaultGauge.getTripCommands(),
            activeVehicleProfile
        )
        return commandsList.getAllCommands()
    }
}
