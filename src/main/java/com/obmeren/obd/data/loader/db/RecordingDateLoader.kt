/*
 * Gives callers one entry point for recording-date storage: saves and single lookups run
 * synchronously on one shared DBExpressions, while async update and fetch each build a fresh
 * RecordingDateAsyncQueueHandler around that same instance.
 */
package com.obmeren.obd.data.loader.db

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingDateModel

class RecordingDateLoader @JvmOverloads constructor(val context: Context?,
                           var listener: BaseAsyncQueueHandler.CallBackListener? = null) {

    private val mDbExpressions = DBExpressions(context)

    /**
     * A null first argument goes into the new model; the String returned is whatever
     * saveRecordingDate produces.
     */
    fun saveRecordingDate(dateFrom: Long, dateTo: Long, autoProfileId: String): String =
        mDbExpressions.saveRecordingDate(RecordingDateModel(null, dateFrom, dateTo, autoProfileId))

    /**
     * The handler is built with a null listener, so no callback is set for this update.
     */
    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel) =
        RecordingDateAsyncQueueHandler(context, mDbExpressions, null).updateRecordingDateAsync(recordingDateModel)

    fun getRecordingDate(dateFrom: Long, autoProfileId: String): RecordingDateModel? =
        mDbExpressions.getRecordingDate(dateFrom, autoProfileId)

    /**
     * Each call builds its own handler holding the given listener, so separate requests keep
     * separate callbacks.
     */
    fun getRecordingDateAsync(autoProfileId: String, listener: BaseAsyncQueueHandler.CallBackListener?) {
        RecordingDateAsyncQueueHandler(context, mDbExpressions, listener).getRecordingDateAsync(autoProfileId)    }

}
