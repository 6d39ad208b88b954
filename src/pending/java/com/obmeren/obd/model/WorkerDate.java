package com.obmeren.obd.model;

import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.util.Calendar;

/**
 * Base for a date range that runs from seven days ago up to now; subclasses receive picked dates
 * through onDateUpdate.
 */
public abstract class WorkerDate {
    protected Calendar dateFrom = Calendar.getInstance();
    protected Calendar dateTo = Calendar.getInstance();

    public WorkerDate() {
        initDate();
    }

    private void initDate() {
        dateFrom.add(Calendar.DAY_OF_MONTH, -7);
    }

    public String getViewDateFirst() {
        return TripDateFormatterKt.formattedDateTime(dateFrom) + " 00:00:00";
    }

    /**
     * Pairs with getViewDateFirst so the range covers whole days at both ends.
     */
    public String getViewDateLast() {
        return TripDateFormatterKt.formattedDateTime(dateTo) + " 23:59:59";
    }

    public abstract void onDateUpdate(Calendar date);

    public void setDateFrom(Calendar dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Calendar dateTo) {
        this.dateTo = dateTo;
    }
}
