/*
 * Maps a trip-log DateRange to the notification text, notification id and request code used for
 * it, reading the text from string resources in the constructor. The yesterday, last-week,
 * last-month and last-year ranges get ids and request codes 3 to 6. The static removal method
 * cancels exactly those four ids, so the two places must change together.
 */
package com.obmeren.obd.model.trip;

import android.app.NotificationManager;
import android.content.Context;

import com.obmeren.obd.R;

public class NotificationTripLog {
    private String message;
    private int notificationId;
    private int requestCode;
    private DateRange dateRange;


    /**
     * Any range outside the four cases leaves message null and both ids at zero; the context is
     * used only to read the string.
     */
    public NotificationTripLog(Context context, DateRange dateRange) {
        this.dateRange = dateRange;
        // Each request code equals its notification id.
        switch (dateRange) {
            case yesterday:
                requestCode = 3;
                notificationId = 3;
                message = context.getResources().getString(R.string.notification_trip_logs_yesterday_distance_message);
                break;
            case lastWeek:
                requestCode = 4;
                notificationId = 4;
                message = context.getResources().getString(R.string.notification_trip_logs_last_week_distance_message);
                break;
            case lastMonth:
                requestCode = 5;
                notificationId = 5;
                message = context.getResources().getString(R.string.notification_trip_logs_last_month_distance_message);
                break;
            case lastYear:
                requestCode = 6;
                notificationId = 6;
                message = context.getResources().getString(R.string.notification_trip_logs_last_year_distance_message);
                break;
        }
    }

    /**
     * Does nothing when the notification service is unavailable.
     */
    public static void removeTripLogsNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(3);
            notificationManager.cancel(4);
            notificationManager.cancel(5);
            notificationManager.cancel(6);
        }
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
