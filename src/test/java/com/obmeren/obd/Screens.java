/*
 * Test helpers that walk the app's screens on Robolectric's main looper. launch starts the
 * launcher activity and follows it to the screen it opens. next and start turn an intent recorded
 * by an activity into a running activity. click and find locate a view by its shown text, and
 * texts reads a screen. click calls waitFor after each click so queued work settles before the
 * next step. firstLaunch chains these helpers through the first-run screens and passes each one to
 * a callback.
 */
package com.obmeren.obd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.activity.AutoProfileActivity;
import com.obmeren.obd.ui.activity.DefaultAutoSettingsActivity;
import com.obmeren.obd.ui.activity.DefaultConnectionDeviceSettingsActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.ui.viewmodel.EnhancedProfilesAndroidViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app's screens as a user would: the activity a screen starts is started in turn, a
 * view is clicked by the text it shows, the texts on screen are read.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, and the services on it, until the condition holds: the looper's clock
     * moves on as the real one does, so delayed work and the screen's frames run too.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 30-second deadline uses the wall clock because the looper's clock is advanced by
        // hand below.
        long end = System.currentTimeMillis() + 30_000;
        // Each round asks ServiceHost.await about the condition, then sleeps 10 ms of real time
        // and advances the looper clock by the same 10 ms, keeping the two clocks in step.
        while (!ServiceHost.await(condition, 0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts, as the system would, the activity that the given one (or the app) started last. */
    public static <T extends Activity> T next(Activity from) {
        // Prefers the start recorded on the activity itself and falls back to one made through the
        // application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both getNextStartedActivity calls remove the intent they return, so a later next moves
        // on to the following start.
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component; the activity class is loaded from that
            // component's class name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible, so the returned activity
            // is already on screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Clicks the view that shows the text, or the nearest parent of it that takes clicks. */
    public static void click(Activity activity, String text) throws InterruptedException {
        // The search starts at the decor view, so text anywhere in the window's view tree is
        // found, including the action bar.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" not on " + activity.getClass().getSimpleName(), view);
        // Climbs to the nearest ancestor that has a click listener, such as a list row whose
        // TextView child shows the text. If none has one, it stops at the root, which is then
        // clicked anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * Depth-first search in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, and the first TextView whose text equals the given text exactly is returned.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible views, in layout order. */
    public static List<String> texts(View view) {
        // Collects the non-empty texts of visible TextViews depth-first. A hidden group hides all
        // its children, and line breaks are kept.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Starts the launcher activity of the app's manifest and, after its start animation, the screen
     * it opens; each is handed to shown.
     */
    public static <T extends Activity> T launch(Consumer<Activity> shown) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is the launcher entry that the package manager reports for the app.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shown.accept(splash);
        // Advances the looper clock by three seconds so the first activity's delayed work runs;
        // the assert then expects that activity to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Picks up the start recorded by the finishing activity.
        T screen = next(splash);
        shown.accept(screen);
        return screen;
    }

    /**
     * Goes through the first-launch screens as a user does, from the one the launcher opens to the
     * home screen: Next; the vehicle's connection profile, brand Other, OBD-2 Standard; Next; an
     * adapter that exists and uses Wi-Fi; Next. Each screen reached is handed to shown.
     */
    public static MainActivity firstLaunch(Activity info, Consumer<Activity> shown) throws InterruptedException {
        // The menu item is clicked through the shadow because the options menu is not part of the
        // view tree that find searches.
        shadowOf(info).clickMenuItem(R.id.menu_next_item);

        DefaultAutoSettingsActivity vehicle = next(info);
        shown.accept(vehicle);
        // Opens the profile picker for a result. The request intent is kept so the result can be
        // delivered back by hand later.
        vehicle.findViewById(R.id.tv_enhanced_profile).performClick();
        // Peeking leaves the intent queued, so next below can still take it.
        Intent pick = shadowOf(vehicle).peekNextStartedActivityForResult().intent;
        AutoProfileActivity profiles = next(vehicle);
        // The brand list fills in asynchronously; waiting for "Other" to appear keeps the click
        // from failing.
        waitFor(() -> texts(profiles.getWindow().getDecorView()).contains("Other"));
        shown.accept(profiles);
        // the brand's profiles are read before it is chosen: a list read faster than the screen
        // that shows it is added would stay empty
        EnhancedProfilesAndroidViewModel brands = new ViewModelProvider(profiles).get(EnhancedProfilesAndroidViewModel.class);
        waitFor(() -> brands.getEnhanceProfileNamesByBrandAsync("Other") != null);
        click(profiles, "Other");
        waitFor(() -> texts(profiles.getWindow().getDecorView()).contains("OBD-2 Standard"));
        shown.accept(profiles);
        click(profiles, "OBD-2 Standard");
        click(profiles, "OK");
        // The picker's result code and intent are delivered to the vehicle screen by hand, under
        // the original request intent, so its result callback runs.
        shadowOf(vehicle).receiveResult(pick, shadowOf(profiles).getResultCode(), shadowOf(profiles).getResultIntent());
        waitFor(() -> texts(vehicle.getWindow().getDecorView()).contains("Other : OBD-2 Standard"));
        shown.accept(vehicle);
        shadowOf(vehicle).clickMenuItem(R.id.menu_next_item);

        DefaultConnectionDeviceSettingsActivity adapter = next(vehicle);
        // Answers the device question and picks the connection type by their shown texts; each
        // click waits for the screen before returning.
        click(adapter, "Yes");
        click(adapter, "Wi-Fi");
        shown.accept(adapter);
        shadowOf(adapter).clickMenuItem(R.id.menu_next_item);

        MainActivity main = next(adapter);
        shown.accept(main);
        return main;
    }
}
