/*
 * Formats and parses times and dates for display, combining fixed time patterns with the date
 * pattern chosen in settings. Each call builds a new SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.obmeren.obd.util.format

import com.obmeren.obd.App
import com.obmeren.obd.data.settings.SettingsHelper
import com.obmeren.obd.model.dataformat.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val VIEW_FORMAT_TIME = "HH:mm:ss"

private const val VIEW_FORMAT_TIME_SHORT = "HH:mm"
private const val VIEW_FORMAT_TIME_MS = "HH:mm:ss.SSS"

/**
 * Uses the settings date pattern plus HH:mm, so seconds are dropped.
 */
fun formatDateTime(millisecond: Long): String {
    return SimpleDateFormat(
        getViewDateTimeFormatSelection(),
        Locale.getDefault()
    ).format(Date(millisecond))
}

fun formatDateTime(dateFromMillisecond: Long, dateToMillisecond: Long): String {
    return formatDateTime(dateFromMillisecond) + "\t-\t" + formatDateTime(dateToMillisecond)
}

/**
 * The date alone, in the pattern chosen in settings.
 */
fun formatDate(millisecond: Long): String {
    return SimpleDateFormat(getViewDateFormatSelection(), Locale.getDefault()).format(Date(millisecond))
}

fun formatTime(millisecond: Long): String {
    return SimpleDateFormat(VIEW_FORMAT_TIME, Locale.getDefault()).format(Date(millisecond))
}

/**
 * Only the time of day is parsed, so the date falls on the epoch day in the default time zone:
 * 01:00:00 gives 3600000 in UTC but -3600000 in UTC+2.
 */
@Throws(ParseException::class)
fun formatTimeToLong(date: String): Long {
    return SimpleDateFormat(VIEW_FORMAT_TIME, Locale.getDefault()).parse(date).time
}

fun formatTimeWithMillisecond(millisecond: Long): String {
    return SimpleDateFormat(VIEW_FORMAT_TIME_MS, Locale.getDefault()).format(Date(millisecond))
}

fun getViewDateFormatSelection(): String {
    return DateFormat.getViewFormatByKey(
        SettingsHelper.getDateFormat(App.getInstance().applicationContext)
    )
}

/**
 * Reads the settings key anew on each call; a view format of dd.MM.yyyy would give dd.MM.yyyy
 * HH:mm.
 */
fun getViewDateTimeFormatSelection(): String {
    return (DateFormat.getViewFormatByKey(
        SettingsHelper.getDateFormat(App.getInstance().applicationContext)
    )
            + " "
            + VIEW_FORMAT_TIME_SHORT)
}
