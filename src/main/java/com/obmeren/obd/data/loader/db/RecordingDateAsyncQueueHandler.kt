/*
 * Runs recording-date reads and updates asynchronously by passing itself to DBExpressions as the
 * handler, which carries its own fixed operation tokens and the listener given at construction.
 */
package com.obmeren.obd.data.loader.db

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingDateModel

class RecordingDateAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    /**
     * Each operation has its own token: query 80, insert 81, remove 82, update 83.
     */
    override fun getQueryToken() = 80

    override fun getInsertToken() = 81

    override fun getUpdateToken() = 83

    override fun getRemoveToken() = 82

    fun getRecordingDateAsync(autoProfileId: String) {
        dbExpressions.getRecordingDateAsync(this, autoProfileId)
    }

    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel?) {
        dbExpressions.updateRecordingDateAsync(this,recordingDateModel)
    }

}
