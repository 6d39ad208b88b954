/*
 * Wraps the recording loaders for one auto profile: recording dates, the set of recorded commands,
 * and the per-command value series. Values are converted through the command's unit on the way out
 * with getValue, and rewritten with getDefaultValue on the way in. The synchronous methods run on
 * the caller's thread. The async methods hand a callback to the loader, get a Cursor back, and
 * parse it with ParserModel. For value series, the unit conversion runs on the io scheduler and
 * the result is delivered on the main thread. The class holds no state, so each call builds a
 * fresh loader.
 */
package com.obmeren.obd.util.recording.repository

import android.content.Context
import android.database.Cursor
import com.obmeren.obd.App
import com.obmeren.obd.data.database.DBController
import com.obmeren.obd.data.database.parser.ParserModel
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler
import com.obmeren.obd.data.loader.db.RecordingCommandValuesLoader
import com.obmeren.obd.data.loader.db.RecordingCommandsLoader
import com.obmeren.obd.data.loader.db.RecordingDateLoader
import com.obmeren.obd.util.recording.getCommandUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashSet

class RecordingRepository() {

    /**
     * Each value of a command that has a unit is replaced in place by unit.getValue; commands with
     * no unit keep their raw values. The model objects are changed in place, so the caller's list
     * also sees the converted values.
     */
    fun formattedRecordingCommandValues(result: List<RecordingCommandValuesModel>): List<RecordingCommandValuesModel> {
        result.forEach {
            getCommandUnit(it.idRecordingCommand)?.let { unit ->
                it.dataList.forEach { value ->
                    value.value = unit.getValue(value.value)
                }
            }
        }
        // A new list is returned, but it holds the same model objects that were just changed.
        return result.toList()

    }

    /**
     * Runs both the query and the conversion on the calling thread.
     */
    fun getRecordingCommandValues(
        context: Context,
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long
    ): List<RecordingCommandValuesModel> = formattedRecordingCommandValues(
        RecordingCommandValuesLoader(context).getRecordingCommandValues(
            autoProfileId,
            dateFrom,
            dateTo
        )
    )


    /**
     * Only the query result matters here; the insert, update and remove hooks of the loader
     * callback do nothing.
     */
    fun getRecordingCommandValuesAsync(
        autoProfileId: String,
        dateFrom: Long,
        dateTo: Long,
        queryCallBack: DBController.CallBackListener<List<RecordingCommandValuesModel>>?
    ) = RecordingCommandValuesLoader(App.getInstance().applicationContext).getRecordingCommandValuesAsync(
        autoProfileId,
        dateFrom,
        dateTo,
        object : BaseAsyncQueueHandler.CallBackListener {
            override fun resultAsyncInsert(rowId: String?) {}

            override fun resultAsyncQuery(cursor: Cursor) {
                // With a null queryCallBack the cursor is not parsed at all.
                queryCallBack?.let { callBackListener ->
                    var result = ParserModel().parsCursorToRecordingCommandValues(cursor)
                    // Parsing happens on the thread that delivers the cursor, and only the unit
                    // conversion is moved to io. The callable writes into the captured result
                    // variable rather than emitting the list.
                    Observable.fromCallable {
                        result = formattedRecordingCommandValues(result)
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // This runs on the main thread after the callable has finished, so it
                            // reads the converted list.
                            callBackListener.callBack(result)
                        }
                }
            }

            override fun resultAsyncUpdate(result: Int) {}

            override fun resultAsyncRemove(result: Int) {}
        }
    )

    fun getRecordingCommands(
        context: Context,
        autoProfileId: String
    ) = RecordingCommandsLoader(context).getRecordingCommands(autoProfileId)


    //Recording Date
    fun updateRecordingDateAsync(recordingDateModel: RecordingDateModel) =
        RecordingDateLoader(App.getInstance().applicationContext).updateRecordingDateAsync(
            recordingDateModel
        )

    /**
     * Unlike the value query, the parsed dates go to the callback directly, on whatever thread
     * delivers the cursor.
     */
    fun getRecordingDateAsync(
        autoProfileId: String,
        queryCallBack: DBController.CallBackListener<List<RecordingDateModel>>?
    ) = RecordingDateLoader(App.getInstance().applicationContext).getRecordingDateAsync(
        autoProfileId,
        object : BaseAsyncQueueHandler.CallBackListener {
            override fun resultAsyncInsert(rowId: String?) {}

            override fun resultAsyncQuery(cursor: Cursor) {
                queryCallBack?.let { callBackListener ->
                    val list = ParserModel().parsCursorToRecordingDate(cursor)
                    callBackListener.callBack(list)
                }
            }

            override fun resultAsyncUpdate(result: Int) {}

            override fun resultAsyncRemove(result: Int) {}
        }
    )

    fun getRecordingDateByStartTime(dateFrom: Long, autoProfileId: String) =
        RecordingDateLoader(App.getInstance().applicationContext).getRecordingDate(
            dateFrom,
            autoProfileId
        )

    /**
     * The handler is used only for its context. The two removals are started one after the other
     * without waiting for the first to finish.
     */
    fun removeAllRecordingDataAsync(
        autoProfileAsyncQueryHandler: AutoProfileAsyncQueryHandler,
        autoProfileId: String
    ) {
        RecordingCommandsLoader(autoProfileAsyncQueryHandler.context).removeRecordingCommandsAsync(
            autoProfileId
        )
        RecordingCommandValuesLoader(autoProfileAsyncQueryHandler.context).removeRecordingDatesWithCommandValuesAsync(
            autoProfileId
        )
    }


    fun saveRecordingDate(dateFrom: Long, dateTo: Long, autoProfileId: String): String =
        RecordingDateLoader(App.getInstance().applicationContext).saveRecordingDate(
            dateFrom,
            dateTo,
            autoProfileId
        )

    /**
     * Before saving, each value of a command that has a unit is rewritten in place by
     * getDefaultValue, so the caller's models change too. Commands without a unit are saved
     * unchanged.
     */
    fun saveRecordingCommandValuesAsync(list: List<RecordingCommandValuesModel>) {
        list.forEach {
            getCommandUnit(it.idRecordingCommand)?.let { command ->
                it.dataList.forEach { value ->
                    value.value = command.getDefaultValue(command, value.value)
                }
            }
        }
        RecordingCommandValuesLoader(App.getInstance().applicationContext).saveRecordingCommandValuesAsync(
            list
        )
    }

    fun saveRecordingCommands(
        context: Context,
        recordingCommandsModel: RecordingCommandsModel,
        commandIdSet: HashSet<String>
    ) =
        RecordingCommandsLoader(context).saveRecordingCommands(recordingCommandsModel, commandIdSet)
}
