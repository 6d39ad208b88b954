/*
 * Routes recording reads and writes for a profile to the command, command-value and date loaders,
 * creating a new loader for each call. The synchronous calls use the supplied Context, while the
 * async ones take the application context from App. Async queries turn the returned Cursor into
 * models with ParserModel and hand them to an optional CallBackListener.
 */
package com.obmeren.obd.recording.repository

import android.content.Context
import android.database.Cursor
import com.obmeren.obd.App
import com.obmeren.obd.database.DBController
import com.obmeren.obd.database.parser.ParserModel
import com.obmeren.obd.loader.AutoProfileAsyncQueryHandler
import com.obmeren.obd.loader.BaseAsyncQueueHandler
import com.obmeren.obd.loader.RecordingCommandValuesLoader
import com.obmeren.obd.loader.RecordingCommandsLoader
import com.obmeren.obd.loader.RecordingDateLoader

class RecordingRepository {
    fun getRecordingCommands(context: Context, autoProfileId: String): RecordingCommandsModel {
        return RecordingCommandsLoader(context).getRecordingCommands(autoProfileId)
    }

    /**
     * Passes the model together with a separate command id set, which may differ from the model's
     * own commandIdSet.
     */
    fun saveRecordingCommands(context: Context,
                              recordingCommandsModel: RecordingCommandsModel,
                              commandIdSet: HashSet<String>) {
        RecordingCommandsLoader(context).saveRecordingCommands(recordingCommandsModel, commandIdSet)
    }
    fun getRecordingCommandValuesAsync(autoProfileId: String,
                                       dateFrom: Long,
                                       dateTo: Long,
                                       queryCallBack: DBController.CallBackListener<List<RecordingCommandValuesModel>>?){
        // Only the query result is used; the handler's insert, remove and update notifications are
        // ignored below.
        RecordingCommandValuesLoader(App.getInstance().applicationContext)
            .getRecordingCommandValuesAsync(autoProfileId, dateFrom, dateTo,
                object : BaseAsyncQueueHandler.CallBackListener{
                    override fun resultAsyncQuery(cursor: Cursor?) {
                        // With a null callback, the cursor is never parsed and the result is
                        // dropped.
                        queryCallBack?.let{
                            queryCallBack.callBack(
                                ParserModel().parsCursorToRecordingCommandValues(cursor))
                        }
                    }
                    override fun resultAsyncInsert(rowId: String?) {}
                    override fun resultAsyncRemove(result: Int) {}
                    override fun resultAsyncUpdate(result: Int) {}
                })
    }

    fun saveRecordingCommandValuesAsync(list: List<RecordingCommandValuesModel>){
        RecordingCommandValuesLoader(App.getInstance().applicationContext)
            .saveRecordingCommandValuesAsync(list)
    }

    /**
     * Uses the handler's context and issues two removals for the profile: first its recording
     * commands, then its recording dates together with their command values.
     */
    fun removeAllRecordingDataAsync(autoProfileAsyncQueryHandler: AutoProfileAsyncQueryHandler,
                                    autoProfileId: String){
        RecordingCommandsLoader(autoProfileAsyncQueryHandler.context)
            .removeRecordingCommandsAsync(autoProfileId)
        RecordingCommandValuesLoader(autoProfileAsyncQueryHandler.context)
            .removeRecordingDatesWithCommandValuesAsync(autoProfileId)
    }

    /**
     * Passes the start time and profile id to the date loader and returns its model synchronously.
     */
    fun getRecordingDateByStartTime(dateFrom: Long, autoProfileId: String): RecordingDateModel{
        return RecordingDateLoader(App.getInstance().applicationContext)
            .getRecordingDate(dateFrom, autoProfileId)
    }

    fun getRecordingDateAsync(autoProfileId: String,
                              queryCallBack: DBController.CallBackListener<List<RecordingDateModel>>?){
        RecordingDateLoader(App.getInstance().applicationContext)
            .getRecordingDateAsync(autoProfileId,
                object : BaseAsyncQueueHandler.CallBackListener{
                    // Follows the same pattern as the command-value query: the cursor is parsed
                    // into date models only when a callback is set.
                    override fun resultAsyncQuery(cursor: Cursor?) {
                        queryCallBack?.let{
                            queryCallBack.callBack(
                                ParserModel().parsCursorToRecordingDate(cursor))
                        }
                    }
                    override fun resultAsyncInsert(rowId: String?) {}
                    override fun resultAsyncRemove(result: Int) {}
                    override fun resultAsyncUpdate(result: Int) {}
                })
    }

    /**
     * Writes a date span for the profile and returns the String the loader gives back from the
     * save.
     */
    fun saveRecordingDate(dateFrom: Long, dateTo: Long, autoProfileId: String): String{
        return RecordingDateLoader(App.getInstance().applicationContext)
            .saveRecordingDate(dateFrom, dateTo, autoProfileId)
    }

    /**
     * Hands the model, whose dates are mutable, to the loader's async update.
     */
    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel){
        RecordingDateLoader(App.getInstance().applicationContext)
            .updateRecordingDateAsync(recordingDateModel)
    }

}
