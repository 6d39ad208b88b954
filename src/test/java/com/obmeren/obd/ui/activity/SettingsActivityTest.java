/*
 * Drives the settings screen through Robolectric the way a user would and checks that each choice
 * is stored and changes what the app shows. Each test builds a SettingsActivity, either at its
 * root or at a sub-screen through settingsAt. It then finds a preference with pref, opens the
 * preference's dialog with prefDialog, and answers it with choose or type. Every helper idles the
 * main looper after acting, so fragment transactions, dialogs and change listeners have run before
 * the next lookup or assertion.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.units.Temperature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The settings screen as the dashboard opens it: at a sub-screen, with extras to go back with. */
    private static SettingsActivity settingsAt(String screen, Bundle openActivity) {
        // ARG_PREFERENCE_ROOT is the key PreferenceFragmentCompat reads to open at the preference
        // screen with that key. A null openActivity is passed on as a null extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, screen)
                .putExtra(SettingsHelper.ARGS_KEY_OPEN_ACTIVITY, openActivity);
        // setup() takes the activity through create, start and resume, so its preference fragment
        // is attached before the helper returns.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Preference pref(SettingsActivity settings, String key) {
        // Idling first lets a pending fragment replacement, such as a sub-screen opened by a
        // click, commit. The lookup in R.id.content then sees the screen now shown rather than the
        // one before it, and yields null when that screen has no preference with the key.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat shown = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        return shown.findPreference(key);
    }

    private static DialogFragment prefDialog(SettingsActivity settings, Preference preference) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // PreferenceFragmentCompat shows a dialog preference's dialog as a DialogFragment under
        // this tag. The result is null if the click opened no dialog.
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
    }

    /** Taps the entry in the list preference's dialog. */
    private static void choose(SettingsActivity settings, Preference list, String entry) {
        ListView items = ((androidx.appcompat.app.AlertDialog) prefDialog(settings, list).getDialog()).getListView();
        // The entry's position among the visible entries is the list row to tap. An entry that is
        // not offered gives -1.
        int index = Arrays.asList(((ListPreference) list).getEntries()).indexOf(entry);
        // Tapping a row makes the list dialog take that entry's value and close, and this runs the
        // preference's change listener.
        items.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the text preference's dialog and presses OK. */
    private static void type(SettingsActivity settings, Preference field, String text) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) prefDialog(settings, field).getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        // Pressing OK hands the text to the preference's change listener. A listener that refuses
        // it leaves the stored value as it was, which the port check relies on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitSystemChosenInTheUnitsScreenRewritesEveryUnitAndValuesAreShownInIt() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Units");
        // The session is cleared and set up again for a single ECU at 7E8, so the command below
        // parses its reply under a known protocol.
        Session.clean();
        Session.init(app, "test", ObdProtocol.ISO_15765_4_CAN, new Ecu[]{new Ecu("7E8")});
        EngineCoolantTemperatureCommand command = new EngineCoolantTemperatureCommand();
        // The reply comes from in-memory streams. Before any unit is chosen, the result formats as
        // 50°C.
        command.run(new ByteArrayInputStream("7E8 03 41 05 5A\r\r>".getBytes()), new ByteArrayOutputStream());
        assertEquals("50°C", command.getFormattedResult(app));

        // Choosing the American template also rewrites the temperature unit. The same reading of
        // 50 becomes 50 × 9 / 5 + 32 = 122 °F, and the temperature row's summary shows the new
        // symbol.
        choose(settings, pref(settings, SettingsHelper.PREF_UNITS_TEMPLATE), "American");
        assertEquals(Temperature.F, SettingsHelper.getTemperatureUnit(app));
        assertEquals(Temperature.F.getSymbol(app), pref(settings, SettingsHelper.PREF_UNIT_TEMPERATURE).getSummary());
        assertEquals("122" + Temperature.F.getSymbol(app), command.getFormattedResult(app));

        // Setting the temperature row alone back to Celsius returns the reading to 50°C, so a
        // single unit can still be changed after a template.
        choose(settings, pref(settings, SettingsHelper.PREF_UNIT_TEMPERATURE), Temperature.CELSIUS.getSymbol(app));
        assertEquals("50°C", command.getFormattedResult(app));
    }

    @Test
    public void wifiConnectionTypeEnablesTheAdapterAddressAndAPortThatIsNoNumberIsRefused() throws Exception {
        SettingsActivity settings = settingsAt(SettingsHelper.ITEM_CONNECTION_KEY, null);
        assertEquals("Connection", settings.getSupportActionBar().getTitle());
        assertFalse(pref(settings, SettingsHelper.PREF_WIFI_IP_KEY).isEnabled());

        // Picking Wi-Fi enables the address and port fields and disables the Bluetooth device
        // list, so which fields can be edited follows the connection type.
        choose(settings, pref(settings, SettingsHelper.CONNECTION_LIST_KEY), "Wi-Fi");
        assertEquals(SettingsHelper.CONNECTION_TYPE_WIFI, SettingsHelper.getConnectionType(app));
        assertTrue(pref(settings, SettingsHelper.PREF_WIFI_PORT_KEY).isEnabled());
        assertFalse(pref(settings, SettingsHelper.BLUETOOTH_LIST_KEY).isEnabled());

        type(settings, pref(settings, SettingsHelper.PREF_WIFI_IP_KEY), "127.0.0.1");
        // The space means the text is not a whole number, so it is refused with a toast. The
        // stored port stays 35000, while the address typed just before is kept.
        type(settings, pref(settings, SettingsHelper.PREF_WIFI_PORT_KEY), "35 001");
        assertEquals("The port must be a whole number", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1:35000", SettingsHelper.getWifiIp(app) + ":" + SettingsHelper.getWifiPort(app));
        // A plain number is accepted, stored as a string and shown as the field's summary.
        type(settings, pref(settings, SettingsHelper.PREF_WIFI_PORT_KEY), "35001");
        assertEquals("35001", SettingsHelper.getWifiPort(app));
        assertEquals("35001", pref(settings, SettingsHelper.PREF_WIFI_PORT_KEY).getSummary());
    }

    @Test
    public void deletingTheLogFilesRemovesBothAndSaysSoOrThatItFailed() throws Exception {
        File cmdLog = new File(app.getFilesDir(), "obd_logs.txt");
        File recLog = new File(app.getFilesDir(), "obd_rec_logs.txt");
        try (FileWriter w = new FileWriter(cmdLog)) { w.write("ATZ"); }
        try (FileWriter w = new FileWriter(recLog)) { w.write("010C"); }
        SettingsActivity settings = settingsAt(SettingsHelper.ITEM_CONNECTION_KEY, null);

        pref(settings, SettingsHelper.ITEM_DELETE_LOG_FILE).performClick();
        assertFalse(cmdLog.exists() || recLog.exists());
        assertEquals("The log files were deleted", ShadowToast.getTextOfLatestToast());
        // Both files are already gone, so the second delete reports failure; the message depends
        // on whether deleting succeeded.
        pref(settings, SettingsHelper.ITEM_DELETE_LOG_FILE).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetDashboardBringsBackTheDefaultGaugesAndReopensTheDashboard() throws Exception {
        // Non-empty positions and a false load flag are set first, so the reset visibly clears the
        // one and raises the other.
        Settings.getInstance(app).setSelectedParamPositionsForDashboard("0:3,1:5");
        DefaultGaugesCreator.setLoadDefaultGauge(false);
        Bundle dashboard = new Bundle();
        // The bundle names the activity to return to, and the action of the reopening intent ends
        // with this name.
        dashboard.putString("EXTRA_ACTIVITY_NAME", "DashBoardActivity");
        SettingsActivity settings = settingsAt(SettingsHelper.ITEM_DASHBOARD, dashboard);
        assertEquals("Dashboard", settings.getSupportActionBar().getTitle());

        // The reset asks for confirmation, and only its positive button performs it.
        pref(settings, SettingsHelper.ITEM_RESET_DASHBOARD).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes once it has reset, so the test waits for that before reading the
        // stored state.
        waitFor(settings::isFinishing);
        assertEquals("", Settings.getInstance(app).getSelectedParamPositionsForDashboard());
        assertTrue(DefaultGaugesCreator.isLoadDefaultGauges());
        assertTrue(DefaultTripGaugesCreator.isLoadDefaultTripGauges());
        // The dashboard is started by action with FLAG_ACTIVITY_CLEAR_TOP, so activities above an
        // existing dashboard are cleared.
        Intent reopened = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.obmeren.obd.intent.action.open.activity.DashBoardActivity", reopened.getAction());
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tripSavingFollowsTheActiveProfileAndKeepsTheChosenReportsWhileOff() throws Exception {
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pref(settings, SettingsHelper.ITEM_TRIP_LOG).performClick();
        SwitchPreference save = (SwitchPreference) pref(settings, SettingsHelper.ENABLE_SAVE_TRIP_LOGS);
        SwitchPreference weekly = (SwitchPreference) pref(settings, SettingsHelper.ENABLE_WEEKLY_TRIP_LOGS);
        assertTrue(save.isChecked() && weekly.isChecked());

        // Weekly is switched off before saving is, so its off state is the choice that has to
        // survive.
        weekly.performClick();
        save.performClick();
        // The flag is polled back from the profile's database row until it turns false, rather
        // than asserted the moment the click returns.
        waitFor(() -> !new DBExpressions(app).getAutoProfile(profile.getId()).isSaveTrip());
        // While saving is off, the daily switch shows unchecked. Its stored choice is still kept,
        // as the next steps prove.
        assertFalse(((SwitchPreference) pref(settings, SettingsHelper.ENABLE_DAILY_TRIP_LOGS)).isChecked());
        save.performClick();
        waitFor(() -> new DBExpressions(app).getAutoProfile(profile.getId()).isSaveTrip());
        // Turning saving back on restores daily and annual reports and leaves weekly off, as it
        // was chosen before.
        assertTrue(SettingsHelper.getEnabledDailyTripLogs(app) && SettingsHelper.getEnabledAnnualTripLogs(app));
        assertFalse(SettingsHelper.getEnabledWeeklyTripLogs(app));
    }
}
