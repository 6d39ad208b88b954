/*
 * Holds one recorded sample: its command id, a float value that can be rewritten in place, and a
 * Long time.
 */
package com.obmeren.obd.util.recording.repository

class RecordingValue(
    //command Id
    val id: String?,
    var value: Float,
    val date: Long
)
