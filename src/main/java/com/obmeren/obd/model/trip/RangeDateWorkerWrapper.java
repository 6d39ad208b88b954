/*
 * Turns a chosen DateRange, picked directly or from a trip-log menu item, into a from and to
 * Calendar and hands both to a wrapped WorkerDate. setDateRange first resets the inherited dateTo
 * to now, lets one private helper set the range, then calls onDateUpdate, which copies both dates
 * into the wrapped object before delegating to it. Some helpers shift or clone that fresh dateTo,
 * and the rest leave it at now as the end of the range, so they depend on the reset having
 * happened.
 */
package com.obmeren.obd.model.trip;

import android.view.MenuItem;

import com.obmeren.obd.R;
import com.obmeren.obd.model.WorkerDate;

import java.util.Calendar;

import kotlin.Pair;

public class RangeDateWorkerWrapper extends WorkerDate {
    /**
     * Receives the computed dates; this wrapper's own dates are the source each time.
     */
    private final WorkerDate workerDate;
    private DateRange dateRange = DateRange.nun;

    public RangeDateWorkerWrapper(WorkerDate workerDate) {
        this.workerDate = workerDate;
    }

    /**
     * Example: on March 17 dateFrom becomes March 1 while dateTo stays at now.
     */
    private void setRangeCurrentMonth() {
        dateRange = DateRange.currentMonth;
        dateFrom = Calendar.getInstance();
        dateFrom.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void setRangeCurrentWeek() {
        dateRange = DateRange.currentWeek;
        dateFrom = Calendar.getInstance();
        // Weeks run from Monday to Sunday whatever the locale's first day of week.
        dateFrom.setFirstDayOfWeek(Calendar.MONDAY);
        dateFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }

    private void setRangeLastMonth() {
        dateRange = DateRange.lastMonth;
        // Example: mid-March becomes mid-February, dateFrom February 1, dateTo February 28 or 29.
        dateTo.add(Calendar.MONTH, -1);
        dateFrom = (Calendar) dateTo.clone();
        dateFrom.set(Calendar.DAY_OF_MONTH, 1);
        int lastDayOfMonth = dateFrom.getActualMaximum(Calendar.DATE);
        dateTo.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
    }

    /**
     * Seven days counting today: on the 10th dateFrom is the 4th and dateTo the 10th.
     */
    private void setRangeLastSevenDays() {
        dateRange = DateRange.lastSevenDays;
        dateFrom = Calendar.getInstance();
        dateFrom.add(Calendar.DATE, -6);
    }

    /**
     * Thirty days counting today, so dateFrom is 29 days back.
     */
    private void setRangeLastThirtyDays() {
        dateRange = DateRange.lastThirtyDays;
        dateFrom = Calendar.getInstance();
        dateFrom.add(Calendar.DATE, -29);
    }

    /**
     * Example: on Wednesday the 15th, dateTo moves to Wednesday the 8th, then dateFrom becomes
     * Monday the 6th and dateTo Sunday the 12th; Monday is set as first day before cloning so both
     * ends stay in one Monday-to-Sunday week.
     */
    private void setRangeLastWeek() {
        dateRange = DateRange.lastWeek;
        dateTo.setFirstDayOfWeek(Calendar.MONDAY);
        dateTo.add(Calendar.WEEK_OF_MONTH, -1);
        dateFrom = (Calendar) dateTo.clone();
        dateFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        dateTo.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    }

    /**
     * Example: any day of a year gives dateFrom January 1 and dateTo December 31, both of the
     * previous year.
     */
    private void setRangeLastYear() {
        dateRange = DateRange.lastYear;
        dateTo.set(Calendar.DAY_OF_YEAR, 1);
        dateFrom = (Calendar) dateTo.clone();
        dateFrom.add(Calendar.YEAR, -1);
        dateTo.add(Calendar.DAY_OF_YEAR, -1);
    }

    /**
     * Both ends are separate instances taken at now; the returned pair holds those same instances.
     */
    private Pair<Calendar, Calendar> setToday() {
        dateRange = DateRange.today;
        dateFrom = Calendar.getInstance();
        dateTo = Calendar.getInstance();
        return new Pair<>(dateFrom, dateTo);
    }

    /**
     * Both ends fall on the day before, as dateFrom is a copy of the shifted dateTo.
     */
    private void setYesterday() {
        dateRange = DateRange.yesterday;
        dateTo.add(Calendar.DAY_OF_MONTH, -1);
        dateFrom = (Calendar) dateTo.clone();
    }

    /**
     * Pushes this wrapper's current dateFrom and dateTo into the wrapped object before delegating,
     * so it sees the latest range; updatedDate is passed through unchanged.
     */
    @Override
    public void onDateUpdate(Calendar updatedDate) {
        workerDate.setDateFrom(dateFrom);
        workerDate.setDateTo(dateTo);
        workerDate.onDateUpdate(updatedDate);
    }

    public void setDateRange(DateRange dateRange) {
        // Every range is counted back from now, not from the end of the range chosen before.
        if (dateRange != DateRange.nun) {
            dateTo = Calendar.getInstance();
        }
        switch (dateRange) {
            case today:
                setToday();
                break;
            case yesterday:
                setYesterday();
                break;
            case lastSevenDays:
                setRangeLastSevenDays();
                break;
            case currentWeek:
                setRangeCurrentWeek();
                break;
            case lastThirtyDays:
                setRangeLastThirtyDays();
                break;
            case currentMonth:
                setRangeCurrentMonth();
                break;
            case lastWeek:
                setRangeLastWeek();
                break;
            case lastMonth:
                setRangeLastMonth();
                break;
            case lastYear:
                setRangeLastYear();
                break;
            // For nun or any unlisted range no helper runs, so dateFrom keeps its earlier value;
            // dateTo keeps its earlier value only for nun.
            default:
                this.dateRange = DateRange.nun;
                break;
        }
        // Runs for every range, including nun, so the wrapped object is notified each time.
        onDateUpdate(null);
    }

    /**
     * Applies the range of a trip-log menu item; other items leave the dates as they are.
     */
    public void itemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_date_range_today) {
            setDateRange(DateRange.today);
        } else if (id == R.id.menu_date_range_yesterday) {
            setDateRange(DateRange.yesterday);
        } else if (id == R.id.menu_date_range_last_seven_days) {
            setDateRange(DateRange.lastSevenDays);
        } else if (id == R.id.menu_date_range_current_week) {
            setDateRange(DateRange.currentWeek);
        } else if (id == R.id.menu_date_range_last_thirty_days) {
            setDateRange(DateRange.lastThirtyDays);
        } else if (id == R.id.menu_date_range_current_month) {
            setDateRange(DateRange.currentMonth);
        } else if (id == R.id.menu_date_range_last_week) {
            setDateRange(DateRange.lastWeek);
        } else if (id == R.id.menu_date_range_last_month) {
            setDateRange(DateRange.lastMonth);
        } else if (id == R.id.menu_date_range_last_year) {
            setDateRange(DateRange.lastYear);
        }
    }
}
