/*
 * Queues the removal of a profile's recording commands through DBExpressions, using the tokens 60
 * to 63.
 */
package com.obmeren.obd.data.loader

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions

class RecordingCommandsAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    /**
     * The profile id may be null and is passed on to DBExpressions unchecked.
     */
    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        dbExpressions.removeRecordingCommandsAsync(this, autoProfileId)
    }

    override fun getInsertToken(): Int {
        return 61
    }

    override fun getQueryToken(): Int {
        return 60
    }

    override fun getUpdateToken(): Int {
        return 63
    }

    override fun getRemoveToken(): Int {
        return 62
    }

}
