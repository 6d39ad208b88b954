/*
 * Queues updates and per-profile queries of recording dates through DBExpressions, using the
 * tokens 80 to 83.
 */
package com.obmeren.obd.data.loader

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingDateModel

class RecordingDateAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    /**
     * The model may be null and is forwarded unchecked.
     */
    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel?) {
        dbExpressions.updateRecordingDateAsync(this, recordingDateModel)
    }

    fun getRecordingDateAsync(autoProfileId: String) {
        dbExpressions.getRecordingDateAsync(this, autoProfileId)
    }

    override fun getInsertToken(): Int {
        return 81
    }

    override fun getQueryToken(): Int {
        return 80
    }

    override fun getRemoveToken(): Int {
        return 82
    }

    override fun getUpdateToken(): Int {
        return 83
    }

}
