/*
 * Robolectric tests of the diagnostics menu and each diagnostic screen, talking to a simulated car
 * through the app's own connection services. The server, `manager`, `receiver` and `app` come from
 * `ConnectionRig`; each test may set the vehicle's data or the server's behaviour before
 * connecting. `menu` connects, then opens the diagnostics menu; `open` taps a tile and returns the
 * activity it started. `shows` and `after` then read the screen's texts in view-tree order.
 * `forgetSingletons` must run first, so no helper keeps a context or application from an earlier
 * test.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.next;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.model.menu.MainIconModel;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.ConnectToVehicleServiceHelper;
import com.obmeren.obd.ui.adapter.IconRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.BuyAppDialog;
import com.obmeren.obd.util.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * The diagnostics menu and its screens, connected to the ELM327 stand-in through the app's own
 * services, in the free edition. The screen is tall so that the lists lay out all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class}, qualifiers = "h3000dp")
public class DiagnosticsTest extends ConnectionRig {

    /**
     * The view models' factory, LiveData's executor, the connection service's helper (with its
     * context) and the billing manager (with its app) are kept from an earlier test otherwise.
     */
    @Before
    public void forgetSingletons() {
        // A fresh factory is built for this test's application on the next view-model request.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Clearing the helper makes the next `getInstance` build one with this test's context and
        // connection.
        ReflectionHelpers.setStaticField(ConnectToVehicleServiceHelper.class, "instance", null);
        // The billing manager is rebuilt for this application, so an earlier test's store state
        // does not leak in.
        ReflectionHelpers.setStaticField(BillingManager.class, "INSTANCE", null);
        // Routes LiveData posts to this test's main looper.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
    }

    /** The diagnostics menu once the app has connected to the car. */
    private DiagnosticActivity menu() throws InterruptedException {
        // A new manager per test, so no earlier connection is reused.
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        // The menu is only built after the app reports a connection, waiting up to 30 s for the
        // handshake with the server.
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        DiagnosticActivity menu = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        // The activity's own connection manager must also see the link, or tiles that need a car
        // would not start their requests.
        waitFor(() -> menu.getConnectionManager().isConnected());
        return menu;
    }

    // The return type is inferred at the call site, so callers name the activity they expect the
    // tile to open.
    private static <T extends Activity> T open(DiagnosticActivity menu, String tile) throws InterruptedException {
        click(menu, tile);
        return next(menu);
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the texts. */
    private static void shows(Activity activity, String... expected) throws InterruptedException {
        // On timeout the failure is rethrown with everything that was shown, to make a missing
        // label easy to diagnose.
        try {
            waitFor(() -> shown(activity).containsAll(List.of(expected)));
        } catch (AssertionError e) {
            throw new AssertionError(shown(activity) + " lacks " + List.of(expected));
        }
    }

    /** The text shown right after the first one that reads label. */
    private static String after(Activity activity, String label) {
        // Relies on view-tree order, where a value's view follows its label's view; if the label
        // is absent, `indexOf` yields -1 and the first text on screen is returned.
        List<String> texts = shown(activity);
        return texts.get(texts.indexOf(label) + 1);
    }

    private static List<ILineDataSet> lines(ChartsActivity charts) {
        LineChart chart = charts.findViewById(R.id.mLineChart);
        // An empty list while the chart or its data does not exist yet, so polling conditions can
        // call `size()` from the first poll.
        return chart == null || chart.getData() == null ? List.of() : chart.getData().getDataSets();
    }

    /** Clears the car's codes (mode 04) before the app connects, as another tool would. */
    private void clearCodes() throws IOException {
        // A separate socket to the same server port, opened and closed before the app connects.
        try (Socket adapter = new Socket(InetAddress.getLoopbackAddress(), server.getPort())) {
            // The request ends with a carriage return, and the loop below reads until the prompt
            // character, so the clear is complete before the socket closes.
            adapter.getOutputStream().write("04\r".getBytes(StandardCharsets.US_ASCII));
            while (adapter.getInputStream().read() != '>') ;
        }
    }

    /** The home screen, from the program's start, once it has connected to the car. */
    private MainActivity connectedHome() throws InterruptedException {
        // The default profile is stored first, so it has a database id before it becomes the
        // active profile.
        AutoProfile profile = new DefaultVehicleProfile().getDefaultAutoProfile();
        profile.setId(new DBExpressions(app).saveAutoProfile(profile, "[]"));
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(profile);
        Settings.getInstance(app).setFirstStarted(true);
        // Launched from the program's start, with no extra setup of the screen.
        MainActivity main = Screens.launch(screen -> { });
        click(main, "Connect");
        // Both the status label and the manager must report the link, since the label can change
        // before the manager is ready.
        waitFor(() -> "Connected".equals(((TextView) main.findViewById(R.id.tv_connection_description)).getText().toString())
                && main.getConnectionManager().isConnected());
        return main;
    }

    @Test
    public void theHomeScreensDiagnosticsTileOpensTheMenuOfDiagnosticScreens() throws Exception {
        MainActivity main = connectedHome();
        click(main, "Diagnostics");
        DiagnosticActivity menu = next(main);
        IconRecyclerViewAdapter tiles = (IconRecyclerViewAdapter) ((RecyclerView) menu.findViewById(R.id.rev_icons)).getAdapter();
        // The exact tiles and their order in the menu's adapter.
        assertEquals(List.of("Buy app", "Vehicle information", "Trouble codes", "On-board monitoring", "Live data",
                        "Readiness tests", "Freeze frame", "Charts"),
                tiles.getMainIconsList().stream().map(MainIconModel::getTitle).collect(Collectors.toList()));
    }

    @Test
    public void theDiagnosticsMenuAsksForAnInterstitialOnlyInTheFreeEdition() throws Exception {
        MainActivity main = connectedHome();
        // The first opening is in the paid edition, the second in the free one, so an interstitial
        // log line can only come from the second.
        Settings.getInstance(app).setIsAppFree(false);
        click(main, "Diagnostics");
        next(main);
        Settings.getInstance(app).setIsAppFree(true);
        click(main, "Diagnostics");
        next(main);
        // billing finds no store here, so the app takes the Yandex network; its stand-in has no ad
        waitFor(() -> !ShadowLog.getLogsForTag("YandexInterstitialAdHelper").isEmpty());
        // Exactly one message: had the paid opening also asked for an ad, there would be a second
        // line.
        assertEquals("InterstitialAdEventListener#onAdFailedToLoad. AdRequestError: No fill.",
                ShadowLog.getLogsForTag("YandexInterstitialAdHelper").stream().map(log -> log.msg).collect(Collectors.joining("\n")));
    }

    @Test
    public void theMenusLabelsAreReadableOnItsBackground() throws Exception {
        // Opened without a connection, since only the layout's colours are checked.
        DiagnosticActivity menu = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.rev_icons);
        waitFor(() -> tiles.getChildCount() > 0);
        TextView label = tiles.getChildAt(0).findViewById(R.id.btn_main_icon);
        // the colour drawn behind the label: the nearest opaque background of it or of a parent
        View view = label;
        // Climbs parents until one has a fully opaque ColorDrawable, the colour actually drawn
        // behind the label.
        while (!(view.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) view.getBackground()).getColor()) < 255) {
            view = (View) view.getParent();
        }
        double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), ((ColorDrawable) view.getBackground()).getColor());
        // 4.5:1 is the WCAG AA minimum contrast for normal-size text.
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }

    @Test
    public void vehicleInformationShowsTheVinOfAMultiFrameReplyTheProtocolAndTheFuelType() throws Exception {
        // The VIN set on the simulated vehicle; per the test's name, it comes back in a
        // multi-frame reply.
        server.getVehicle().setVin("WVWZZZ1KZAW000007");
        VehicleInfoActivity info = open(menu(), "Vehicle information");
        shows(info, "WVWZZZ1KZAW000007", "Gasoline");
        assertEquals("WVWZZZ1KZAW000007", after(info, "Vehicle identification number (VIN)"));
        assertEquals("AUTO,ISO15765-4(CAN11/500)", after(info, "Protocol"));
        assertEquals("Gasoline", after(info, "Fuel type"));
    }

    @Test
    public void freezeFrameShowsTheCodeThatStoredItAndItsValuesTheRestInTheFullVersion() throws Exception {
        NewFreezeFrameActivity frame = open(menu(), "Freeze frame");
        // Waiting for every label first ensures `after` finds them.
        shows(frame, "ECU-7E8", "00", "P0133", "Throttle position", "Vehicle speed");
        // the car's throttle when P0133 was stored
        assertEquals("51.4%", after(frame, "Throttle position"));
        // free edition: past the first four values
        assertEquals("Available in the full version", after(frame, "Vehicle speed"));
    }

    @Test
    public void freezeFrameListsTheValuesOfPids21To40Too() throws Exception {
        // the car also stored the barometric pressure (PID 33) when P0133 was stored; the stand-in
        // has no setter for the frame's PIDs
        Map<Integer, int[]> stored = ReflectionHelpers.getField(
                ((Map<?, ?>) ReflectionHelpers.getField(server.getVehicle(), "ecus")).get(0x7E8), "freeze");
        // Adds PID 0x33 to the stored frame, so the screen must also request the PID range that
        // contains it.
        stored.put(0x33, new int[]{101});
        NewFreezeFrameActivity frame = open(menu(), "Freeze frame");
        shows(frame, "P0133", "Throttle position", "Absolute barometric pressure");
    }

    @Test
    public void freezeFrameWithNoStoredFrameSaysSo() throws Exception {
        // Clearing codes before connecting leaves the car with no stored frame.
        clearCodes();
        NewFreezeFrameActivity frame = open(menu(), "Freeze frame");
        shows(frame, "No freeze frame stored");
        // The results list is hidden when no frame is stored.
        assertFalse(frame.findViewById(R.id.rv_info).isShown());
    }

    @Test
    public void readinessShowsWhichMonitorsOfEachEcuAreComplete() throws Exception {
        // a clear leaves the non-continuous monitors incomplete until they have run again
        clearCodes();
        ReadinessTestsActivity readiness = open(menu(), "Readiness tests");
        // Two ECUs answer, so each is listed with its number and address.
        shows(readiness, "1. ECU 7E8", "2. ECU 7E9", "Catalyst monitor");
        assertEquals("Complete", after(readiness, "Misfire monitor"));
        assertEquals("Incomplete", after(readiness, "Catalyst monitor"));
        assertEquals("Not supported", after(readiness, "Heated catalyst monitor"));
    }

    @Test
    public void onBoardMonitoringShowsEachTestsValueWithItsLimitsThePassInTheFullVersion() throws Exception {
        OnBoardMonitoringActivity monitoring = open(menu(), "On-board monitoring");
        shows(monitoring, "MID A2 Misfire monitor");
        List<String> texts = shown(monitoring);
        // Starts from this test's header, so the "Max" found below belongs to it and not to an
        // earlier test.
        List<String> test = texts.subList(texts.indexOf("MID A2 Misfire monitor"), texts.size());
        // value, min, max: this misfire count is over its limit
        int max = test.indexOf("Max");
        // The four texts after the "Max" label: value, minimum and maximum, then the note that
        // replaces the pass or fail result in the free edition.
        assertEquals(List.of("45", "0", "30", "Passed or failed: in the full version"), test.subList(max + 1, max + 5));
    }

    @Test
    public void onBoardMonitoringWhoseLinkDropsDuringTheTestsShowsNoPartialResult() throws Exception {
        DiagnosticActivity menu = menu();
        // the link drops while the app awaits the answer to its second test (a MID no multiple of 20)
        AtomicInteger tests = new AtomicInteger();
        // Every line the server logs passes through `println`, which lets the test watch requests
        // without changing the server.
        ReflectionHelpers.setField(server, "log", new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // Matches mode 06 requests whose MID is not a multiple of 0x20, that is, test
                // requests rather than support queries; the link is closed when the second one
                // arrives.
                if (line.matches("06 ?(?![02468ACE]0)[0-9A-F]{2} ->.*") && tests.incrementAndGet() == 2) {
                    try {
                        ObdSocket.getSocket().close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        OnBoardMonitoringActivity monitoring = open(menu, "On-board monitoring");
        // The progress dialog being dismissed marks the end of the run, whether it failed or
        // finished.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // Exactly two tests were requested, so no test was asked for after the drop.
        assertEquals(2, tests.get());
        // as on any error: the results so far are dropped, not shown as a finished run
        assertEquals(List.of("No test results"), shown(monitoring).stream()
                .filter(text -> text.startsWith("MID ") || text.equals("No test results")).collect(Collectors.toList()));
    }

    @Test
    public void aReportIsSharedAsTextThroughTheChooser() throws Exception {
        OnBoardMonitoringActivity monitoring = open(menu(), "On-board monitoring");
        shows(monitoring, "MID A2 Misfire monitor");
        // The share action reads the results already on screen.
        shadowOf(monitoring).clickMenuItem(R.id.menu_share_report);
        waitFor(() -> shadowOf(monitoring).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(monitoring).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.startsWith("***On-board monitoring report***"));
        // the vehicle information is read again for the report
        assertTrue(report, report.contains("Vehicle identification number (VIN)\t-\t1G1JC5444R7252367\n"));
        assertTrue(report, report.contains("MID A2 Misfire monitor\n"));
        // 45 exceeds the maximum of 30, so the report writes FAILED, a result the free screen does
        // not show.
        assertTrue(report, report.contains("Value\t-\t45\nMin\t-\t0\nMax\t-\t30\nFAILED\n"));
    }

    @Test
    public void chartsDrawTheChosenParametersAndBeyondTwoOfferTheFullVersion() throws Exception {
        // No reply delay, so the many requests for 33 values per line finish in time.
        server.setReplyDelay(0); // some 200 requests for the 33 values of each line
        ChartsActivity charts = open(menu(), "Charts");
        // nothing chosen yet: the parameter list opens
        shows(charts, "Standard");
        click(charts, "Standard");
        shows(charts, "Engine speed");
        click(charts, "Engine speed");
        click(charts, "Vehicle speed");
        click(charts, "Engine coolant temperature");
        // The third pick opens the buy dialog instead of being added, so only two parameters
        // remain chosen.
        DialogFragment buy = (DialogFragment) charts.getSupportFragmentManager().findFragmentByTag(BuyAppDialog.TAG);
        assertEquals("Up to 5 parameters in the full version.", buy.getArguments().getString("KEY_MESSAGE"));
        click(charts, "OK");

        shadowOf(charts).clickMenuItem(R.id.ac_bar_menu_play);
        // Waits until both lines have at least 33 entries.
        waitFor(() -> lines(charts).size() == 2 && lines(charts).stream().allMatch(line -> line.getEntryCount() >= 33));
        // free edition: each line ends after its first value and 32 more, then the charts pause
        ServiceHost.await(() -> false, 1000);
        List<ILineDataSet> lines = lines(charts);
        assertEquals(List.of("Engine speed", "Vehicle speed"),
                lines.stream().map(line -> line.getLabel().replaceAll(" \\(.*", "")).collect(Collectors.toList()));
        // Exactly 33 entries per line, none added after the wait: the free edition's limit.
        for (ILineDataSet line : lines) assertEquals(33, line.getEntryCount());
    }
}
