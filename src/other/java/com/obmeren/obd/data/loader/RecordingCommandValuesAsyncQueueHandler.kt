/*
 * Runs recording command value saves, range queries and removals through DBExpressions, which
 * receives this handler and queues the work against it. The insert and delete worker events are
 * overridden here so that a message carrying this handler's insert or remove token runs its cookie
 * as one ContentProviderOperation batch. The tokens 70 to 73 are distinct from each other and from
 * the 60s and 80s used by the other recording handlers.
 */
package com.obmeren.obd.data.loader

import android.content.AsyncQueryHandler
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.OperationApplicationException
import android.os.Message
import android.os.RemoteException

import androidx.core.util.Pair

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel

class RecordingCommandValuesAsyncQueueHandler(
    context: Context?,
    val dbExpressions: DBExpressions,
    var listener: BaseAsyncQueueHandler.CallBackListener?
) : BaseAsyncQueueHandler(context, listener) {

    private val TAG = "RecordingCommandValuesAsyncQueueHandler"

    fun saveRecordingCommandValuesAsync(list: List<RecordingCommandValuesModel>?) {
        dbExpressions.saveRecordingCommandValues(this, list)
    }

    fun getRecordingCommandValuesAsync(autoProfileId: String, dateFrom: Long, dateTo: Long) {
        dbExpressions.getRecordingCommandValuesAsync(this, autoProfileId, dateFrom, dateTo)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        dbExpressions.removeRecordingDatesWithCommandValuesAsync(this, autoProfileId)
    }

    /**
     * Only a message whose what equals the insert token (71 from getInsertToken) is handled; any
     * other token returns false with args untouched. The cookie must be an ArrayList of
     * ContentProviderOperation, because the cast runs outside the try.
     */
    override fun eventInsert(resolver: ContentResolver, msg: Message): Pair<Boolean, AsyncQueryHandler.WorkerArgs> {
        val token = msg.what
        val args = msg.obj as AsyncQueryHandler.WorkerArgs
        var resolved = false

        if (token == insertToken) {
            val ops = args.cookie as ArrayList<ContentProviderOperation>
            val authority = args.uri.authority
            try {
                // authority!! sits inside the try, so a URI without an authority ends in the
                // generic Exception catch rather than escaping.
                val results = resolver.applyBatch(authority!!, ops)

                // The result is the URI of the first operation in the batch; an empty batch falls
                // back to the request URI.
                if (results.isNotEmpty()) {
                    args.result = results[0].uri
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

            // The message counts as handled even when the batch threw, and args.result then keeps
            // whatever it held before.
            resolved = true
        }

        return Pair(resolved, args)
    }

    /**
     * Same shape as eventInsert but keyed on the remove token (72), with failures logged and
     * reported instead of printed.
     */
    override fun eventDelete(resolver: ContentResolver, msg: Message): Pair<Boolean, AsyncQueryHandler.WorkerArgs> {
        val token = msg.what
        val args = msg.obj as AsyncQueryHandler.WorkerArgs
        var resolved = false

        if (token == removeToken) {
            val ops = args.cookie as ArrayList<ContentProviderOperation>
            val authority = args.uri.authority
            try {
                val results = resolver.applyBatch(authority!!, ops)
                // 1 when the batch produced any result, otherwise 0
                args.result = if (results.isNotEmpty()) 1 else 0
            } catch (e: Exception) {
                Log.e(TAG, e.javaClass.simpleName + " exception: " + e.message)
                Log.logCrashlyticsException(e)
            }
            // Set after the catch, so a failed removal is still reported as handled, with
            // args.result left unset by this method.
            resolved = true
        }
        return Pair(resolved, args)
    }

    override fun getInsertToken(): Int {
        return 71
    }

    override fun getQueryToken(): Int {
        return 70
    }

    override fun getUpdateToken(): Int {
        return 73
    }

    override fun getRemoveToken(): Int {
        return 72
    }

}
