/*
 * Runs database work for recorded command values on the BaseAsyncQueueHandler queue. The public
 * methods pass this handler to DBExpressions, which builds the request. eventDelete and
 * eventInsert then apply the batch of ContentProviderOperation carried in WorkerArgs.cookie
 * against the authority of args.uri. Each of them stores the outcome in args.result. The Boolean
 * in the returned Pair is true whenever the token matched, even if applyBatch failed.
 */
package com.obmeren.obd.data.loader.db

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.Context
import android.content.OperationApplicationException
import android.os.Message
import android.os.RemoteException
import androidx.core.util.Pair
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel

class RecordingCommandValuesAsyncQueueHandler : BaseAsyncQueueHandler {
    /**
     * Also passed to the base constructor.
     */
    var listener: CallBackListener? = null
    private val TAG = "RecordingCommandValuesAsyncQueueHandler"
    val dbExpressions: DBExpressions

    constructor(
        context: Context?,
        dbExpressions: DBExpressions,
        listener: CallBackListener?
    ) : super(context, listener) {
        this.dbExpressions = dbExpressions
        this.listener = listener
    }

    /**
     * Tokens 70-73 differ from the 60-63 used by RecordingCommandsAsyncQueueHandler, so messages
     * from the two handlers are not mixed up.
     */
    override fun getQueryToken(): Int {
        return 70
    }

    override fun getInsertToken(): Int {
        return 71
    }

    override fun getRemoveToken(): Int {
        return 72
    }

    override fun getUpdateToken(): Int {
        return 73
    }

    fun getRecordingCommandValuesAsync(autoProfileId: String, dateFrom: Long, dateTo: Long) {
        dbExpressions.getRecordingCommandValuesAsync(this, autoProfileId, dateFrom, dateTo)
    }

    fun removeRecordingDatesWithCommandValuesAsync(autoProfileId: String) {
        dbExpressions.removeRecordingDatesWithCommandValuesAsync(
            this, autoProfileId
        )
    }

    fun saveRecordingCommandValuesAsync(modelList: List<RecordingCommandValuesModel?>?) {
        dbExpressions.saveRecordingCommandValues(this, modelList)
    }

    override fun eventDelete(
        resolver: ContentResolver, msg: Message
    ): Pair<Boolean, WorkerArgs> {
        val token = msg.what
        val args = msg.obj as WorkerArgs
        var result = false
        // Messages with any other token return false with args untouched.
        if (token == removeToken) {
            val operations =
                args.cookie as ArrayList<ContentProviderOperation>
            val authority = args.uri.authority
            try {
                // The authority!! check sits inside the try, so a uri without an authority is
                // logged and reported like any other failure.
                val results: Array<ContentProviderResult> = resolver.applyBatch(authority!!, operations)
                // Reads 1 when the batch returned any results, otherwise 0; after an exception,
                // args.result is left as it was.
                args.result = if (results.size != 0) 1 else 0
            } catch (e: Exception) {
                Log.e(TAG, e.javaClass.simpleName + " exception: " + e.message)
                Log.logCrashlyticsException(e)
            }
            result = true
        }
        return Pair(result, args)
    }

    override fun eventInsert(
        resolver: ContentResolver, msg: Message
    ): Pair<Boolean, WorkerArgs> {
        val token = msg.what
        val args = msg.obj as WorkerArgs
        var result = false
        if (token == insertToken) {
            val operations =
                args.cookie as ArrayList<ContentProviderOperation>
            val authority = args.uri.authority
            // After a failure, args.result keeps its earlier value, and the Pair still reports the
            // message as handled.
            try {
                val results: Array<ContentProviderResult> = resolver.applyBatch(authority!!, operations)
                // Report the first inserted row, or the target uri when nothing was applied
                if (results.size != 0) {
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
            result = true
        }
        return Pair(result, args)
    }
}
