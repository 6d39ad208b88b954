/*
 * Wraps recording date reads and writes for a profile around one shared DBExpressions. Reads and
 * saves go straight to DBExpressions and return their results. Async query and update each build a
 * new RecordingDateAsyncQueueHandler.
 */
package com.obmeren.obd.data.loader

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingDateModel

class RecordingDateLoader @JvmOverloads constructor(
    val context: Context?,
    var listener: BaseAsyncQueueHandler.CallBackListener? = null
) {

    private val dbExpressions: DBExpressions = DBExpressions(context)

    fun getRecordingDate(dateFrom: Long, autoProfileId: String): RecordingDateModel? {
        return dbExpressions.getRecordingDate(dateFrom, autoProfileId)
    }

    /**
     * Results go to the listener argument, which may be null, not to the listener field.
     */
    fun getRecordingDateAsync(autoProfileId: String, listener: BaseAsyncQueueHandler.CallBackListener?) {
        RecordingDateAsyncQueueHandler(context, dbExpressions, listener)
            .getRecordingDateAsync(autoProfileId)
    }

    /**
     * Builds a RecordingDateModel with a null first argument and returns the String that
     * DBExpressions gives back for the save.
     */
    fun saveRecordingDate(dateFrom: Long, dateTo: Long, autoProfileId: String): String? {
        return dbExpressions.saveRecordingDate(
            RecordingDateModel(null, dateFrom, dateTo, autoProfileId)
        )
    }

    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel) {
        // A null listener means no callback after the update.
        RecordingDateAsyncQueueHandler(context, dbExpressions, null)
            .updateRecordingDateAsync(recordingDateModel)
    }

}
