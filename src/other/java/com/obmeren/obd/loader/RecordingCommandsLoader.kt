/*
 * Reads and writes the set of commands chosen for recording per auto profile. Reads and saves go
 * straight to DBExpressions, while removal goes through RecordingCommandsAsyncQueueHandler.
 */
package com.obmeren.obd.loader

import android.content.Context
import com.obmeren.obd.database.DBExpressions
import com.obmeren.obd.recording.repository.RecordingCommand
import com.obmeren.obd.recording.repository.RecordingCommandsModel

class RecordingCommandsLoader(val context: Context?, var listener: BaseAsyncQueueHandler.CallBackListener?) {
    private val dbExpressions: DBExpressions =
        DBExpressions(context)

    constructor(context: Context?) : this(context, null)

    fun getRecordingCommands(autoProfileId: String?): RecordingCommandsModel? {
        return if (autoProfileId != null) {
            dbExpressions.getRecordingCommands(autoProfileId)
        } else {
            null
        }
    }

    /**
     * Replaces the saved commands with newCommandIdSet by difference. Saved rows whose commandId
     * is in the new set stay, other rows are deleted by row id, and only ids not yet saved are
     * inserted. For example, with saved commandIds A and B and a new set of B and C, A's row is
     * deleted and only C is saved. A null set deletes every saved row and saves nothing.
     */
    fun saveRecordingCommands(recordingCommandsModel: RecordingCommandsModel, newCommandIdSet: HashSet<String>?) {
        if (recordingCommandsModel.autoProfileId == null) {
            return
        }

        // Получаем все id удаленных параметров для последующего удаления из таблицы команд
        val oldCommandIdList: MutableList<String?> = ArrayList()

        // ID новых команд, которых еще нет среди сохраненных
        val filterCommandIdSet = HashSet<String?>()

        if (newCommandIdSet != null) {
            filterCommandIdSet.addAll(newCommandIdSet)
        }

        val oldUserCommandList: List<RecordingCommand> = recordingCommandsModel.commandIdList

        for (userCommand in oldUserCommandList) {
            if (newCommandIdSet != null && newCommandIdSet.contains(userCommand.commandId)) {
                filterCommandIdSet.remove(userCommand.commandId)
            } else {
                oldCommandIdList.add(userCommand.id)
            }
        }

        // Removal runs before saving, and both are called even when their lists are empty.
        dbExpressions.removeRecordingCommands(oldCommandIdList)
        dbExpressions.saveRecordingCommands(recordingCommandsModel.autoProfileId, filterCommandIdSet)
    }

    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        RecordingCommandsAsyncQueueHandler(context, dbExpressions, listener).removeRecordingCommandsAsync(autoProfileId)
    }
}
