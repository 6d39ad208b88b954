/*
 * A recording's time span for one profile, with mutable bounds and a nullable id.
 */
package com.obmeren.obd.recording.repository

class RecordingDateModel(
	val id: String?,
	var dateFrom: Long,
	var dateTo: Long,
	val autoProfileId: String
)
