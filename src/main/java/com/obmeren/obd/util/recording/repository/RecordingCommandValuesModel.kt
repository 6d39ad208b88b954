/*
 * Holds the recorded values of one recording command, defaulting to an empty list.
 */
package com.obmeren.obd.util.recording.repository

class RecordingCommandValuesModel(val idRecordingCommand: String, val dataList: List<RecordingValue> = mutableListOf(), val autoProfileId: String?)
