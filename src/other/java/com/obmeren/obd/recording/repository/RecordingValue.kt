/*
 * A single recorded float value with its date as a Long and a nullable id.
 */
package com.obmeren.obd.recording.repository

class RecordingValue(val id: String?,
                     val value: Float,
                     val date: Long)
