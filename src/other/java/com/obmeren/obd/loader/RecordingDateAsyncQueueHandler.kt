/*
 * Handler with tokens 80 to 83 for recording dates. It updates a RecordingDateModel or reads a
 * profile's recording date by passing itself to the matching DBExpressions call.
 */
package com.obmeren.obd.loader

import android.content.Context
import com.obmeren.obd.database.DBExpressions
import com.obmeren.obd.recording.repository.RecordingDateModel

class RecordingDateAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    override fun getQueryToken() = 80

    override fun getInsertToken() = 81

    override fun getRemoveToken() = 82

    override fun getUpdateToken() = 83

    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel?) {
        dbExpressions.updateRecordingDateAsync(this, recordingDateModel)
    }

    fun getRecordingDateAsync(autoProfileId: String) {
        dbExpressions.getRecordingDateAsync(this, autoProfileId)
    }
}
