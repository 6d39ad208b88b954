/*
 * Handler with tokens 60 to 63 whose only operation is an asynchronous removal of a profile's
 * recording commands, handed to DBExpressions with this handler.
 */
package com.obmeren.obd.loader

import android.content.Context
import com.obmeren.obd.database.DBExpressions

class RecordingCommandsAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    override fun getQueryToken() = 60

    override fun getInsertToken() = 61

    override fun getRemoveToken() = 62

    override fun getUpdateToken() = 63

    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        dbExpressions.removeRecordingCommandsAsync(this, autoProfileId)
    }
}
