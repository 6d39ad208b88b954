/*
 * Drives RangeDateWorkerWrapper through several menu ranges and checks the first and last dates it
 * shows. The WorkerDate callback copies getViewDateFirst and getViewDateLast into shown on every
 * update, so assertShown reads what the wrapper pushed last. Each range must run from midnight of
 * its first day to 23:59:59 of its last, in d/M/yyyy HH:mm:ss form.
 */
package com.obmeren.obd.model.trip;

import static org.junit.Assert.assertEquals;

import com.obmeren.obd.model.WorkerDate;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

public class RangeDateWorkerWrapperTest {

    private final DateTimeFormatter viewFormat = DateTimeFormatter.ofPattern("d/M/yyyy HH:mm:ss");
    private final String[] shown = new String[2];
    /**
     * The anonymous WorkerDate writes into shown, so the array must exist before the wrapper is
     * built; the field order guarantees this.
     */
    private final RangeDateWorkerWrapper wrapper = new RangeDateWorkerWrapper(new WorkerDate() {
        @Override
        public void onDateUpdate(Calendar date) {
            shown[0] = getViewDateFirst();
            shown[1] = getViewDateLast();
        }
    });

    private void assertShown(LocalDate from, LocalDate to) {
        assertEquals(from.atStartOfDay().format(viewFormat), shown[0]);
        assertEquals(to.atTime(23, 59, 59).format(viewFormat), shown[1]);
    }

    @Test
    public void rangesCountBackFromTodayWhateverWasChosenBefore() {
        Locale locale = Locale.getDefault();
        // The default locale is pinned for the whole check and restored in finally, so other tests
        // keep the machine's locale even if an assertion fails.
        Locale.setDefault(Locale.US);
        try {
            checkRanges();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void checkRanges() {
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1);
        // lastMonth is chosen twice; the range must stay on the previous calendar month and not
        // step further back.
        wrapper.setDateRange(DateRange.lastMonth);
        wrapper.setDateRange(DateRange.lastMonth);
        assertShown(lastMonth.withDayOfMonth(1), lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()));

        wrapper.setDateRange(DateRange.currentWeek);
        // The current week runs from Monday to today, not to Sunday.
        assertShown(today.with(DayOfWeek.MONDAY), today);

        LocalDate lastWeek = today.minusWeeks(1);
        wrapper.setDateRange(DateRange.lastWeek);
        assertShown(lastWeek.with(DayOfWeek.MONDAY), lastWeek.with(DayOfWeek.SUNDAY));

        wrapper.setDateRange(DateRange.yesterday);
        assertShown(today.minusDays(1), today.minusDays(1));
        wrapper.setDateRange(DateRange.lastYear);
        assertShown(LocalDate.of(today.getYear() - 1, 1, 1), LocalDate.of(today.getYear() - 1, 12, 31));
    }
}
