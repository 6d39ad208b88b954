/*
 * Builds a comma-separated report of recorded command values for a date range, caching each
 * range's loaded values under the (from, to) pair. getCommandValuesReport cancels any earlier job
 * and starts a new one on the IO dispatcher. That job loads values only on a cache miss, stores
 * them on the main dispatcher, then calls buildReport. A StateLoading instance tracks which range
 * is loading and drives the progress flag, so initStateLoading must run before the first request.
 */
package com.obmeren.obd.ui.viewmodel.recordingcommand

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obmeren.obd.App
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.util.format.formatTimeWithMillisecond
import com.obmeren.obd.util.recording.getCommandNameById
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.recording.repository.RecordingRepository

import java.util.HashMap
import java.util.TreeMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShareDataRecordingViewModel(app: Application) : AndroidViewModel(app) {

    private var commandValuesReportJob: Deferred<Any?>? = null
    private lateinit var stateLoading: StateLoading
    private val _progressIndicatorValueLiveData = MutableLiveData(false)
    /**
     * A plain map written only on the main dispatcher. An empty list is still a cache hit and is
     * not reloaded.
     */
    private val _commandValuesLiveData =
        HashMap<Pair<Long, Long>, List<RecordingCommandValuesModel>>()

    val progressIndicatorValueLiveData: LiveData<Boolean>
        get() = _progressIndicatorValueLiveData

    fun initStateLoading() {
        stateLoading = StateLoading()
    }

    suspend fun getCommandValuesReport(dateFrom: Long, dateTo: Long): Any? {
        // A repeat call for a range that is still loading returns null without starting a second
        // job.
        if (stateLoading.key == Pair(dateFrom, dateTo) && stateLoading.isLoading)
            return null

        // Waits for the previous job to finish cancelling before replacing it, so no two report
        // jobs stay active.
        commandValuesReportJob?.cancelAndJoin()
        commandValuesReportJob = viewModelScope.async(Dispatchers.IO) {
            try {
                if (_commandValuesLiveData[Pair(dateFrom, dateTo)] == null) {
                    val autoProfileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
                    val commands = loadCommandValues(
                        autoProfileId = autoProfileId,
                        dateFrom = dateFrom,
                        dateTo = dateTo
                    )
                    withContext(Dispatchers.Main) {
                        _commandValuesLiveData[Pair(dateFrom, dateTo)] = commands
                    }
                }
            } catch (ignored: CancellationException) {
                // Cancellation while loading yields Unit rather than a report.
                return@async Unit
            }
            try {
                return@async buildReport(Pair(dateFrom, dateTo))
            } catch (ignored: CancellationException) {
            }
            // Reached only when building the report was cancelled.
            Unit
        }

        return try {
            stateLoading.isLoading = true
            stateLoading.key = Pair(dateFrom, dateTo)
            _progressIndicatorValueLiveData.value = true
            // Keeps the progress flag up for at least 500 ms, even when the job finishes sooner.
            delay(500)
            val result = commandValuesReportJob?.await()
            stateLoading.isLoading = false
            _progressIndicatorValueLiveData.value = false
            result
        } catch (ignored: CancellationException) {
            // Clears loading state while it is still this request's, whether the job or only this
            // caller was cancelled. A newer request for another range keeps its own flags.
            if (stateLoading.key == Pair(dateFrom, dateTo)) {
                stateLoading.isLoading = false
                _progressIndicatorValueLiveData.value = false
            }
            null
        }
    }

    /**
     * Reads only the cached values and returns null when they are missing or empty. With two
     * commands, the output begins with the header "time,Speed,RPM,". Each row then reads like
     * "12:00:00.100,42,,", and every line ends with a trailing comma.
     */
    private fun buildReport(key: Pair<Long, Long>): String? {
        val rawData = _commandValuesLiveData[key]

        if (rawData.isNullOrEmpty()) return null

        val headers =
            MutableList(rawData.size + 1) { index -> if (index == 0) "time" else "" }

        // TreeMap orders rows by the formatted time text. Samples that format to the same text
        // share a row, and a later one overwrites an earlier one in the same column.
        val valuesMap = TreeMap<String, MutableList<String>>()
        rawData.onEachIndexed { i, infoRecording ->
            val colIndex = i + 1

            // When no name is found, this column keeps an empty header and all of its values are
            // skipped.
            headers[colIndex] =
                getCommandNameById(App.getInstance().applicationContext, infoRecording.idRecordingCommand)
                    ?: return@onEachIndexed

            infoRecording.dataList.forEach { dataRecordingCommand ->
                val keyTime = formatTimeWithMillisecond(dataRecordingCommand.date)
                val values = valuesMap[keyTime]
                if (values == null) {
                    // A new row has a slot for every column, with the time in slot 0 and blanks
                    // elsewhere.
                    valuesMap[keyTime] = MutableList(headers.size) { index ->
                        if (index == 0) keyTime else ""
                    }
                }
                valuesMap[keyTime]?.set(
                    colIndex,
                    dataRecordingCommand.value.toString()
                )
            }
        }

        val rawReport = buildString {
            for (header in headers)
                append("$header,")

            append("\n")

            valuesMap.values.forEach { values ->
                append(values.joinToString(separator = ",", prefix = "", postfix = ","))
                append("\n")
            }
        }
        return rawReport
    }

    private fun loadCommandValues(
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long
    ): List<RecordingCommandValuesModel> {
        // Runs on the caller's thread, which here is the IO job.
        return RecordingRepository().getRecordingCommandValues(
            getApplication<Application>().applicationContext,
            autoProfileId,
            dateFrom,
            dateTo
        )
    }
}
