/*
 * Robolectric tests of the trip log screen and of the ways it opens. trip() saves one-hour trips
 * straight into the database at a chosen age. list() finds the RecyclerView on a given page of the
 * screen's ViewPager: page 0 is the general report and page 1 the trip list. The tests pick date
 * ranges from the menu and check the counts, sums and free-edition limits that follow. One test
 * records a real drive over the rig's connection to check its fuel cost. Another fires the daily
 * trip-report alarm and follows the notification's tap through the launcher.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.next;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.model.trip.DateRange;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.service.AlarmTripLogs;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.adapter.TripsPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class TripLogActivityTest extends ConnectionRig {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    /** A one-hour trip that starts the given number of days ago. */
    private void trip(String profile, int daysAgo, float km) {
        // Locale.US keeps the digits of the saved dates the same whatever the device's locale is.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        // daysAgo × DAY is an int times a long, so the product is computed as a long. daysAgo = 2
        // gives a start 172,800,000 ms before now.
        long start = System.currentTimeMillis() - daysAgo * DAY;
        // The end is exactly one hour after the start. km is passed in two argument positions; the
        // other numbers are the same for every trip.
        new DBExpressions(app).saveTrip(TripBuilder.innitModel(TripModel.ID_NULL, profile,
                format.format(new Date(start)), format.format(new Date(start + 3_600_000L)), 5f, km, 7f, 8f, km, 90f));
    }

    private static RecyclerView list(TripLogActivity activity, int page) {
        // The pager adapter's page fragment may not have created its view yet, so this returns
        // null until it has.
        View view = ((TripsPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_trips)).getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.fr_trips);
    }

    @Test
    public void listsTheTripsOfTheRangeAndTheirStatistics() throws Exception {
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        // Trips 1, 2 and 3 days old fall in the last seven days; the 20-day-old trip does not.
        trip(profile, 1, 60f);
        trip(profile, 2, 40f);
        trip(profile, 3, 20f);
        trip(profile, 20, 500f);

        TripLogActivity activity = Robolectric.buildActivity(TripLogActivity.class,
                new Intent(app, TripLogActivity.class).putExtra("dateRange", DateRange.yesterday.name())).setup().get();
        // The screen opens on yesterday's range, so the page has to exist before the menu switches
        // ranges.
        waitFor(() -> list(activity, 1) != null);
        shadowOf(activity).clickMenuItem(R.id.menu_date_range_last_seven_days);

        // the trips tab lists the three trips of the last seven days
        waitFor(() -> list(activity, 1) != null && list(activity, 1).getAdapter() != null);
        RecyclerView trips = list(activity, 1);
        // Three trips: the 500 km trip from 20 days ago is left out.
        assertEquals(3, trips.getAdapter().getItemCount());
        // the general tab sums them: 120 km in 3 h, 40 km/h on average
        waitFor(() -> list(activity, 0).getAdapter() != null);
        RecyclerView report = list(activity, 0);
        // Measuring and laying out the list creates its row views, so texts() can find them.
        report.measure(0, 0);
        report.layout(0, 0, 1000, 4000);
        assertTrue(texts(report).toString(), texts(report).containsAll(java.util.List.of("Distance", "120.0", "Average speed", "40")));

        // free edition: only the first two trips are shown in full, a tap on a trip offers the full version
        assertEquals(11, trips.getAdapter().getItemViewType(2));
        trips.measure(0, 0);
        trips.layout(0, 0, 1000, 4000);
        View row = trips.getChildAt(0);
        // Both events land 10 px inside the first row's top-left corner.
        float x = row.getX() + 10, y = row.getY() + 10;
        long time = SystemClock.uptimeMillis();
        trips.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down event forms a tap rather than a long press.
        trips.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheRangeDropsTheCheckedTrips() throws Exception {
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        trip(profile, 1, 60f);
        trip(profile, 2, 40f);
        TripLogActivity activity = Robolectric.buildActivity(TripLogActivity.class,
                new Intent(app, TripLogActivity.class).putExtra("dateRange", DateRange.yesterday.name())).setup().get();
        waitFor(() -> list(activity, 1) != null);
        shadowOf(activity).clickMenuItem(R.id.menu_date_range_last_seven_days);
        // Waits until the seven-day range has loaded both saved trips.
        waitFor(() -> list(activity, 1).getAdapter() != null && list(activity, 1).getAdapter().getItemCount() == 2);
        RecyclerView trips = list(activity, 1);
        trips.measure(0, 0);
        trips.layout(0, 0, 1000, 4000);

        // a long press checks the older trip; then the range shrinks to yesterday's trip alone
        trips.getChildAt(1).findViewById(R.id.cv_checking).performLongClick();
        // The range shrinks to yesterday, leaving only the one-day-old trip, which is not the
        // checked one.
        shadowOf(activity).clickMenuItem(R.id.menu_date_range_yesterday);
        waitFor(() -> trips.getAdapter().getItemCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.menu_clear_trip_logs);
        // Both trips are still in the database, so clearing after the range change removed no
        // checked trip.
        assertEquals(2, new DBExpressions(app).getTripsList(profile).size());
    }

    @Test
    public void aDriveShowsAsSoonAsTheTripLogOpensWithItsFuelCost() throws Exception {
        // Fixing the speed at 120 keeps the car moving, so the connection records a trip with fuel
        // used.
        server.getVehicle().fix("speed", 120);
        MainActivity main = Screens.firstLaunch(Screens.launch(screen -> { }), screen -> { });
        click(main, "Connect");
        DBExpressions db = new DBExpressions(app);
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        // Waits until the last saved trip has used more than 0.02 of fuel, so the cost compared
        // below is not zero.
        waitFor(() -> db.getLastTrip(profile) != null && db.getLastTrip(profile).getFuelConsumption() > 0.02f);
        click(main, "Disconnect");
        // After the socket closes, the trip read next is the one the log then shows.
        waitFor(() -> !main.getConnectionManager().isSocketConnected());
        TripModel trip = db.getLastTrip(profile);
        // the cost is the fuel at the vehicle profile's price, to the cent shown
        assertEquals(trip.getFuelConsumption() * ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelPrice(), trip.getTripCost(), 0.005);

        click(main, "Trip log");
        TripLogActivity log = next(main);
        // Both pages' lists must be ready before the trip rows are laid out and read.
        waitFor(() -> list(log, 0) != null && list(log, 0).getAdapter() != null && list(log, 1).getAdapter() != null);
        RecyclerView trips = list(log, 1);
        trips.measure(0, 0);
        trips.layout(0, 0, 1000, 4000);
        // The expected strings use the same format and default locale as String.format, with two
        // spaces before "km" and "L".
        assertTrue(texts(trips).toString(), texts(trips).containsAll(java.util.List.of(String.format("%.2f  km", trip.getTrip()),
                String.format("%.2f  L", trip.getFuelConsumption()), String.format("%.2f USD", trip.getTripCost()))));
    }

    @Test
    public void theTripReportTapOpensTheTripLogOverHomeAndALaunchNamingAnotherScreenOpensHomeAlone() throws Exception {
        AutoProfile profile = new DefaultVehicleProfile().getDefaultAutoProfile();
        // Sets up the saved, active profile and first-started flag, so the launch goes to home
        // rather than the wizard.
        profile.setId(new DBExpressions(app).saveAutoProfile(profile, "[]"));
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(profile);
        Settings.getInstance(app).setFirstStarted(true);
        trip(profile.getId(), 1, 60f);
        // Scheduling the daily report puts an alarm in the shadow AlarmManager, which the next
        // line fires by sending its PendingIntent.
        new AlarmTripLogs().scheduleRepeatingRTCNotification(6, 0);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The report is expected as notification 3; its content intent is the intent that a tap
        // would send.
        Intent tap = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3).contentIntent).getSavedIntent();

        // the daily trip report's tap goes through the launcher to the trip log, with home below it
        Activity splash = Screens.start(tap);
        // Three seconds of main-looper time let the splash screen finish and start the next
        // screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent log = shadowOf(splash).getNextStartedActivity();
        assertEquals(TripLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(DateRange.yesterday.name(), log.getStringExtra("dateRange"));
        // getNextStartedActivity takes starts in the order recorded: the trip log first, with
        // yesterday's range, then home.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // a launch that names a screen the app sends nowhere there opens home alone
        Activity other = Screens.start(new Intent(tap).putExtra("activityClassName", SettingsActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // A null second start means home was the only screen opened.
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
