/*
 * A recording time range, dateFrom to dateTo, tied to an auto profile.
 */
package com.obmeren.obd.util.recording.repository

class RecordingDateModel(val id: String?, var dateFrom: Long, var dateTo: Long, val autoProfileId: String)
