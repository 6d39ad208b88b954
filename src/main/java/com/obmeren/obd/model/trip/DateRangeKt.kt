/*
 * Converts a DateRange into a (start, end) pair of epoch milliseconds from the default Calendar,
 * and does day arithmetic on such values. Start values are shifted by whole days or by day fields,
 * but no hour or minute field is cleared. As a result, starts keep the current time of day instead
 * of midnight.
 */
@file:JvmName("DateRangeKt")

package com.obmeren.obd.model.trip

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * lastWeek, lastMonth, lastYear and nun all fall through to null, so callers must handle a missing
 * range.
 */
fun getDateRange(range: DateRange): Pair<Long, Long>? {

	return when (range) {
		DateRange.today           -> getToday()
		DateRange.yesterday       -> getYesterday()
		DateRange.lastSevenDays   -> getRangeLastSevenDays()
		DateRange.currentWeek     -> getRangeCurrentWeek()
		DateRange.lastThirtyDays  -> getRangeLastThirtyDays()
		DateRange.currentMonth    -> getRangeCurrentMonth()
		else                      -> null
	}
}


private fun getRangeCurrentMonth(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	// Only the day of the month changes: on the 15th at 10:00 the start is the 1st at 10:00.
	val firstDay = Calendar.getInstance().apply {
		set(Calendar.DAY_OF_MONTH, 1)
	}

	return firstDay.timeInMillis to today.timeInMillis
}

private fun getRangeCurrentWeek(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	val firstDay = Calendar.getInstance().apply {
		// Weeks start on Monday whatever the locale's first day of week.
		firstDayOfWeek = Calendar.MONDAY
		set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
	}

	return firstDay.timeInMillis to today.timeInMillis
}

private fun getRangeLastSevenDays(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	val firstDay = Calendar.getInstance().apply {
		// Going back six days and counting today gives seven calendar days. On a Friday the start
		// is the previous Saturday at the same time.
		add(Calendar.DATE, -(6))
	}

	return firstDay.timeInMillis to today.timeInMillis
}

private fun getRangeLastThirtyDays(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	val firstDay = Calendar.getInstance().apply {
		// Going back 29 days and counting today gives thirty calendar days.
		add(Calendar.DATE, -(29))
	}

	return firstDay.timeInMillis to today.timeInMillis
}

/**
 * Recomputed on every read. It goes back seven days, so it spans eight calendar days counting
 * today.
 */
val rangeLastWeek: Pair<Long, Long> get() {
	val today = Calendar.getInstance()

	val firstDay = Calendar.getInstance().apply {
		add(Calendar.DATE, -(7))
	}

	return firstDay.timeInMillis to today.timeInMillis
}

/**
 * Both ends come from separate Calendar instances, so the pair covers only the moment between the
 * two calls.
 */
private fun getToday(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	val endDay = Calendar.getInstance()

	return today.timeInMillis to endDay.timeInMillis
}

private fun getYesterday(): Pair<Long, Long> {
	val today = Calendar.getInstance()

	today.add(Calendar.DAY_OF_MONTH, -1)

	// The end is a clone of the already shifted calendar, so both values are the same instant, one
	// day before now.
	val tomorrow = today.clone() as Calendar


	return today.timeInMillis to tomorrow.timeInMillis
}


fun getDaysBetweenDate(dateFrom: Long, dateTo: Long): Long {
	// Whole days are truncated, then one is added to count both ends. Instants 36 hours apart give
	// 1 + 1 = 2.
	return TimeUnit.DAYS.convert(dateTo - dateFrom, TimeUnit.MILLISECONDS) + 1
}

fun getDateEarlierOnDays(date: Long, days: Long): Long {
	val calendar: Calendar = Calendar.getInstance()
	calendar.timeInMillis = date
	// Calendar rolls over month and year boundaries. days is narrowed to Int before subtracting.
	calendar.add(Calendar.DAY_OF_YEAR, -days.toInt())
	return calendar.timeInMillis;
}
