/*
 * Reads and reconciles a profile's stored recording commands through one shared DBExpressions.
 * Saving compares the stored list with the wanted command ids, and removal is delegated
 * asynchronously to RecordingCommandsAsyncQueueHandler.
 */
package com.obmeren.obd.data.loader

import android.content.Context

import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel

class RecordingCommandsLoader @JvmOverloads constructor(
    val context: Context?,
    var listener: BaseAsyncQueueHandler.CallBackListener? = null
) {
    private val dbExpressions = DBExpressions(context)

    /**
     * A null profile id yields null without touching the database.
     */
    fun getRecordingCommands(autoProfileId: String?): RecordingCommandsModel? {
        return if (autoProfileId != null) {
            dbExpressions.getRecordingCommands(autoProfileId)
        } else null
    }

    /**
     * Stored entries whose commandId is absent from newCommandIdSet are deleted by row id, and
     * only ids not already stored are saved. Example: stored A and B with wanted B and C removes
     * A's row and saves C. A null set removes every stored entry and saves nothing.
     */
    fun saveRecordingCommands(
        recordingCommandsModel: RecordingCommandsModel,
        newCommandIdSet: HashSet<String>?
    ) {
        val autoProfileId = recordingCommandsModel.autoProfileId
        if (autoProfileId == null) {
            return
        }

        val removeCommandIdList = mutableListOf<String>()
        val newCommandIdList = hashSetOf<String>().apply {
            if (newCommandIdSet != null) {
                addAll(newCommandIdSet)
            }
        }

        // removeCommandIdList collects it.id, the row id, while the comparison uses it.commandId.
        recordingCommandsModel.commandIdList.forEach {
            if (newCommandIdSet == null || !newCommandIdSet.contains(it.commandId)) {
                removeCommandIdList.add(it.id)
            } else {
                newCommandIdList.remove(it.commandId)
            }
        }

        // Removal runs before saving, and both run on the calling thread.
        dbExpressions.removeRecordingCommands(removeCommandIdList)
        dbExpressions.saveRecordingCommands(autoProfileId, newCommandIdList)
    }

    fun removeRecordingCommandsAsync(autoProfileId: String?) {
        RecordingCommandsAsyncQueueHandler(context, dbExpressions, listener)
            .removeRecordingCommandsAsync(autoProfileId)
    }

}
