package com.obmeren.obd.util.recording

import com.obmeren.obd.util.recording.repository.RecordingValue

/**
 * One recorded value of a command: id is the command's selection id (selectionCommandCreateId).
 */
class RecordingCommandValue(val id: String, val value: RecordingValue)
