/*
 * Builds a fresh RecordingCommandValuesAsyncQueueHandler for every save, read or removal of
 * recorded command values, and all of them share one DBExpressions.
 */
package com.obmeren.obd.loader

import android.content.Context
import com.obmeren.obd.database.DBExpressions
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel

class RecordingCommandValuesLoader(val context: Context?, var listener: BaseAsyncQueueHandler.CallBackListener?) {
    private val dbExpressions: DBExpressions = DBExpressions(context)

    constructor(context: Context?) : this(context, null)

    fun saveRecordingCommandValuesAsync(recordingCommandValuesModelList: List<RecordingCommandValuesModel>?) {
        // A null or empty list returns before any handler is created.
        if (recordingCommandValuesModelList.isNullOrEmpty()) return

        val asyncHandler = RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, listener)
        asyncHandler.saveRecordingCommandValuesAsync(recordingCommandValuesModelList)
    }

    fun getRecordingCommandValuesAsync(autoProfileId: String, monitoringDate: Long,
                                       timeOfFirstPosition: Long, callBackListener: BaseAsyncQueueHandler.CallBackListener) {
        // Reads report to the listener passed here, not to the listener field.
        val asyncHandler = RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, callBackListener)
        asyncHandler.getRecordingCommandValuesAsync(autoProfileId, monitoringDate, timeOfFirstPosition)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        // The removal handler is created with no listener.
        val asyncHandler = RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, null)
        asyncHandler.removeRecordingDatesWithCommandValuesAsync(autoProfileId)
    }
}
