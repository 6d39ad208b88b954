/*
 * Runs batch inserts and deletes of recorded command values through a ContentResolver, as a
 * BaseAsyncQueueHandler subclass. The public methods only hand this handler to DBExpressions. The
 * batch itself arrives later in eventInsert or eventDelete, with the ContentProviderOperation list
 * in the WorkerArgs cookie. Each event method acts only when the message carries this handler's
 * own token, and reports through the returned Pair whether it did.
 */
package com.obmeren.obd.loader

import android.content.AsyncQueryHandler
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.OperationApplicationException
import android.os.Message
import android.os.RemoteException
import androidx.core.util.Pair
import com.obmeren.obd.database.DBExpressions
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.Log

class RecordingCommandValuesAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {
    /**
     * This handler's tokens are 70 to 73, apart from the 60s and 80s used by the other recording
     * handlers.
     */
    override fun getQueryToken() = 70

    override fun getInsertToken() = 71

    override fun getRemoveToken() = 72

    override fun getUpdateToken() = 73

    /**
     * Applies the whole operation list in one applyBatch call to the URI's authority. The result
     * becomes the first operation's URI, or the request URI when the batch returns no results.
     */
    override fun eventInsert(cr: ContentResolver, msg: Message): Pair<Boolean, AsyncQueryHandler.WorkerArgs> {
        var isSuccess = false

        val token = msg.what
        val args = msg.obj as AsyncQueryHandler.WorkerArgs

        if (token == insertToken) {
            // The flag is set before the batch runs, so it marks only that the token matched. If
            // applyBatch throws, the exception is printed and args.result keeps whatever it held.
            isSuccess = true
            val valueList =
                args.cookie as ArrayList<ContentProviderOperation>

            val authority = args.uri.authority
            try {
                val resultList = cr.applyBatch(authority!!, valueList)
                if (resultList.isNotEmpty()) {
                    args.result = resultList[0].uri
                } else {
                    args.result = args.uri
                }
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return Pair(isSuccess, args)
    }

    /**
     * Sets args.result to 1 when the batch returns any result and to 0 when it returns none.
     * Exceptions go to the log and to Log.logCrashlyticsException instead of being rethrown.
     */
    override fun eventDelete(cr: ContentResolver, msg: Message): Pair<Boolean, AsyncQueryHandler.WorkerArgs> {
        var isSuccess = false
        val token = msg.what
        val args = msg.obj as AsyncQueryHandler.WorkerArgs

        if (token == removeToken) {
            isSuccess = true
            val valueList =
                args.cookie as ArrayList<ContentProviderOperation>
            val authority = args.uri.authority

            try {
                val resultList = cr.applyBatch(authority!!, valueList)
                args.result = if (resultList.isNotEmpty()) 1 else 0
            } catch (e: Exception) {
                Log.e(TAG, e.javaClass.simpleName + " exception: " + e.message)
                Log.logCrashlyticsException(e)
            }
        }
        return Pair(isSuccess, args)
    }

    fun saveRecordingCommandValuesAsync(recordingCommandValuesModelList: List<RecordingCommandValuesModel>?) {
        // Each of these methods passes this handler as the first argument to the matching
        // DBExpressions call.
        dbExpressions.saveRecordingCommandValues(this, recordingCommandValuesModelList)
    }

    fun getRecordingCommandValuesAsync(
        autoProfileId: String,
        monitoringDate: Long,
        timeOfFirstPosition: Long
    ) {
        dbExpressions.getRecordingCommandValuesAsync(this, autoProfileId, monitoringDate, timeOfFirstPosition)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        dbExpressions.removeRecordingDatesWithCommandValuesAsync(this, autoProfileId)
    }

    companion object {
        private const val TAG = "RecordingCommandValuesAsyncQueueHandler"
    }
}
