/*
 * Collects live OBD results for the commands chosen for recording, batches them on a background
 * thread and stores them under a recording date record. getCommandWrappers builds wrappers whose
 * success callback pushes timestamped values into a subject, then calls startRecord. startRecord
 * subscribes a buffered pipeline that groups values by command id, drops unchanged repeats within
 * resultTime and hands each batch to saveData on the main thread. saveData finds or creates the
 * date record for the current trip start and moves its end time forward after each save;
 * completeRecord clears that record so the next batch looks it up again.
 */
package com.obmeren.obd.util.recording

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.obmeren.obd.App
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.autoprofile.AutoProfile
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.defaultgauge.DefaultGauge
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.utils.units.UnitConverter
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.recording.repository.RecordingDateModel
import com.obmeren.obd.util.recording.repository.RecordingRepository
import com.obmeren.obd.util.recording.repository.RecordingValue
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class DataRecordingManager {

    /**
     * Values pushed before startRecord has subscribed are lost, because a PublishSubject does not
     * replay.
     */
    private var dataRecodingSubject: Subject<RecordingCommandValue> = PublishSubject.create()
    /**
     * Bound to the main looper and given to every wrapper built in getCommandWrappers.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the current pipeline subscription so startRecord can dispose it before subscribing
     * again with a new buffer size.
     */
    private var dataRecodingDisposable: Disposable? = null
    private var recordingCommandChangeSubjectDisposable: Disposable? = null
    /**
     * Cached date record for the ongoing trip; null means saveData looks one up or creates it on
     * the next batch.
     */
    private var recordingDateModel: RecordingDateModel? = null

    /**
     * Null when the active profile has no recording commands; the ids follow the
     * selectionCommandCreateId form.
     */
    private fun getSelectedCommandIdSet() : HashSet<String>? {
        return ActiveVehicleProfile.getInstance().recordingCommands?.commandIdSet
    }

    /**
     * Passes the previous registration's disposable to the profile for removal before registering
     * the new consumer, and keeps only the newest disposable.
     */
    fun addRecordingCommandChangeSubjectConsumer(consumer: Consumer<AutoProfile>) {
        recordingCommandChangeSubjectDisposable?.let {
            ActiveVehicleProfile.getInstance().removeRecordingCommandChangeSubjectDisposable(it)
        }
        recordingCommandChangeSubjectDisposable =
            ActiveVehicleProfile.getInstance().addRecordingCommandChangeSubjectConsumer(consumer)
    }

    /**
     * Builds wrappers only for commands whose composite id is in the selected set, then restarts
     * the recording pipeline with a buffer sized to that set.
     */
    fun getCommandWrappers(context: Context) : List<UiObdCommandWrapper> {
        val uiObdCommandWrapperList = ArrayList<UiObdCommandWrapper>()

        val listener: UiObdCommandWrapper.ResultListener = object : UiObdCommandWrapper.ResultListener {
            override fun onSuccess(command: ObdCommand<Result, Error>) {
                // The recording flag is checked on every result, and results that arrive while it
                // is off are ignored.
                if (ActiveVehicleProfile.getInstance().activeVehicleProfile.isDataRecording) {
                    var value = command.numericResult
                    // Converter commands are recorded in the user's selected unit, which
                    // getCommandUnit later recovers from the unit symbol.
                    if (command is UnitConverter) {
                        value = command.convertToSelectedUnit(command.numericResultToDefaultUnit)
                    }
                    // Each value is stamped with the wall-clock time of its arrival, which the
                    // repeat filter in startRecord compares.
                    dataRecodingSubject.onNext(
                        RecordingCommandValue(
                            selectionCommandCreateId(command),
                            RecordingValue(
                                null,
                                value,
                                System.currentTimeMillis()
                            )
                        )
                    )
                }
            }

            override fun onError(errorMessage: String, command: ObdCommand<Result, Error>) {
            }
        }

        createLiveDataCommandList().forEach { command ->
            if (getSelectedCommandIdSet()?.contains(selectionCommandCreateId(command)) == true) {
                uiObdCommandWrapperList.add(
                    UiObdCommandWrapper(
                        command,
                        handler,
                        listener
                    )
                )
            }
        }
        // Restarting here picks up the current size of the selected set as the buffer count.
        startRecord()
        return uiObdCommandWrapperList
    }

    companion object {
        /**
         * Command lists are always built for the dashboard screen.
         */
        val liveDataScreen: CommandsList.LiveDataScreen = CommandsList.LiveDataScreen.dashboard
        /**
         * Milliseconds after which an unchanged value is recorded again.
         */
        const val resultTime: Long = 1000
    }

    /**
     * Builds a fresh CommandsList for the active profile on every call, so each id lookup in the
     * formatter functions repeats this work.
     */
    fun createLiveDataCommandList() : List<ObdCommand<Result, Error>> {
        val obdCommandJobList = ArrayList<ObdCommand<*, *>>(100)
        val currentAutoProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile

        val commandsList = CommandsList(null)

        commandsList.createLiveDataCommandList(
            liveDataScreen,
            obdCommandJobList,
            ArrayList(),
            ArrayList(),
            DefaultGauge.getCommands(),
            DefaultGauge.getTripCommands(),
            currentAutoProfile
        )
        return commandsList.allCommands as List<ObdCommand<Result, Error>>
    }

    /**
     * Disposes any running pipeline first, so calling this again replaces the subscription rather
     * than adding a second one.
     */
    fun startRecord() {
        dataRecodingDisposable?.dispose()
        //recalculate if commands changed
        val recordBufferCount = getSelectedCommandIdSet()?.size?.takeIf { it > 0 } ?: 1
        // A missing or empty selection falls back to 1, since buffer rejects zero; for example,
        // three selected commands give batches of three values.
        startRecord(recordBufferCount)
    }

    /**
     * Batches count values, not polling rounds, so one batch can hold two values of one command
     * and none of another.
     */
    private fun startRecord(bufferCount: Int) {
        dataRecodingDisposable = dataRecodingSubject
            .observeOn(Schedulers.computation())
            .buffer(bufferCount)
            .map { data ->
                val map = HashMap<String, java.util.ArrayList<RecordingValue>>()
                // Groups the batch by command id and keeps arrival order within each list.
                data.forEach {
                    val commandId = it.id
                    val commandValue = it.value
                    if (!map.containsKey(commandId)) {
                        map[commandId] = arrayListOf(commandValue)
                    } else {
                        with(map[commandId]) {
                            if (this?.isNotEmpty() == true) {
                                // A value is kept only if it differs from the last kept value or
                                // arrives at least resultTime later. For example, 50 at 1000 ms,
                                // then 50 at 1500 ms is dropped, and 50 at 2000 ms is kept. The
                                // check looks only within the current batch, so each command's
                                // first value in a batch is always kept.
                                val lastCommandValue = last()
                                //new value or interval of at least resultTime millis
                                if (lastCommandValue.value != commandValue.value || commandValue.date - lastCommandValue.date >= resultTime) {
                                    add(commandValue)
                                }
                            } else {
                                this?.add(commandValue)
                            }
                        }
                    }
                }

                // Wraps each id's list together with the active profile id, read at the time of
                // mapping.
                HashMap<String, RecordingCommandValuesModel>().apply {
                    map.forEach { commandValuesMap ->
                        this[commandValuesMap.key] = RecordingCommandValuesModel(
                            idRecordingCommand = commandValuesMap.key,
                            dataList = commandValuesMap.value,
                            autoProfileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
                        )
                    }
                }

            }.repeat()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { saveData(it)  }

    }


    /**
     * An empty or null map resets the cached date record; otherwise the cached record is reused,
     * or one is found or created. When no date record can be obtained, for example before a trip
     * has started, the batch is discarded.
     */
    private fun saveData(map: HashMap<String, RecordingCommandValuesModel>?) {
        if (map.isNullOrEmpty()) {
            recordingDateModel = null
        }
        if (recordingDateModel == null) {
            recordingDateModel = createRecoding()
        }
        map?.values?.apply {
            if (isNotEmpty()) {
                recordingDateModel?.let {
                    // Saves a copy of the batch's models, then extends the date record's end to
                    // the current time.
                    RecordingRepository().saveRecordingCommandValuesAsync(ArrayList(this))
                    continueRecording(it, System.currentTimeMillis())
                }
            }
        }

    }

    /**
     * Returns null while the trip start is zero or less. Otherwise it reuses the record stored for
     * this start time and profile, or saves a new one spanning trip start to now and wraps the
     * returned id.
     */
    private fun createRecoding(): RecordingDateModel? {
        val fromDate: Long = TripStatisticsManager.getInstance().tripDateFrom
        val endDate: Long = System.currentTimeMillis()
        if (fromDate <= 0) {
            return null
        }

        return RecordingRepository().getRecordingDateByStartTime(
            fromDate,
            ActiveVehicleProfile.getInstance().activeVehicleProfile.id)
            ?: run {
                RecordingRepository().saveRecordingDate(
                    fromDate,
                    endDate,
                    ActiveVehicleProfile.getInstance().activeVehicleProfile.id
                )?.let { dateId ->
                    RecordingDateModel(dateId, fromDate, endDate, ActiveVehicleProfile.getInstance().activeVehicleProfile.id)
                }
            }
    }

    /**
     * Skips the update when the end already equals finishTime. Otherwise it resets the start to
     * the trip start, only ever moves the end forward, and persists the record only when it has an
     * id.
     */
    private fun continueRecording(recordingDateModel: RecordingDateModel, finishTime: Long) {
        if (recordingDateModel.dateTo == finishTime) {
            return
        }
        recordingDateModel.dateFrom = TripStatisticsManager.getInstance().tripDateFrom
        if (recordingDateModel.dateTo < finishTime) {
            recordingDateModel.dateTo = finishTime
        }
        recordingDateModel.id?.let {
            RecordingRepository().updateRecordingDateAsync(recordingDateModel)
        }
    }

    /**
     * Drops the cached date record so the next batch looks up or creates one for the trip start
     * current at that time.
     */
    fun completeRecord() {
        recordingDateModel = null
    }
}

/**
 * Appends to the recording log using the application context.
 */
fun writeRecordLogs(logs: String) {
    RecordLogger.log(App.getInstance().applicationContext, logs)
}
