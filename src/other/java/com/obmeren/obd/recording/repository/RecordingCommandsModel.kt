/*
 * Holds recording commands. commandIdSet copies their ids once at construction, so later changes
 * to the list are not reflected in it.
 */
package com.obmeren.obd.recording.repository

class RecordingCommandsModel(
	val autoProfileId: String?,
	val commandIdList: MutableList<RecordingCommand> = mutableListOf(),
){
	val commandIdSet = hashSetOf<String>()
	init {
		commandIdList.forEach { commandIdSet.add(it.commandId) }
	}
}
