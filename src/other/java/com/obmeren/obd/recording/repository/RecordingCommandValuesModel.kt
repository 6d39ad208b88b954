/*
 * Recorded values for one recording command id, with a nullable profile id.
 */
package com.obmeren.obd.recording.repository

class RecordingCommandValuesModel(
	val idRecordingCommand: String,
	val dataList: MutableList<RecordingValue> = mutableListOf(),
	val autoProfileId: String?,
)
