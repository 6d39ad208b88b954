/*
 * Gives callers one entry point for recording command values, sharing a single DBExpressions
 * across calls. Each asynchronous call builds a fresh RecordingCommandValuesAsyncQueueHandler and
 * hands it the request. The synchronous getter goes straight to DBExpressions and returns the
 * list.
 */
package com.obmeren.obd.data.loader

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel

class RecordingCommandValuesLoader @JvmOverloads constructor(
    val context: Context?,
    var listener: BaseAsyncQueueHandler.CallBackListener? = null
) {
    private val dbExpressions = DBExpressions(context)

    fun saveRecordingCommandValuesAsync(list: List<RecordingCommandValuesModel>?) {
        // A null or empty list returns before any handler is created, so no insert is queued and
        // no callback fires.
        if (list.isNullOrEmpty()) return
        RecordingCommandValuesAsyncQueueHandler(
            context,
            dbExpressions,
            listener
        ).saveRecordingCommandValuesAsync(list)
    }

    fun getRecordingCommandValuesAsync(
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long,
        callBackListener: BaseAsyncQueueHandler.CallBackListener
    ) {
        // Uses the callBackListener argument, not the listener field, for delivering query
        // results.
        RecordingCommandValuesAsyncQueueHandler(
            context,
            dbExpressions,
            callBackListener
        ).getRecordingCommandValuesAsync(autoProfileId, dateFrom, dateTo)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        // Passes a null listener, so nobody is called back when the removal finishes.
        RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, null)
            .removeRecordingDatesWithCommandValuesAsync(autoProfileId)
    }

    fun getRecordingCommandValues(
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long
    ): List<RecordingCommandValuesModel> {
        return dbExpressions.getRecordingCommandValues(autoProfileId, dateFrom, dateTo)
    }

}
