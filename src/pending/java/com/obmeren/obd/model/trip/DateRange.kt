package com.obmeren.obd.model.trip

/**
 * getDateRange maps nun, lastWeek, lastMonth and lastYear to null, so callers must handle no range
 * for them.
 */
enum class DateRange {
	nun,
	today,
	yesterday,
	lastSevenDays,
	currentWeek,
	lastThirtyDays,
	currentMonth,
	lastWeek,
	lastMonth,
	lastYear
}
