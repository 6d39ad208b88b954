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
	lastYear;

	companion object {
		/**
		 * The range with the given name, nun for an unknown name.
		 */
		@JvmStatic
		fun getDateRangeByName(name: String): DateRange = values().firstOrNull { it.name == name } ?: nun
	}
}
