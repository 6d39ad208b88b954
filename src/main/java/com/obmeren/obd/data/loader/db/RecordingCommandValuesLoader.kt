/*
 * Gives access to recorded command values. Reads are synchronous through DBExpressions. Each async
 * call creates a new RecordingCommandValuesAsyncQueueHandler that shares this loader's
 * DBExpressions. Only the get call takes its own callback. Save uses the loader's listener, and
 * remove passes none, so it reports nothing back.
 */
package com.obmeren.obd.data.loader.db

import android.content.Context
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler.CallBackListener
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel

class RecordingCommandValuesLoader {
    private val dbExpressions: DBExpressions
    /**
     * Set only by the second constructor and used only by saveRecordingCommandValuesAsync.
     */
    var listener: CallBackListener?
    val context: Context?

    constructor(context: Context?) {
        this.context = context
        this.listener = null
        dbExpressions = DBExpressions(context)
    }

    constructor(context: Context?, listener: CallBackListener?) {
        this.context = context
        this.listener = listener
        dbExpressions = DBExpressions(context)
    }

    fun getRecordingCommandValues(
        autoProfileId: String, dateFrom: Long, dateTo: Long
    ): List<RecordingCommandValuesModel> {
        // The database gives null when nothing was recorded in the range.
        return dbExpressions.getRecordingCommandValues(autoProfileId, dateFrom, dateTo).orEmpty()
    }

    fun getRecordingCommandValuesAsync(
        autoProfileId: String,
        dateFrom: Long, dateTo: Long, callBackListener: CallBackListener
    ) {
        RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, callBackListener)
            .getRecordingCommandValuesAsync(autoProfileId, dateFrom, dateTo)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, null)
            .removeRecordingDatesWithCommandValuesAsync(autoProfileId)
    }

    fun saveRecordingCommandValuesAsync(modelList: List<RecordingCommandValuesModel>?) {
        // A null or empty list queues nothing, so the listener is not called.
        if (modelList.isNullOrEmpty()) return

        RecordingCommandValuesAsyncQueueHandler(context, dbExpressions, listener)
            .saveRecordingCommandValuesAsync(modelList)
    }
}
