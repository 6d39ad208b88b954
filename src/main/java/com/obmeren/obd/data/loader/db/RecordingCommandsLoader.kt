/*
 * Reads and updates which commands are recorded for an auto profile through DBExpressions. Reads
 * and saves run synchronously, while removal is queued on a new
 * RecordingCommandsAsyncQueueHandler.
 */
package com.obmeren.obd.data.loader.db

import android.content.Context
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler.CallBackListener
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel
import java.util.HashSet

class RecordingCommandsLoader {
    val context: Context?
    private val dbExpressions: DBExpressions
    var listener: CallBackListener?

    constructor(context: Context?) {
        this.context = context
        this.listener = null
        dbExpressions = DBExpressions(context)
    }

    constructor(context: Context?, listener: CallBackListener?) {
        this.context = context
        this.listener = listener
        dbExpressions = DBExpressions(context)
    }

    /**
     * A null profile id returns null without touching the database.
     */
    fun getRecordingCommands(autoProfileId: String?): RecordingCommandsModel? {
        return if (autoProfileId != null) {
            dbExpressions.getRecordingCommands(autoProfileId)
        } else null
    }

    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        RecordingCommandsAsyncQueueHandler(context, dbExpressions, listener)
            .removeRecordingCommandsAsync(autoProfileId)
    }

    /**
     * Applies the difference between stored and newly selected command ids. Stored {A, B} with new
     * {B, C} removes A's row and saves C. Removal uses each stored model's row id, while additions
     * use command ids.
     */
    fun saveRecordingCommands(
        recordingCommandsModel: RecordingCommandsModel, newCommandIdSet: Set<String?>?
    ) {
        // Without a profile id nothing is removed or saved.
        val autoProfileId = recordingCommandsModel.autoProfileId ?: return
        val commandIdListToRemove = mutableListOf<String?>()
        val commandIdListToAdd = HashSet<String?>()
        // A null newCommandIdSet leaves nothing to add, so every stored command is removed.
        if (newCommandIdSet != null) commandIdListToAdd.addAll(newCommandIdSet)
        // Commands still selected are kept; every other stored command is removed
        for (model in recordingCommandsModel.commandIdList) {
            if (newCommandIdSet != null && newCommandIdSet.contains(model.commandId)) {
                commandIdListToAdd.remove(model.commandId)
                continue
            }
            commandIdListToRemove.add(model.id)
        }
        dbExpressions.removeRecordingCommands(commandIdListToRemove)
        dbExpressions.saveRecordingCommands(autoProfileId, commandIdListToAdd)
    }
}
