/*
 * Exercises the daily trip-log reminder end to end. It saves a one-hour trip for yesterday,
 * schedules the reminder for 06:00 repeating every day, fires the alarm's pending intent and reads
 * the notification that results. The notification must carry yesterday's figure and open the trip
 * log limited to yesterday.
 */
package com.obmeren.obd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTripLogsTest {

    @Test
    public void theDailyAlarmPostsYesterdaysDistance() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        Calendar start = Calendar.getInstance();
        // Yesterday at 10:00 local time keeps the trip inside yesterday whatever the hour the test
        // runs. The end time adds 3,600,000 ms, one hour, so the trip runs from 10:00 to 11:00.
        start.add(Calendar.DATE, -1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        // 42.5 appears twice among the trip values; the check below only needs the text "42.5"
        // somewhere in the notification.
        new DBExpressions(app).saveTrip(TripBuilder.innitModel(TripModel.ID_NULL, profile,
                TripDateFormatterKt.reformatMillisecondDateToViewDate(start.getTimeInMillis()),
                TripDateFormatterKt.reformatMillisecondDateToViewDate(start.getTimeInMillis() + 3_600_000),
                3.1f, 42.5f, 4.6f, 7.3f, 42.5f, 99f));

        new AlarmTripLogs().scheduleRepeatingRTCNotification(6, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(6, hourOf(alarm.getTriggerAtMs()));
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it,
        // so the notification exists before it is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Title and text are joined, so the assertions pass whichever of the two holds the message
        // or the figure.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        String shown = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        assertTrue(shown, shown.contains(app.getString(R.string.notification_trip_logs_yesterday_distance_message)));
        assertTrue(shown, shown.contains("42.5"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.obmeren.obd.ui.activity.TripLogActivity", open.getStringExtra("activityClassName"));
        assertEquals("yesterday", open.getStringExtra("dateRange"));
    }

    /**
     * Reads the hour in the default time zone, so the check expects the alarm at 06:00 local time.
     */
    private static int hourOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
