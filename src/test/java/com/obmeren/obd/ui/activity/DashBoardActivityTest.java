/*
 * Robolectric tests that connect the inherited manager to the server's simulated vehicle, build
 * the dashboard and parameter-list activities, and check what they show against values fixed on
 * that vehicle. Helpers walk the current page's view tree to collect GaugeView instances and read
 * their names and values, and waitFor polls until the asynchronous readings reach the screen. A
 * test connects first and acts on an activity only after it reports its supported PIDs as read.
 * The static default-gauge map and the database connection are reset around each test so that no
 * gauges or open connections carry over.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.adapter.DashboardPagerAdapter;
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem.CommandModel;
import com.obmeren.obd.ui.dialog.OkDialog;
import com.test.dash.dashtest.customview.GaugeView;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;
import com.test.dash.dashtest.database.DBManager;
import com.test.dash.dashtest.database.DashboardDBManager;
import com.test.dash.dashtest.defaultgauge.BaseDefaultGauge;
import com.test.dash.dashtest.fragment.DashboardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard and the live-data list connected to the ELM327 stand-in: the car's values on the
 * gauges and in the list, gauges added from the parameter list, edit mode, pages, reset, the
 * gauge-key migration, a profile's enhanced PID, and the rules of the parameter list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class})
public class DashBoardActivityTest extends ConnectionRig {

    // Names of the first page's gauges, in the order the view-tree walk finds them; defaults()
    // compares the exact list, so both order and size matter.
    private static final List<String> DEFAULTS = List.of("Speed", "Coolant", "RPM", "Consumption", "Voltage", "Load");

    /** The gauges module keeps the registered default gauges in a static map, which outlives a test. */
    @Before
    @After
    public void forgetDefaultGauges() {
        // The two annotations run this both before and after each test, so a gauge registered by
        // an earlier test is neither shown nor counted.
        BaseDefaultGauge.defaultAnalogGaugeValues().clear();
    }

    @After
    public void closeDatabase() {
        // Closes the connection held by the DBManager singleton at the end of each test.
        DBManager.getInstance(app).closeConnect();
    }

    private void connect() throws InterruptedException {
        // Replaces the inherited manager field with a new one before each connection.
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        // Waits up to 30 seconds; if the connection is not made by then, assertTrue fails the
        // test.
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
    }

    /** Connects, opens the dashboard and waits until it has read the car's supported PIDs. */
    private DashBoardActivity open() throws InterruptedException {
        connect();
        return reopen(DashBoardActivity.getStartIntent(app, CommandsList.LiveDataScreen.dashboard));
    }

    private static DashBoardActivity reopen(Intent intent) throws InterruptedException {
        // setup() drives the activity to resumed, then the wait holds until the car's supported
        // PIDs are read. Callers that are already connected use this directly instead of open().
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        waitFor(dashboard::getAvailablePidsGotten);
        return dashboard;
    }

    /** Waits for the six default gauges of the first page. */
    private static void defaults(DashBoardActivity dashboard) throws InterruptedException {
        // Waits on the count first because gauges appear asynchronously, and only then compares
        // the names, so a wrong name shows up as a list mismatch.
        waitFor(() -> names(dashboard).size() == DEFAULTS.size());
        assertEquals(DEFAULTS, names(dashboard));
    }

    private static DashboardViewPage pager(DashBoardActivity dashboard) {
        return dashboard.findViewById(R.id.vp_dashboard);
    }

    /** The page shown, as the dashboard itself finds it. */
    private static DashboardFragment page(DashBoardActivity dashboard) {
        DashboardViewPage pager = pager(dashboard);
        // Both casts assume the dashboard's own types; a page of another kind would throw
        // ClassCastException here.
        return (DashboardFragment) ((DashboardPagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static void gauges(View view, List<GaugeView> found) {
        // Depth-first, parent before children: this pre-order gives the gauge order that DEFAULTS
        // is compared against.
        if (view instanceof GaugeView) found.add((GaugeView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) gauges(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static List<GaugeView> gauges(DashBoardActivity dashboard) {
        List<GaugeView> found = new ArrayList<>();
        // The page's view is null until its fragment is created; an empty list is returned then,
        // so waits keep polling instead of failing.
        if (page(dashboard).getView() != null) gauges(page(dashboard).getView(), found);
        return found;
    }

    private static List<String> names(DashBoardActivity dashboard) {
        List<String> names = new ArrayList<>();
        for (GaugeView gauge : gauges(dashboard)) names.add(gauge.getNameText());
        return names;
    }

    private static GaugeView gauge(DashBoardActivity dashboard, String name) {
        for (GaugeView gauge : gauges(dashboard)) if (name.equals(gauge.getNameText())) return gauge;
        return null;
    }

    private static float value(DashBoardActivity dashboard, String name) {
        GaugeView gauge = gauge(dashboard, name);
        // NaN never compares equal or greater, so a missing gauge keeps awaitValue and the "> 0"
        // waits polling rather than matching.
        return gauge == null ? Float.NaN : gauge.getProgressText();
    }

    private static void awaitValue(DashBoardActivity dashboard, String name, float expected) throws InterruptedException {
        // Exact float equality, which holds for the whole-number readings these tests fix; the
        // consumption test uses a tolerance instead.
        waitFor(() -> value(dashboard, name) == expected);
    }

    /** Lets the screen and the services run for a while. */
    private static void run(long ms) throws InterruptedException {
        // The condition turns true only once ms has elapsed on the SystemClock uptime clock; until
        // then waitFor keeps looping while the screen and services run.
        long end = SystemClock.uptimeMillis() + ms;
        waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * The parameter list the dashboard's "add gauge" opens, once it has read the car's supported
     * PIDs as the user sees it do (a load still running would restart polling with its own list).
     */
    private static FullCommandListActivity picker(DashBoardActivity dashboard) throws InterruptedException {
        // menu_add makes the dashboard start the list for a result. peek leaves that request
        // queued, so add() can still take it and route the list's result back.
        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_add));
        Intent intent = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        FullCommandListActivity list = Robolectric.buildActivity(FullCommandListActivity.class, intent).setup().get();
        waitFor(list::getAvailablePidsGotten);
        return list;
    }

    /** Taps the row of the parameter, as the list does: its position counts the category rows too. */
    private static void choose(FullCommandListActivity list, String title) {
        // The items include the category rows, so i is the adapter position itemClickListener
        // expects; counting only CommandModel rows would tap the wrong row.
        List<BaseIM> items = list.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommandModel && title.equals(((CommandModel) items.get(i)).getTitle())) {
                list.itemClickListener(i);
                return;
            }
        }
        fail(title + " not in the list");
    }

    /** Adds the parameter's gauge through the list, then leaves the edit mode the new gauge opens. */
    private static void add(DashBoardActivity dashboard, String title) throws InterruptedException {
        FullCommandListActivity list = picker(dashboard);
        choose(list, title);
        // The list finishes only when it accepts the choice; a refused one (free limit, duplicate)
        // keeps it open, as the last two tests show.
        assertTrue(list.isFinishing());
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Hands the list's result code and intent back to the dashboard's request, in place of the
        // platform delivering the activity result.
        shadowOf(dashboard).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // A newly added gauge opens edit mode; clicking save leaves it so polling resumes.
        page(dashboard).getView().findViewById(R.id.btn_save).performClick();
    }

    private static String okDialogMessage(FullCommandListActivity list) {
        OkDialog dialog = (OkDialog) list.getSupportFragmentManager().findFragmentByTag(OkDialog.TAG);
        // Null until the dialog fragment is added; otherwise it reads the platform message
        // TextView of its dialog.
        return dialog == null ? null : ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int checkedCount(DashBoardActivity dashboard) {
        // Number of parameters currently chosen for the dashboard's command manager, which the
        // free-edition limit is checked against.
        return dashboard.getCheckedItemPosition(dashboard.getCurrentCommandManager()).size();
    }

    @Test
    public void theDefaultGaugesShowTheCarsValues() throws Exception {
        server.getVehicle().fix("speed", 72);
        server.getVehicle().fix("rpm", 2000);
        server.getVehicle().fix("coolant", 85);
        DashBoardActivity dashboard = open();

        defaults(dashboard);
        awaitValue(dashboard, "Speed", 72);
        awaitValue(dashboard, "RPM", 2000);
        awaitValue(dashboard, "Coolant", 85);
        // the values follow the car
        server.getVehicle().fix("speed", 31);
        awaitValue(dashboard, "Speed", 31);
    }

    @Test
    public void theConsumptionGaugeFollowsTheVehicleProfileChosenLater() throws Exception {
        server.getVehicle().fix("speed", 60);
        server.getVehicle().fix("maf", 10);
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        // A positive reading is needed before the baseline is taken; NaN or zero means consumption
        // has not been computed yet.
        waitFor(() -> value(dashboard, "Consumption") > 0);
        float first = value(dashboard, "Consumption");

        // a second vehicle whose consumption is corrected by a factor of 2
        AutoProfile second = new DefaultVehicleProfile().getDefaultAutoProfile();
        second.setCorrectionFactor(2f);
        // Saving returns the row id, which is set on the profile so the active profile refers to a
        // stored row.
        second.setId(new DBExpressions(app).saveAutoProfile(second, "[]"));
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(second);
        // Only the dashboard is rebuilt; the connection from open() stays up.
        DashBoardActivity again = reopen(DashBoardActivity.getStartIntent(app, CommandsList.LiveDataScreen.dashboard));
        defaults(again);
        // With a factor of 2, the reading should double, e.g. a first reading of 5.0 must settle
        // within 0.05 of 10.0.
        waitFor(() -> Math.abs(value(again, "Consumption") - 2 * first) < 0.05f);
    }

    @Test
    public void aGaugeIsAddedFromTheParameterList() throws Exception {
        server.getVehicle().fix("intake", 35);
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        // the car's 0100/0120/0140 bitmaps decide which parameters it supports: intake air (010F) yes, fuel pressure (010A) no
        List<String> supported = new ArrayList<>();
        for (ObdCommand command : dashboard.getSupportedByCarCommands()) supported.add(command.getId());
        assertTrue(supported.toString(), supported.contains("010F") && supported.contains("015C"));
        assertFalse(supported.contains("010A"));

        add(dashboard, "Intake air temperature");
        // The page's command set must now hold 010F, not just a view with that title.
        assertTrue(page(dashboard).isHasCommand("010F"));
        awaitValue(dashboard, "Intake air temperature", 35);
        // Six defaults plus the new gauge gives seven.
        assertEquals(DEFAULTS.size() + 1, gauges(dashboard).size());
    }

    @Test
    public void editModeStopsPollingAndSwiping() throws Exception {
        server.getVehicle().fix("speed", 50);
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        awaitValue(dashboard, "Speed", 50);

        // Entering edit mode hides the page tabs so the user can't switch pages while editing.
        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_edit));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tab_page).getVisibility());
        run(500); // a request already queued is still answered
        server.getVehicle().fix("speed", 90);
        // After 1.5 s the gauge must still show 50 even though the car now reports 90, which
        // proves no new reading arrived.
        run(1500);
        assertEquals(50, value(dashboard, "Speed"), 0);

        // Saving leaves edit mode: the tabs come back and polling resumes until 90 shows.
        page(dashboard).getView().findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tab_page).getVisibility());
        awaitValue(dashboard, "Speed", 90);
    }

    @Test
    public void pagesAreAddedAndRemoved() throws Exception {
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        // Baseline page count, which includes any pages created by default.
        int pages = pager(dashboard).getAdapter().getCount();

        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_add_dashboard));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // after this dashboard
        waitFor(() -> pager(dashboard).getAdapter().getCount() == pages + 1);
        // The new page goes after the current one (index 0), so it lands at index 1 and is
        // selected.
        assertEquals(1, pager(dashboard).getCurrentItem());
        waitFor(() -> page(dashboard).getView() != null);
        assertEquals(List.of(), names(dashboard));
        // The dashboard table holds one row per page, so it grows together with the adapter.
        assertEquals(pages + 1, new DashboardDBManager(app).getAllDashboard(0).size());

        // removing the first page takes its gauges with it
        pager(dashboard).setCurrentItem(0);
        // The id is read before removal, because afterwards position 0 belongs to a different
        // page.
        int firstPage = ((DashboardPagerAdapter) pager(dashboard).getAdapter()).getDashboardIdPagers().get(0);
        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_remove_dashboard));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> pager(dashboard).getAdapter().getCount() == pages);
        assertEquals(pages, new DashboardDBManager(app).getAllDashboard(0).size());
        // No gauge rows remain stored under the removed page's id.
        assertEquals(0, DBManager.getInstance(app).getDashboardDevices(firstPage).getCount());
    }

    @Test
    public void resetBringsTheDefaultGaugesBack() throws Exception {
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_remove_dashboard));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the first page shows another one without the default Speed gauge, so the reset
        // below has something to restore.
        waitFor(() -> page(dashboard).getView() != null && !names(dashboard).contains("Speed"));

        // dashboard settings, "reset dashboard", OK
        dashboard.onContextItemSelected(new RoboMenuItem(R.id.menu_dashboard_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        // Clicking the preference opens a confirmation dialog; its positive button performs the
        // reset and finishes the settings.
        preferences.onPreferenceTreeClick(preferences.findPreference("pref_reset_dashboard"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);

        // the settings reopen the dashboard through its action, above the one there
        Intent reopen = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.obmeren.obd.intent.action.open.activity.DashBoardActivity", reopen.getAction());
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Resolving the action through the package manager checks that the manifest maps it to the
        // dashboard.
        String target = app.getPackageManager().resolveActivity(reopen, 0).activityInfo.name;
        assertEquals(DashBoardActivity.class.getName(), target);
        // A copy with an explicit class is needed for Robolectric to build the activity; after the
        // reset, the defaults must show again.
        DashBoardActivity again = reopen(new Intent(reopen).setClassName(app, target));
        defaults(again);
    }

    @Test
    public void storedGaugeKeysAreMigratedOnce() throws Exception {
        // an older install: its pages and a gauge stored under the short key of the fuel trim
        Settings settings = Settings.getInstance(app);
        // Default loading is switched off for both kinds of gauges, so the stored gauge is the
        // only one present.
        settings.setLoadDefaultGauge(false);
        settings.setLoadDefaultTripGauge(false);
        new DashboardDBManager(app).addDashboardPositions(List.of(1, 2));
        DBManager.getInstance(app).addDevice(1, 0, 0, 0, 0, 0, 0, 1f, "0106", -100, 100, "Fuel trim", 1);
        // The flag starts false, which makes opening the dashboard run the key migration.
        assertFalse(settings.isMegrationdGaugesKeys());

        DashBoardActivity dashboard = open();
        waitFor(settings::isMegrationdGaugesKeys);
        Cursor stored = DBManager.getInstance(app).getDashboardDevices(1);
        assertTrue(stored.moveToFirst());
        // The key column now holds the longer key in place of the stored short one.
        assertEquals("0106_SHRTFT1", stored.getString(stored.getColumnIndex("Key")));
        // the renamed gauge is a chosen parameter now
        int position = -1;
        // Takes the last index whose id matches; the chosen positions are stored comma-terminated,
        // e.g. index 5 gives "5,". A missing id would leave -1 and fail the comparison.
        for (int i = 0; i < dashboard.getAllCommands().size(); i++) {
            if (dashboard.getAllCommands().get(i).getId().equals("0106_SHRTFT1")) position = i;
        }
        assertEquals(position + ",", settings.getSelectedParamPositionsForDashboard());
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough to show the speed row: only visible rows are asked for
    public void theLiveDataListShowsTheCarsValues() throws Exception {
        server.getVehicle().fix("speed", 72);
        server.getVehicle().fix("rpm", 2000);
        connect();
        // The list is opened directly on the live-data screen, with no dashboard involved.
        FullCommandListActivity list = Robolectric.buildActivity(FullCommandListActivity.class,
                FullCommandListActivity.getStartIntent(app, CommandsList.LiveDataScreen.liveData, "Live data", null)).setup().get();
        // Readings are rendered with units, so 72 and 2000 appear as "72 km/h" and "2000 rpm".
        waitFor(() -> texts(list.getWindow().getDecorView()).containsAll(List.of("72 km/h", "2000 rpm")));
        server.getVehicle().fix("speed", 40);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("40 km/h"));
    }

    @Test
    public void anEnhancedPidIsReadThroughItsFormula() throws Exception {
        connect();
        // the profile's manufacturer PID: oil temperature asked of the engine ECU (ATSH7E0), A*2-80
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        // Copies the active profile's id, name, capacity and fuel type, and replaces the rest with
        // defaults plus one enhanced PID sent with header 7E0.
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(new AutoProfile(profile.getId(), profile.getName(),
                profile.getCapacity(), 0, 0, "", profile.getFuelTypeId(), 0, 0, 0, "", "", "", 1f,
                "[{\"name\":\"Oil\",\"pid\":\"015C\",\"equation\":\"A*2-80\",\"min\":\"0\",\"max\":\"300\",\"units\":\"C\",\"header\":\"7E0\"}]",
                "", 0));
        server.getVehicle().fix("oil", 95);
        // Rebuilt so the dashboard loads the profile just set; the connection stays up.
        DashBoardActivity dashboard = reopen(DashBoardActivity.getStartIntent(app, CommandsList.LiveDataScreen.dashboard));
        defaults(dashboard);

        add(dashboard, "Oil");
        // The vehicle encodes 95 °C with the standard A-40 offset, giving A = 135; the profile's
        // formula then yields 135*2-80 = 190.
        awaitValue(dashboard, "Oil", 190);
        // the gauge takes the PID's own range
        assertEquals(300, gauge(dashboard, "Oil").getProgressMax(), 0);
    }

    @Test
    public void overTheFreeLimitTheFullVersionIsOffered() throws Exception {
        DashBoardActivity dashboard = open();
        defaults(dashboard);
        // the two default pages hold 12 parameters; the free edition allows 13
        assertEquals(12, checkedCount(dashboard));
        // This brings the count to 13, exactly the free edition's limit.
        add(dashboard, "Engine oil temperature");

        FullCommandListActivity list = picker(dashboard);
        choose(list, "Throttle position");
        // A fourteenth parameter is refused: a toast shows and the purchase screen starts from the
        // list.
        assertEquals("Up to 20 parameters in the full version.", ShadowToast.getTextOfLatestToast());
        assertEquals(PurchaseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The list stays open and the count stays at 13, so nothing was added.
        assertFalse(list.isFinishing());
        assertEquals(13, checkedCount(dashboard));
    }

    @Test
    public void aParameterAlreadyOnThePageIsNotAddedAgain() throws Exception {
        DashBoardActivity dashboard = open();
        defaults(dashboard);

        FullCommandListActivity list = picker(dashboard);
        // Vehicle speed is already on the first page as the Speed gauge.
        choose(list, "Vehicle speed");
        waitFor(() -> okDialogMessage(list) != null);
        assertEquals("This parameter already has a gauge on this dashboard.", okDialogMessage(list));
        assertFalse(list.isFinishing());
        // No result is set, so the dashboard would receive nothing to add.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
