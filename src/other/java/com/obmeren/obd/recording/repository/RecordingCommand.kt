/*
 * Immutable pair of an id and a command id.
 */
package com.obmeren.obd.recording.repository

class RecordingCommand(val id: String, val commandId: String)
