/*
 * Drives the Settings vehicle profile screens under Robolectric and checks the results in the
 * profile database and the active profile. Each test opens SettingsActivity, clicks the vehicle
 * profile preference to show the profile dialog, and then touches a row, a row's pencil or the
 * create button. The pencil and the create button lead into AutoProfileSettingsActivity, whose
 * save and remove menu items write through DBExpressions. Static state is reset before each test.
 * The helpers poll with waitFor and drain the main looper, so asynchronous loads and saves finish
 * before the asserts run.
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

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.ui.dialog.AutoProfileDialogFragment;
import com.obmeren.obd.ui.viewmodel.EnhancedProfilesAndroidViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Settings → Vehicle profile: the profile dialog, the profile's settings screen and its brand → model picker. */
@RunWith(RobolectricTestRunner.class)
public class VehicleProfileScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Seeds profiles before a screen opens and polls for what a screen saved.
     */
    private final DBExpressions db = new DBExpressions(app);

    /** The dialog instance, the view models' factory and LiveData's executor outlive a test. */
    @Before
    public void forgetSingletons() {
        // With the static instance cleared, each test's dialog is created for its own activity
        // rather than reused from an earlier test.
        ReflectionHelpers.setStaticField(AutoProfileDialogFragment.class, "instance", null);
        // Cleared so that the AndroidViewModelFactory singleton is built again for this test's
        // application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // A plain DefaultTaskExecutor replaces any delegate an earlier test left installed, so
        // LiveData work goes to the main looper that the helpers idle.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
    }

    private AutoProfile saved(String name) {
        // Starts from the default profile that has the OBD standard connection profile, renames it
        // and stores it with "[]" as its second saved value; the returned row id is put back on
        // the profile so tests can compare ids and look the row up later.
        AutoProfile profile = new DefaultVehicleProfile().getDefaultAutoProfileWithObdStandard();
        profile.setName(name);
        profile.setId(db.saveAutoProfile(profile, "[]"));
        return profile;
    }

    private List<String> names() {
        // Returns the names of all stored profiles in the order getAutoProfileList gives them; the
        // delete test compares this against a one-element list.
        return db.getAutoProfileList().stream().map(AutoProfile::getName).collect(Collectors.toList());
    }

    /** Settings → Vehicle profile: the dialog's rows, once its loader has read them. */
    private static ListView profileDialog(SettingsActivity settings, int rows) throws InterruptedException {
        // The fragment in R.id.content is the preference screen that holds the vehicle profile
        // entry.
        PreferenceFragmentCompat shown = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        shown.findPreference(SettingsHelper.ITEM_AUTO_PROFILE_KEY).performClick();
        // The dialog fragment, its Dialog and its list all appear asynchronously, so the wait ends
        // only when the list holds exactly the expected number of rows; any other count keeps it
        // waiting.
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("AutoProfileDialogFragment");
            return dialog != null && dialog.getDialog() != null
                    && ((ListView) dialog.getDialog().findViewById(R.id.lv_auto_profile_dialog)).getCount() == rows;
        });
        // Looked up again after the wait, because the lambda's local cannot be returned.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("AutoProfileDialogFragment");
        return dialog.getDialog().findViewById(R.id.lv_auto_profile_dialog);
    }

    /** Touches the view of the dialog's row (or the row itself) as a finger does. */
    private static void touch(ListView rows, int position, int viewId) {
        // getView with a null convertView inflates a fresh row with the adapter's listeners
        // attached, so the row need not be on screen.
        View row = rows.getAdapter().getView(position, null, rows);
        // A viewId of 0 means the whole row; any other id picks a child view, such as the pencil.
        View target = viewId == 0 ? row : row.findViewById(viewId);
        // The down at time 0 and the up at 50 land on the same point (1, 1), well inside the
        // long-press timeout, so the view treats them as a tap.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click that follows a touch is posted to the main looper, so the looper is idled
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AutoProfileSettingsActivity profileScreen(SettingsActivity settings) throws InterruptedException {
        AutoProfileSettingsActivity screen = next(settings);
        // The title field is only found once the screen's content has been inflated, which is why
        // the helper waits for it.
        waitFor(() -> screen.findViewById(R.id.et_title) != null);
        return screen;
    }

    private static void rename(AutoProfileSettingsActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_title)).setText(name);
    }

    private static int row(ListView rows, String name) {
        // Searches linearly by name and assumes no row order, since a saved profile may be listed
        // before or after the default one.
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((AutoProfile) rows.getAdapter().getItem(i)).getName())) return i;
        }
        // If the name is absent, the test fails with that name in the message instead of getting
        // an index.
        throw new AssertionError(name + " not in the dialog");
    }

    private static void save(AutoProfileSettingsActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_save_item);
        // Idling lets the work posted by the save item run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileChosenInTheDialogBecomesTheActiveOne() throws Exception {
        // Read before any other profile is saved; its id is the baseline checked before and after
        // the tap.
        AutoProfile first = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        AutoProfile golf = saved("Golf");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Two rows: the profile that was active and Golf.
        ListView rows = profileDialog(settings, 2);
        assertEquals(first.getId(), ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId());
        touch(rows, row(rows, "Golf"), 0);
        // Both the id and the name are compared, so the active profile must be the saved Golf row.
        assertEquals(golf.getId(), ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId());
        assertEquals("Golf", ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getName());
    }

    @Test
    public void profileOpenedWithItsPencilIsEditedAndDeleted() throws Exception {
        AutoProfile first = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        AutoProfile polo = saved("Polo");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        ListView rows = profileDialog(settings, 2);
        // The pencil of the Polo row opens Polo's settings screen.
        touch(rows, row(rows, "Polo"), R.id.iv_item_auto_profile_edit);
        AutoProfileSettingsActivity edited = profileScreen(settings);
        assertEquals("Polo", ((EditText) edited.findViewById(R.id.et_title)).getText().toString());
        rename(edited, "Polo GTI");
        save(edited);
        assertTrue(edited.isFinishing());
        // The database write follows the screen's finish, so the new name is polled for.
        waitFor(() -> "Polo GTI".equals(db.getAutoProfile(polo.getId()).getName()));
        // Editing a profile through its pencil leaves the active profile where it was.
        assertEquals(first.getId(), ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId());

        // The dialog is opened again on the same settings activity and still lists two rows, now
        // with the new name.
        rows = profileDialog(settings, 2);
        touch(rows, row(rows, "Polo GTI"), R.id.iv_item_auto_profile_edit);
        AutoProfileSettingsActivity deleted = profileScreen(settings);
        shadowOf(deleted).clickMenuItem(R.id.menu_remove_item);
        // The remove item asks for confirmation; pressing the positive button of the latest alert
        // dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(deleted::isFinishing);
        // getAutoProfile returning null is taken to mean the row is gone.
        waitFor(() -> db.getAutoProfile(polo.getId()) == null);
        // Only the profile that was active at the start remains.
        assertEquals(List.of(first.getName()), names());
    }

    @Test
    public void newProfileIsSavedOnlyWithAConnectionProfilePickedByBrandAndModel() throws Exception {
        // Called only for its effect before the settings screen opens; the dialog below is then
        // expected to list exactly one row.
        ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = profileDialog(settings, 1);
        ((View) rows.getParent()).findViewById(R.id.btn_auto_profile_create_profile).performClick();
        // The create button sits beside the list in the dialog's layout, so it is found through
        // the list's parent.
        AutoProfileSettingsActivity created = profileScreen(settings);
        rename(created, "Niva");

        // The first save happens before any brand or model is picked: the screen must stay open
        // and the database must still hold only the one profile.
        save(created);
        assertFalse(created.isFinishing());
        assertEquals(1, names().size());

        created.findViewById(R.id.tv_enhanced_profile).performClick();
        // Peeking leaves the start request queued for next below, and the intent is kept so the
        // picker's result can be delivered back with it.
        Intent pick = shadowOf(created).peekNextStartedActivityForResult().intent;
        AutoProfileActivity profiles = next(created);
        waitFor(() -> texts(profiles.getWindow().getDecorView()).contains("Other"));
        // The same ViewModelStore owner returns the activity's own view model instance, so the
        // test can wait on its data.
        EnhancedProfilesAndroidViewModel brands = new ViewModelProvider(profiles).get(EnhancedProfilesAndroidViewModel.class);
        // Waited for so that the brand's model list exists before "Other" is clicked.
        waitFor(() -> brands.getEnhanceProfileNamesByBrandAsync("Other") != null);
        click(profiles, "Other");
        waitFor(() -> texts(profiles.getWindow().getDecorView()).contains("OBD-2 Standard"));
        click(profiles, "OBD-2 Standard");
        click(profiles, "OK");
        // The picker's result code and intent are handed to the profile screen by hand, paired
        // with the request intent peeked above.
        shadowOf(created).receiveResult(pick, shadowOf(profiles).getResultCode(), shadowOf(profiles).getResultIntent());
        // The screen shows the pick as the brand and the model joined by " : ".
        waitFor(() -> texts(created.getWindow().getDecorView()).contains("Other : OBD-2 Standard"));

        save(created);
        assertTrue(created.isFinishing());
        waitFor(() -> names().contains("Niva"));
        AutoProfile niva = db.getAutoProfileList().stream().filter(p -> "Niva".equals(p.getName())).findFirst().get();
        assertEquals("Other", niva.getBrand());
        assertEquals("OBD-2 Standard", niva.getEnhancedProfileName());
        // The expected connection commands come with the picked model; the Java literal holds
        // backslash-n pairs, not newlines.
        assertEquals("ATE0\\nATS0\\nATM0\\nATAT1\\n", niva.getConnectionProfileString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void plusOfEachRowRaisesItsValueByItsStepAndIsSaved() throws Exception {
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = profileDialog(settings, 1);
        touch(rows, 0, R.id.iv_item_auto_profile_edit);
        AutoProfileSettingsActivity screen = profileScreen(settings);
        // "Engine capacity, l" appears twice, so its plus is pressed twice; each other row is
        // pressed once.
        for (String title : List.of("Engine capacity, l", "Engine capacity, l", "Weight, kg", "Correction factor", "Max trip idle, min")) {
            ArrayList<View> found = new ArrayList<>();
            // Only the first view matching each title is used, and the btn_up pressed is the one
            // inside that view's parent row.
            screen.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent()).findViewById(R.id.btn_up).performClick();
        }

        save(screen);
        // Max trip idle is the last row pressed, so its saved value serves as the signal that the
        // save has landed before the others are read.
        waitFor(() -> db.getAutoProfile(profile.getId()).getMaxTripIdle() == 11);
        AutoProfile saved = db.getAutoProfile(profile.getId());
        // The expected 1.8, 1310, 1.1 and 11 are the default profile's values after the presses
        // above.
        assertEquals(1.8f, saved.getCapacity(), 0.001f);
        assertEquals(1310f, saved.getWeight(), 0.001f);
        assertEquals(1.1f, saved.getCorrectionFactor(), 0.001f);
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void switchesFlippedBeforeTheirRowsScrollAwayAndBackAreKeptAndSaved() throws Exception {
        // a short window (e.g. split screen) shows about one row, so rows scrolled away are rebound
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        // The original flags are kept so the expected values are their negations, whatever the
        // defaults are.
        boolean tripFlag = profile.isSaveTrip();
        boolean groupFlag = profile.isUseGroupRequestCommand();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = profileDialog(settings, 1);
        touch(rows, 0, R.id.iv_item_auto_profile_edit);
        AutoProfileSettingsActivity screen = profileScreen(settings);
        rename(screen, "Flipped");
        RecyclerView list = screen.findViewById(R.id.rv_auto_profile);
        // The asserts below pair row 1 with the group-request switch and the last row with the
        // save-trip switch.
        int last = list.getAdapter().getItemCount() - 1;

        // Row 1 is flipped while it is visible, and the drag then scrolls it out of view before
        // the last row is flipped.
        flagOfRow(list, 1).performClick();
        drag(list, 1);
        flagOfRow(list, last).performClick();
        drag(list, -1);
        // After the drag back to the start, row 1 has been rebound, yet it must still show the
        // flipped value.
        assertEquals(!groupFlag, flagOfRow(list, 1).isChecked());
        drag(list, 1);
        assertEquals(!tripFlag, flagOfRow(list, last).isChecked());

        save(screen);
        // The new name is polled as the sign that the save has been written.
        waitFor(() -> "Flipped".equals(db.getAutoProfile(profile.getId()).getName()));
        assertEquals(!tripFlag, db.getAutoProfile(profile.getId()).isSaveTrip());
        assertEquals(!groupFlag, db.getAutoProfile(profile.getId()).isUseGroupRequestCommand());
    }

    private static CompoundButton flagOfRow(RecyclerView list, int position) {
        // Only a position with a bound holder can be looked up, so callers ask only for rows the
        // preceding drag has brought into view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sch_flag);
    }

    /** Drags the list to its end (1) or its start (-1) as a finger does, a little at a time. */
    private static void drag(RecyclerView list, int direction) {
        // The loop stops once canScrollVertically reports the end in that direction.
        while (list.canScrollVertically(direction)) {
            // Steps of 40 px, with an idle after each, let the RecyclerView recycle and rebind
            // rows along the way instead of jumping once.
            list.scrollBy(0, 40 * direction);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
