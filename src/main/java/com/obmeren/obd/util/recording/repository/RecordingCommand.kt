/*
 * Pairs its own id with the id of a recorded command.
 */
package com.obmeren.obd.util.recording.repository

class RecordingCommand(val id: String, val commandId: String)
