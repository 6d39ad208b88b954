/*
 * Wraps one DBExpressions instance, built from the given context, and exposes reads and writes of
 * recording dates on it. Each call runs either directly or through a
 * RecordingDateAsyncQueueHandler. A new handler is built for every async call, and all of them
 * share the same DBExpressions.
 */
package com.obmeren.obd.loader

import android.content.Context

import com.obmeren.obd.database.DBExpressions
import com.obmeren.obd.recording.repository.RecordingDateModel

class RecordingDateLoader(val context: Context?, var listener: BaseAsyncQueueHandler.CallBackListener?) {

    constructor(context: Context?) : this(context, null)

    private val dbExpressions = DBExpressions(context)


    fun getRecordingDate(dateFrom: Long, autoProfileId: String): RecordingDateModel? {
        return dbExpressions.getRecordingDate(dateFrom, autoProfileId)
    }

    /**
     * The listener passed as an argument receives the result; the listener property is not used
     * here.
     */
    fun getRecordingDateAsync(autoProfileId: String, listener: BaseAsyncQueueHandler.CallBackListener?) {
        RecordingDateAsyncQueueHandler(context, dbExpressions, listener).getRecordingDateAsync(autoProfileId)
    }

    /**
     * The model is created with a null id; the returned string is whatever DBExpressions yields
     * for the saved row.
     */
    fun saveRecordingDate(dateFrom: Long, dateTo: Long, autoProfileId: String): String? {
        return dbExpressions.saveRecordingDate(RecordingDateModel(null, dateFrom, dateTo, autoProfileId))
    }

    /**
     * No listener is given, so the caller gets no notice when the update finishes.
     */
    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel) {
        RecordingDateAsyncQueueHandler(context, dbExpressions, null).updateRecordingDateAsync(recordingDateModel)
    }
}
