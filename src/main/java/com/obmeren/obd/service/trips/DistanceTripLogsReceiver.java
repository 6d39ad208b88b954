/*
 * Runs once per alarm broadcast and keeps nothing between calls. onReceive picks the ranges that
 * are due today from the settings and the calendar. getDistance sums the active profile's trip
 * distances in the database over each range, and notify posts one notification for each range
 * whose sum is above zero. The request code and notification id both come from
 * NotificationTripLog.
 */
package com.obmeren.obd.service.trips;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.WorkerDate;
import com.obmeren.obd.model.trip.DateRange;
import com.obmeren.obd.model.trip.NotificationTripLog;
import com.obmeren.obd.model.trip.RangeDateWorkerWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Receives the daily alarm of AlarmTripLogs and posts the trip-log notifications: the distance of
 * yesterday every day, of last week on Mondays, of last month on the first of the month and of
 * last year on 1 January, each when it is switched on in the trip-log settings and the active
 * vehicle drove in that period. Tapping one opens the trip log on that period.
 */
public class DistanceTripLogsReceiver extends BroadcastReceiver {

    /**
     * Channel the notifications are posted on; on Android 8 and later a channel with this id must
     * exist for them to appear.
     */
    private static final String CHANNEL_TRIP_LOGS = "com.obmeren.obd.trip.logs";
    private static final String TRIP_LOG_ACTIVITY = "com.obmeren.obd.ui.activity.TripLogActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender can pass its own icon resource in the icon extra; without it, the launcher
        // notification icon is used.
        int icon = intent.getIntExtra("icon", R.drawable.ic_launcher_notification);
        Calendar today = Calendar.getInstance();

        // Example: on 1 January falling on a Monday, with all four settings on, the list holds
        // yesterday, lastWeek, lastMonth and lastYear in that order, so up to four notifications
        // follow.
        List<DateRange> ranges = new ArrayList<>();
        if (SettingsHelper.getEnabledDailyTripLogs(context)) {
            ranges.add(DateRange.yesterday);
        }
        if (SettingsHelper.getEnabledWeeklyTripLogs(context) && today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            ranges.add(DateRange.lastWeek);
        }
        if (SettingsHelper.getEnabledMonthlyTripLogs(context) && today.get(Calendar.DAY_OF_MONTH) == 1) {
            ranges.add(DateRange.lastMonth);
        }
        if (SettingsHelper.getEnabledAnnualTripLogs(context) && today.get(Calendar.DAY_OF_YEAR) == 1) {
            ranges.add(DateRange.lastYear);
        }

        String autoProfileId = Settings.getInstance(context).getActiveAutoProfile();
        DBExpressions dbExpressions = new DBExpressions(context);
        for (DateRange range : ranges) {
            float distance = getDistance(dbExpressions, autoProfileId, range);
            if (distance > 0) {
                notify(context, icon, new NotificationTripLog(context, range), distance);
            }
        }
    }

    private static float getDistance(DBExpressions dbExpressions, String autoProfileId, DateRange range) {
        // An array holds the dates because the anonymous callback may only capture effectively
        // final locals, though it may write into their elements.
        String[] dates = new String[2];
        new RangeDateWorkerWrapper(new WorkerDate() {
            @Override
            public void onDateUpdate(Calendar date) {
                dates[0] = getViewDateFirst();
                dates[1] = getViewDateLast();
            }
        }).setDateRange(range);

        // The query reads dates right after setDateRange, so the callback must have filled both
        // entries by then; otherwise they are still null here.
        List<TripModel> trips = dbExpressions.getTripsListBetweenDates(autoProfileId,
                TripDateFormatterKt.reformatDateToDefault(dates[0]),
                TripDateFormatterKt.reformatDateToDefault(dates[1]));
        float distance = 0;
        if (trips != null) {
            for (TripModel trip : trips) {
                // Example: trips of 12.5 and 7.5 sum to 20.0 in the stored unit, and the
                // conversion to the display unit happens in notify.
                distance += trip.getTrip();
            }
        }
        return distance;
    }

    private static void notify(Context context, int icon, NotificationTripLog tripLog, float distance) {
        // The app's launch intent carries the trip-log extras. If the package has no launch entry,
        // a bare ACTION_MAIN intent limited to this package is used instead.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        open.putExtra("activityClassName", TRIP_LOG_ACTIVITY)
                .putExtra("dateRange", tripLog.getDateRange().name());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so only
        // the request code keeps the ranges' intents apart. FLAG_IMMUTABLE is required for new
        // PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tripLog.getRequestCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The summed distance is converted to the chosen distance unit and printed with one
        // decimal in the device locale, so a converted 20 reads "20.0" or "20,0" after the range
        // message.
        String text = String.format(Locale.getDefault(), "%s: %.1f %s", tripLog.getMessage(),
                UnitSettings.getDistanceUnit().getValue(distance), UnitSettings.getDistanceUnit().getSymbol(context));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_TRIP_LOGS)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the service is unavailable, nothing is posted and the show event is not logged
        // either.
        if (notificationManager != null) {
            notificationManager.notify(tripLog.getNotificationId(), notification);
            FirebaseEvent.logEvent(FirebaseEvent.LogEvent.trip_notification_show);
        }
    }
}
