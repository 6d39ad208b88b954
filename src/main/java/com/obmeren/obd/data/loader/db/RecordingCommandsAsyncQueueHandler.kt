/*
 * Queue handler for recording commands. Tokens 60-63 tag its messages, and removal is delegated to
 * DBExpressions with this handler as the target.
 */
package com.obmeren.obd.data.loader.db

import android.content.Context
import com.obmeren.obd.data.database.DBExpressions

class RecordingCommandsAsyncQueueHandler : BaseAsyncQueueHandler {
    var listener: CallBackListener? = null
    val dbExpressions: DBExpressions

    constructor(
        context: Context?,
        dbExpressions: DBExpressions,
        listener: CallBackListener?
    ) : super(context, listener) {
        this.dbExpressions = dbExpressions
        this.listener = listener
    }

    override fun getQueryToken(): Int {
        return 60
    }

    override fun getInsertToken(): Int {
        return 61
    }

    override fun getRemoveToken(): Int {
        return 62
    }

    override fun getUpdateToken(): Int {
        return 63
    }

    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        dbExpressions.removeRecordingCommandsAsync(this, autoProfileId)
    }
}
