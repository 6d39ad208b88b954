/*
 * Robolectric tests of the app's launch and home screen: the first-launch wizard, the later launch
 * straight to home, connecting and disconnecting, choosing a Bluetooth device, switching language,
 * the exit dialog, the auto-connection warning on the splash screen, the notification rationale
 * and the adapter shop link. forgetSingletons() resets static state before each test.
 * vehicleProfileSaved() writes the state the wizard leaves, so a test can open home directly. The
 * helpers read view text, the tint of home's icons, the menu tile titles and home's connection
 * manager. Screens helpers tap views by their text and return the activity a screen started next.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.next;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.service.connection.ConnectToVehicleServiceHelper;
import com.obmeren.obd.ui.activity.settings.BluetoothConnectionActivity;
import com.obmeren.obd.ui.activity.settings.LanguageActivity;
import com.obmeren.obd.ui.adapter.IconRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.DefaultDialog;
import com.obmeren.obd.ui.dialog.OkDialog;
import com.obmeren.obd.ui.dialog.permissions.notification.NotificationsPermissionRationaleDialogFragment;
import com.obmeren.obd.ui.viewmodel.ConnectionDeviceAndroidViewModel;
import com.obmeren.obd.model.menu.MainIconModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class HomeScreenTest extends ConnectionRig {

    /**
     * The home menu titles in English. Tests compare with equals, so both the order and the count
     * of tiles must match.
     */
    private static final List<String> TILES = List.of("Dashboard", "Diagnostics", "Trip log", "Data recording",
            "Contact developer", "Settings", "Buy app");

    /**
     * The view models' factory keeps the first test's application, LiveData's executor the first
     * test's main thread handler and the service helper the context of the first screen of any
     * test class, and the adapter questions' answers are watched by the screens of earlier tests:
     * each test starts with new ones.
     */
    @Before
    public void forgetSingletons() {
        // A null instance makes the factory get created again with the current test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // A new MutableLiveData has no observers left over from earlier tests' screens.
        ReflectionHelpers.setStaticField(ConnectionDeviceAndroidViewModel.class, "requestData", new MutableLiveData<>());
        ReflectionHelpers.setStaticField(ConnectToVehicleServiceHelper.class, "instance", null);
        // The new delegate replaces the one tied to the first test's main thread handler.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
    }

    /**
     * T is inferred from the caller's assignment. If the launched screen is of another type, the
     * failure is a ClassCastException at that assignment.
     */
    private static <T extends android.app.Activity> T launch() throws InterruptedException {
        return Screens.launch(screen -> { });
    }

    /** What the first-launch settings leave: a saved vehicle profile that is the active one. */
    private void vehicleProfileSaved() {
        AutoProfile profile = new DefaultVehicleProfile().getDefaultAutoProfile();
        // The id that saveAutoProfile returns is set on the profile, so the active profile matches
        // the saved row.
        profile.setId(new DBExpressions(app).saveAutoProfile(profile, "[]"));
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(profile);
        // With this flag set, launch() lands on MainActivity; without it, it opens
        // FirstAppLaunchActivity, as firstLaunchGoesThroughTheWizardToHome shows.
        Settings.getInstance(app).setFirstStarted(true);
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast fails with ClassCastException if the id belongs to a view that is not a
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int tint(MainActivity main, int id) {
        // Reads the drawable's private state by the field names "mBitmapState" and "mTint". The
        // result is the tint list's default color, which the tests compare with R.color.item_green
        // and R.color.red.
        Object state = ReflectionHelpers.getField(((ImageView) main.findViewById(id)).getDrawable(), "mBitmapState");
        return ((ColorStateList) ReflectionHelpers.getField(state, "mTint")).getDefaultColor();
    }

    @Test
    public void firstLaunchGoesThroughTheWizardToHome() throws Exception {
        android.app.Activity info = launch();
        // Compared by simple class name rather than by a class literal.
        assertEquals("FirstAppLaunchActivity", info.getClass().getSimpleName());

        // The wizard's choices are checked through the settings it saved, not through its own
        // screens.
        MainActivity main = Screens.firstLaunch(info, screen -> { });
        assertTrue(Settings.getInstance(app).isFirstStarted());
        assertEquals("Other", ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand());
        // Wi-Fi is what the wizard leaves as the connection type.
        assertEquals(SettingsHelper.CONNECTION_TYPE_WIFI, SettingsHelper.getConnectionType(app));
        assertTrue(main.findViewById(R.id.btn_connect).isShown());
    }

    @Test
    public void laterLaunchGoesStraightHomeWhichShowsTheFreeEditionTheMenuAndNotConnected() throws Exception {
        vehicleProfileSaved();
        MainActivity main = launch();

        assertEquals("OBD Scanner", main.getSupportActionBar().getTitle());
        assertEquals("Free edition", text(main, R.id.tv_app_edition));
        assertEquals(TILES, tiles(main));
        assertEquals("Not connected", text(main, R.id.tv_connection_description));
        assertEquals("Connect", text(main, R.id.btn_connect));
    }

    @Test
    public void connectReachesTheAdapterAndDisconnectGoesBack() throws Exception {
        vehicleProfileSaved();
        MainActivity main = launch();
        int green = ContextCompat.getColor(app, R.color.item_green);
        int red = ContextCompat.getColor(app, R.color.red);
        // Before connecting, the car icon is red; after connecting, the test expects it green.
        assertEquals(red, tint(main, R.id.iv_ic_car));

        click(main, "Connect");
        // the result that shows Connected also starts the OBD service and binds the screen to it
        waitFor(() -> "Connected".equals(text(main, R.id.tv_connection_description)) && manager(main).isConnected());
        // The button label switches with the connection state, so it is checked again after
        // disconnecting.
        assertEquals("Disconnect", text(main, R.id.btn_connect));
        assertEquals(green, tint(main, R.id.iv_ic_car));
        assertEquals(green, tint(main, R.id.iv_ic_connection));

        click(main, "Disconnect");
        waitFor(() -> "Not connected".equals(text(main, R.id.tv_connection_description)));
        assertEquals("Connect", text(main, R.id.btn_connect));
        // After disconnecting, only the connection icon is checked for red; the car icon's tint is
        // not asserted again.
        assertEquals(red, tint(main, R.id.iv_ic_connection));
    }

    private static List<String> tiles(MainActivity main) {
        // Titles come from the adapter's model list rather than from laid-out views, so tiles
        // outside the visible area are counted too.
        IconRecyclerViewAdapter menu = (IconRecyclerViewAdapter) ((RecyclerView) main.findViewById(R.id.rev_icons)).getAdapter();
        return menu.getMainIconsList().stream().map(MainIconModel::getTitle).collect(Collectors.toList());
    }

    private static com.obmeren.obd.service.ConnectionManager manager(MainActivity main) {
        return main.getConnectionManager();
    }

    @Test
    public void withNoBluetoothDeviceConnectOpensTheDeviceListWhereAPairedOneIsSaved() throws Exception {
        vehicleProfileSaved();
        // Bluetooth is chosen through the preference, and BLUETOOTH_CONNECT is granted so the app
        // can list devices.
        setPreference(SettingsHelper.CONNECTION_LIST_KEY, SettingsHelper.CONNECTION_TYPE_BLUETOOTH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice device = bluetooth.getRemoteDevice("00:1D:A5:68:98:8B");
        shadowOf(device).setName("OBDII");
        // The shadow adapter is enabled and reports a single bonded device named "OBDII", so the
        // device list has one entry to tap.
        shadowOf(bluetooth).setBondedDevices(Set.of(device));
        MainActivity main = launch();

        click(main, "Connect");
        // Connect with no saved device starts another screen rather than connecting; this waits
        // until that start has been recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BluetoothConnectionActivity list = next(main);
        click(list, "OBDII");
        // Tapping the listed device stores its address as the Bluetooth device the app connects
        // to.
        assertEquals("00:1D:A5:68:98:8B", SettingsHelper.getBluetoothDeviceAddress(app));
    }

    /** Settings > Language: the language is tapped and confirmed. */
    private static void chooseLanguage(SettingsActivity settings, String language, String name) throws InterruptedException {
        // Callers pass the Settings label in the current language, "Language" or "Язык", because
        // click finds views by their text.
        click(settings, language);
        LanguageActivity languages = next(settings);
        // The list must offer exactly these two languages, in this order.
        assertEquals(List.of("English", "русский"), Screens.texts(languages.findViewById(R.id.rv_languages)));
        click(languages, name);
        // The menu's OK opens an OkDialog, and its positive button confirms the choice.
        shadowOf(languages).clickMenuItem(R.id.menu_ok);
        waitFor(() -> languages.getSupportFragmentManager().findFragmentByTag(OkDialog.TAG) != null);
        DialogFragment ok = (DialogFragment) languages.getSupportFragmentManager().findFragmentByTag(OkDialog.TAG);
        ((AlertDialog) ok.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the language screen is finishing, so the next launch sees the new
        // language.
        waitFor(languages::isFinishing);
    }

    @Test
    @Config(qualifiers = "h891dp") // tall enough to show the Settings tile
    public void russianChosenInSettingsShowsOnTheScreensOpenedNextAndEnglishComesBack() throws Exception {
        vehicleProfileSaved();
        MainActivity main = launch();
        click(main, "Settings");
        // The Language entry is reached through home's Settings tile, which is why the test asks
        // for a taller screen.
        chooseLanguage(next(main), "Language", "русский");

        // A new launch is used because only screens opened after the change are checked in
        // Russian.
        MainActivity russian = launch();
        assertEquals("Не подключено", text(russian, R.id.tv_connection_description));
        assertEquals(List.of("Приборная панель", "Диагностика", "Журнал поездок", "Запись данных",
                "Связаться с разработчиком", "Настройки", "Купить приложение"), tiles(russian));
        click(russian, "Настройки");
        SettingsActivity settings = next(russian);
        // containsAll allows other Settings entries beyond the three checked here.
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).containsAll(List.of("Подключение", "Единицы измерения", "Язык")));

        // Switching back to English uses the Russian label, since the screen is now in Russian.
        chooseLanguage(settings, "Язык", "English");
        MainActivity english = launch();
        assertEquals("Not connected", text(english, R.id.tv_connection_description));
        assertEquals(TILES, tiles(english));
    }

    @Test
    public void exitDialogClosesTheApp() throws Exception {
        vehicleProfileSaved();
        MainActivity main = launch();

        // Back on home opens an exit dialog instead of leaving at once.
        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DefaultDialog.TAG) != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DefaultDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is expected to finish home.
        waitFor(main::isFinishing);
    }

    @Test
    public void cancelOnTheAutoConnectionWarningBeforeTheSplashEndsOpensHomeOnce() throws Exception {
        vehicleProfileSaved();
        // Auto connection is turned on so the splash screen shows its warning dialog.
        SettingsHelper.setAutoConnection(app, true);
        // Starts from the package's launch intent, the one the launcher would send.
        android.app.Activity splash = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // Two seconds of main-looper time let the splash screen show the warning before its wait
        // is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Another two seconds let the splash screen's own wait run out after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes each recorded start once. A null second result means home
        // was started once, not twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheNotificationRationaleOnceAfterItIsRecreatedAndWhenItIsDismissedAsksForThePermission() throws Exception {
        vehicleProfileSaved();
        MainActivity first = launch();
        String tag = NotificationsPermissionRationaleDialogFragment.class.getName();
        waitFor(() -> first.getSupportFragmentManager().findFragmentByTag(tag) != null);

        // turning the phone: home is recreated with the rationale showing
        ActivityController<MainActivity> home = ReflectionHelpers.getField(shadowOf(first), "controller");
        MainActivity main = home.recreate().get();
        waitFor(() -> true);
        // The first instance did not request the permission before it was recreated.
        assertNull(shadowOf(first).getLastRequestedPermission());
        // Exactly one rationale after recreation: the restored fragment is not joined by a new
        // one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof NotificationsPermissionRationaleDialogFragment).count());
        DialogFragment rationale = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals("Notifications show the connection state and the daily trip report.",
                ((TextView) rationale.getDialog().findViewById(R.id.tv_message)).getText().toString());
        assertNull(shadowOf(main).getLastRequestedPermission());

        // Dismissing the rationale through its next button is what triggers the permission
        // request.
        rationale.getDialog().findViewById(R.id.tv_next).performClick();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void buyAnAdapterInSettingsOpensTheShopLinkInTheBrowser() throws Exception {
        // A browser activity with an https VIEW filter is registered so the shop link's intent
        // resolves in the shadow package manager.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);
        vehicleProfileSaved();
        MainActivity main = launch();
        click(main, "Settings");
        SettingsActivity settings = next(main);
        click(settings, "Buy an ELM327 adapter");
        BuyAdapterActivity buy = next(settings);

        click(buy, "Where to buy an adapter");
        // Only the started intent is checked; no browser runs.
        Intent link = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link must match this exact string.
        assertEquals("https://www.aliexpress.com/wholesale?SearchText=elm327", link.getDataString());
    }
}
