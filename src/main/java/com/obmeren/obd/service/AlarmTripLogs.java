/*
 * Schedules and cancels a daily repeating broadcast to DistanceTripLogsReceiver that carries a
 * notification icon extra. Scheduling, cancelling and the running check all build their
 * PendingIntent from the same request code and intent, so any instance can detect or cancel an
 * alarm set by another.
 */
package com.obmeren.obd.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.service.trips.DistanceTripLogsReceiver;

import java.util.Calendar;

public class AlarmTripLogs {

    private static final int REQUEST_CODE_TRIP_LOG_ALARM = 1000;

    private final Context context;
    private Intent alarmIntent;
    private AlarmManager alarmManager;

    public AlarmTripLogs() {
        context = App.getInstance().getBaseContext();
        alarmIntent = new Intent(context, DistanceTripLogsReceiver.class);
        alarmIntent.putExtra("icon", R.drawable.ic_launcher_notification);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntentForDistance() {
        return PendingIntent.getBroadcast(context, REQUEST_CODE_TRIP_LOG_ALARM, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating one, so this only detects an existing
     * matching PendingIntent.
     */
    private boolean isAlarmUp() {
        return PendingIntent.getBroadcast(context, REQUEST_CODE_TRIP_LOG_ALARM, alarmIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    public void cancelRepeatingRTCNotification() {
        PendingIntent pendingIntent = getPendingIntentForDistance();
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well is what lets isAlarmUp report false afterwards, so
        // a later schedule call is not skipped.
        pendingIntent.cancel();
    }

    public void scheduleRepeatingRTCNotification(int hour, int min) {
        // While an alarm exists, new hour and minute values are ignored until
        // cancelRepeatingRTCNotification runs.
        if (isAlarmUp()) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only hour and minute change; seconds and milliseconds keep the current values. Example:
        // hour 7, min 30 called at 09:15:42 gives 07:30:42 today, repeated every INTERVAL_DAY; RTC
        // does not wake the device.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getPendingIntentForDistance());
    }
}
