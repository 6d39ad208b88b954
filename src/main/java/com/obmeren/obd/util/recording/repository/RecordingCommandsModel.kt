/*
 * Keeps recording commands with a set of their command ids.
 */
package com.obmeren.obd.util.recording.repository

class RecordingCommandsModel(val autoProfileId: String?, val commandIdList: MutableList<RecordingCommand> = mutableListOf()) {
    val commandIdSet = HashSet<String>()


    /**
     * The set is filled once here, so later changes to commandIdList do not reach it, and
     * duplicate ids collapse.
     */
    init {
        for (command in commandIdList) {
            commandIdSet.add(command.commandId)
        }
    }
}
