/*
 * Tests the top-level date helpers of the trip model. getDateRange turns a menu choice into a pair
 * of epoch millis, rangeLastWeek is a ready-made pair, and getDaysBetweenDate and
 * getDateEarlierOnDays do calendar-day arithmetic. Ranges are compared as whole days in the system
 * time zone, so the checks hold at any hour the test runs.
 */
package com.obmeren.obd.model.trip

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.GregorianCalendar

class DateRangeTest {

    private fun calendar(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }

    /**
     * Calendar days from the given instant to today in the system zone: 0 for any time today, 1
     * for yesterday.
     */
    private fun daysAgo(millis: Long) =
        ChronoUnit.DAYS.between(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())

    @Test
    fun menuRangesEndNowAndStartOnTheirFirstDay() {
        val yesterday = getDateRange(DateRange.yesterday)!!
        assertEquals(listOf(1L, 1L), listOf(daysAgo(yesterday.first), daysAgo(yesterday.second)))
        assertEquals(listOf(6L, 0L), getDateRange(DateRange.lastSevenDays)!!.toList().map(::daysAgo))
        assertEquals(listOf(29L, 0L), getDateRange(DateRange.lastThirtyDays)!!.toList().map(::daysAgo))
        // rangeLastWeek starts 7 days back, one day earlier than lastSevenDays.
        assertEquals(listOf(7L, 0L), rangeLastWeek.toList().map(::daysAgo))
        val week = Instant.ofEpochMilli(getDateRange(DateRange.currentWeek)!!.first).atZone(ZoneId.systemDefault()).toLocalDate()
        assertEquals(LocalDate.now().with(java.time.DayOfWeek.MONDAY), week)
        val month = getDateRange(DateRange.currentMonth)!!
        // Steps back from today by the start's age in days and expects to land on the first of the
        // month.
        assertEquals(LocalDate.now().withDayOfMonth(1), LocalDate.now().minusDays(daysAgo(month.first)))
        // These have no case here; callers treat them as no range.
        assertNull(getDateRange(DateRange.lastMonth))
        assertNull(getDateRange(DateRange.nun))
    }

    @Test
    fun dayArithmeticCountsBothEndsAndCrossesTheYear() {
        val from = GregorianCalendar(2024, Calendar.JANUARY, 3, 10, 0).timeInMillis
        // Both ends are counted: the same instant is 1 day, and 36 hours after 10:00 on 3 January
        // is 22:00 on the 4th, which gives 2.
        assertEquals(1L, getDaysBetweenDate(from, from))
        assertEquals(2L, getDaysBetweenDate(from, from + 36 * 3_600_000L))
        // 5 days before 3 January 2024 is 29 December 2023, so the subtraction crosses both the
        // month and the year.
        val earlier = calendar(getDateEarlierOnDays(from, 5))
        assertEquals(listOf(2023, Calendar.DECEMBER, 29), listOf(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH)))
        assertEquals(DateRange.lastYear, DateRange.getDateRangeByName("lastYear"))
        // An unknown name maps to nun, not null.
        assertEquals(DateRange.nun, DateRange.getDateRangeByName("fortnight"))
    }
}
