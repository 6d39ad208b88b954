/*
 * Converts between epoch milliseconds and three fixed string patterns: day/month/year with and
 * without time, and year-month-day with time. It also offers day-boundary and settings-based
 * helpers. All fixed patterns use Locale.US so digits stay ASCII whatever the device locale, while
 * the default time zone applies throughout.
 */
package com.obmeren.obd.util.format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"

private const val DATE_FORMAT = "dd/MM/yyyy"

private const val DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"

fun getDefaultFormat() = DEFAULT_FORMAT

/**
 * Parses with the old pattern and formats with the new one; input that does not match throws
 * ParseException.
 */
private fun reformattedDate(date: String, oldFormat: String, newFormat: String): String {
    val inputFormat = SimpleDateFormat(oldFormat, Locale.US)
    val outputFormat = SimpleDateFormat(newFormat, Locale.US)
    val inputDate = inputFormat.parse(date)
    return outputFormat.format(inputDate)
}

fun reformatMillisecondDateToViewDate(millisecond: Long): String {
    return SimpleDateFormat(
        DATE_TIME_FORMAT,
        Locale.US
    ).format(Date(millisecond))
}

/**
 * Parses in the default time zone, so the same string maps to different milliseconds on devices in
 * different zones.
 */
fun reformatDateToMillisecond(date: String, format: String): Long {
    return SimpleDateFormat(format, Locale.US).parse(date).time
}

fun reformatDefaultFormatDateToMillisecond(date: String): Long {
    return reformatDateToMillisecond(date, DEFAULT_FORMAT)
}

fun reformatViewDateTimeToMilliseconds(date: String): Long {
    return reformatDateToMillisecond(date, DATE_TIME_FORMAT)
}

fun reformatDateTimeToMilliseconds(date: String): Long {
    return SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(date).time
}

fun reformatDateToView(date: String): String {
    return reformattedDate(date, DEFAULT_FORMAT, DATE_TIME_FORMAT)
}

fun reformatViewDateTimeToViewDate(date: String): String {
    return reformattedDate(date, DATE_TIME_FORMAT, DATE_FORMAT)
}

fun reformatDateToDefault(date: String): String {
    return reformattedDate(date, DATE_TIME_FORMAT, DEFAULT_FORMAT)
}

/**
 * Milliseconds are not reset, so 10:15:30.250 becomes 00:00:00.250 of the same day.
 */
fun dateResetTimeToMin(date: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = date
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    return cal.timeInMillis
}

/**
 * This also keeps the input's milliseconds: 10:15:30.250 becomes 23:59:59.250.
 */
fun dateResetTimeToMax(date: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = date
    cal.set(Calendar.HOUR_OF_DAY, 23)
    cal.set(Calendar.MINUTE, 59)
    cal.set(Calendar.SECOND, 59)

    return cal.timeInMillis
}

fun formatMillisecondDateToDefaultDate(millisecond: Long): String {
    return SimpleDateFormat(
        DEFAULT_FORMAT,
        Locale.US
    ).format(Date(millisecond))
}

/**
 * Uses the settings pattern with the device locale, unlike the US-locale fixed patterns above.
 */
fun formatMillisecondDateToDateFormatSelection(millisecond: Long): String {
    return SimpleDateFormat(
        getViewDateFormatSelection(),
        Locale.getDefault()
    ).format(Date(millisecond))
}

/**
 * MONTH is zero-based, hence the +1; fields are not zero-padded, so the fifth of January prints as
 * 5/1/ followed by the year.
 */
fun formattedDateTime(date: Calendar): String {
    val month: Int = date.get(Calendar.MONTH)
    val day: Int = date.get(Calendar.DAY_OF_MONTH)
    val year: Int = date.get(Calendar.YEAR)
    return day.toString() + "/" + (month + 1) + "/" + year
}

fun formatMillisecondDateToDateTimeToDateTimeFormatSelection(millisecond: Long): String {
    return SimpleDateFormat(
        getViewDateTimeFormatSelection(),
        Locale.getDefault()
    ).format(Date(millisecond))
}
