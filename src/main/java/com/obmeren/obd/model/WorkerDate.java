package com.obmeren.obd.model;

import android.app.DatePickerDialog;
import android.view.View;

import com.obmeren.obd.R;
import com.obmeren.obd.model.trip.DateRangeKt;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Base for a date range that runs from seven days ago up to now; subclasses receive picked dates
 * through onDateUpdate. As the click listener of the two date fields it lets the user pick the
 * start (et_date_from) or the end (any other view) of the range.
 */
public abstract class WorkerDate implements View.OnClickListener {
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

    @Override
    public void onClick(View view) {
        final Calendar date = view.getId() == R.id.et_date_from ? dateFrom : dateTo;
        new DatePickerDialog(view.getContext(), (picker, year, month, dayOfMonth) -> {
            date.set(year, month, dayOfMonth);
            onDateUpdate(date);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Days covered by two dates in the default format ("yyyy-MM-dd HH:mm:ss"), both ends counted.
     */
    public static int getDaysBetweenDate(String dateFrom, String dateTo) throws ParseException {
        return (int) DateRangeKt.getDaysBetweenDate(parse(dateFrom), parse(dateTo));
    }

    /**
     * The date in the default format moved back by the given number of days.
     */
    public static String getDateEarlierOnDays(String date, int days) throws ParseException {
        return TripDateFormatterKt.formatMillisecondDateToDefaultDate(DateRangeKt.getDateEarlierOnDays(parse(date), days));
    }

    private static long parse(String date) throws ParseException {
        return new java.text.SimpleDateFormat(TripDateFormatterKt.getDefaultFormat(), java.util.Locale.US).parse(date).getTime();
    }

    public void setDateFrom(Calendar dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Calendar dateTo) {
        this.dateTo = dateTo;
    }
}
