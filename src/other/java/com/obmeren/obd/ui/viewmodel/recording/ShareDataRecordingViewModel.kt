/*
 * Builds a comma-separated report of recorded command values for a date range of the active
 * vehicle profile. getCommandValuesReport loads the range on the IO dispatcher and caches it by
 * its (dateFrom, dateTo) pair, then formats it with buildReport. initStateLoading must run before
 * the first request.
 */
package com.obmeren.obd.ui.viewmodel.recording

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

    private val _progressIndicatorValueLiveData = MutableLiveData(false)
    val progressIndicatorValueLiveData: LiveData<Boolean> = _progressIndicatorValueLiveData
    /**
     * Latest report request; a new request cancels it and waits for it to finish before starting.
     */
    private var commandValuesReportJob: Deferred<Any?>? = null
    private lateinit var stateLoading: StateLoading
    /**
     * Cache of loaded values per (dateFrom, dateTo) range; an empty loaded list is cached too, so
     * that range is not loaded again.
     */
    internal val _commandValuesLiveData =
        HashMap<Pair<Long, Long>, MutableList<RecordingCommandValuesModel>?>()

    /**
     * Returns null when the range is not cached or has no models. Each model gets one column in
     * list order, and each distinct formatted timestamp gets one row, sorted as strings by the
     * TreeMap.
     */
    internal fun buildReport(key: Pair<Long, Long>): String? {
        val modelsCmdValues = _commandValuesLiveData[key]
        if (modelsCmdValues.isNullOrEmpty())
            return null

        val items = MutableList(modelsCmdValues.size + 1) { "" }
        items[0] = "time"

        val modelMap = TreeMap<String, MutableList<String>>()

        var index = 0
        modelsCmdValues.forEach { model ->
            index += 1
            val cmdName = getCommandNameById(
                App.getInstance().applicationContext,
                model.idRecordingCommand
            )
            // A model without a command name leaves its header cell and column empty.
            if (cmdName != null) {
                items[index] = cmdName
                model.dataList.forEach { data ->
                    val keyDate = formatTimeWithMillisecond(data.date)
                    // Values whose timestamps format to the same string share a row, and a later
                    // value in the same column overwrites an earlier one.
                    if (modelMap[keyDate] == null) {
                        val commandsList = MutableList(items.size) { "" }
                        commandsList[0] = keyDate

                        commandsList[index] = data.value.toString()
                        modelMap[keyDate] = commandsList
                    } else {
                        modelMap[keyDate]!![index] = data.value.toString()
                    }
                }
            }
        }
        val stringBuffHeader = StringBuilder()
        items.forEach { value ->
            stringBuffHeader.append(value)
            stringBuffHeader.append(",")
        }
        stringBuffHeader.append("\n")

        // Every header cell and row ends with a trailing comma. Take commands A and B, where A has
        // 1 at t1 and B has 2 at t1 and 3 at t2: the output is "time,A,B,", "t1,1,2," and
        // "t2,,3,".
        modelMap.values.forEach { value ->
            stringBuffHeader.appendLine(value.joinToString(",", "", ","))
        }

        return stringBuffHeader.toString()
    }

    internal fun loadCommandValues(
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long
    ): MutableList<RecordingCommandValuesModel> {
        val recordingRepository = RecordingRepository()

        val context = getApplication<Application>().applicationContext
        return recordingRepository.getRecordingCommandValues(
            context,
            autoProfileId,
            dateFrom,
            dateTo
        )
    }

    suspend fun getCommandValuesReport(dateFrom: Long, dateTo: Long): Any? {
        // Ignores a repeat request for a range that is still loading.
        if (stateLoading.key == Pair(dateFrom, dateTo) && stateLoading.isLoading) return null
        commandValuesReportJob?.cancelAndJoin()
        commandValuesReportJob =
            viewModelScope.async(Dispatchers.IO) {
                try {
                    // Loads only ranges that are not cached, and writes the cache on the main
                    // dispatcher.
                    if (_commandValuesLiveData[Pair(dateFrom, dateTo)] == null) {
                        val autoProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
                        val data = loadCommandValues(autoProfile.id, dateFrom, dateTo)
                        withContext(Dispatchers.Main) {
                            _commandValuesLiveData[Pair(dateFrom, dateTo)] = data
                        }
                    }

                    buildReport(Pair(dateFrom, dateTo))
                } catch (e: CancellationException) {
                    // A cancelled job completes with Unit instead of a report string.
                    return@async
                }
            }
        val job = commandValuesReportJob
        return try {
            stateLoading.isLoading = true
            stateLoading.key = Pair(dateFrom, dateTo)
            _progressIndicatorValueLiveData.value = true

            // Keeps the progress indicator shown for at least 500 ms before the report is awaited.
            delay(500)
            commandValuesReportJob?.await()
                .apply {
                    stateLoading.isLoading = false
                    _progressIndicatorValueLiveData.value = false
                }
        } catch (ignored: CancellationException) {
            // Clears the loading state unless a newer request has already replaced this job.
            if (commandValuesReportJob === job) {
                stateLoading.isLoading = false
                _progressIndicatorValueLiveData.value = false
            }
            null
        }
    }

    /**
     * Must run before getCommandValuesReport, which reads the lateinit stateLoading; calling it
     * again resets the loading state.
     */
    fun initStateLoading() {
        stateLoading = StateLoading()
    }
}
