/*
 * Robolectric tests that drive the data-recording screen through its real views: choosing
 * parameters, opening a stored recording from the Records tab, charting its values and exporting
 * them as CSV. Each test starts with `forgetSingletons`, which clears statics left by earlier
 * tests. Tests that need data first seed the content provider through `recording`. They then open
 * the screen and poll it with `waitFor`, because lists and files are filled off the main thread.
 * All times come from the fixed `start`, so the date label the screen shows can be rebuilt with
 * `formatDateTime` and found by its text.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.Contract;
import com.obmeren.obd.data.database.parser.ParserModel;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.ui.fragments.SelectedParamsToRecordFragment;
import com.obmeren.obd.ui.viewmodel.DataRecordingViewModel;
import com.obmeren.obd.util.format.DateFormatterKt;
import com.obmeren.obd.util.recording.DataRecordingFormatterKt;
import com.obmeren.obd.util.recording.DataRecordingManager;
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.util.recording.repository.RecordingRepository;
import com.obmeren.obd.util.recording.repository.RecordingValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataRecordingActivityTest {

    /**
     * The application is shared by every helper; its content resolver and files dir hold what the
     * screen reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance, so the recording rows and the stored selection are filed under
     * the same profile id that the screen uses.
     */
    private final String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
    /**
     * A fixed epoch-millisecond instant, so dates and times on screen are the same in every run;
     * every recording spans `start` to `start + 60_000`, one minute.
     */
    private final long start = 1_700_000_000_000L;

    /**
     * The view models' factory, LiveData's executor and FileProvider's roots (an earlier test's
     * files dir) are kept from an earlier test otherwise.
     */
    @Before
    public void forgetSingletons() {
        // With the cached factory cleared, the next `ViewModelProvider` builds a new one bound to
        // this test's application rather than a previous one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Replaces any delegate an earlier test installed, so LiveData posts go to this test's
        // main looper.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * `setup()` runs create, start, resume and visible, so the returned screen is laid out and its
     * first fragment attached.
     */
    private DataRecordingActivity open() {
        return Robolectric.buildActivity(DataRecordingActivity.class, DataRecordingActivity.getStartIntent(app)).setup().get();
    }

    /**
     * Depth-first, pre-order walk that adds the root itself when its id matches, so results come
     * in view-tree order and index 0 is the first match in layout.
     */
    private static void views(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * Returns an empty list while nothing with the id exists yet, which lets `waitFor` conditions
     * simply test `isEmpty()` or `size()`.
     */
    private static List<View> views(DataRecordingActivity activity, int id) {
        List<View> found = new ArrayList<>();
        views(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    /** A recording of the trip that started at start: the given commands, three values each, a second apart. */
    private List<String> recording(int commands) throws Exception {
        // Names are collected in command order, so `names.get(c)` is the label of the c-th
        // command's row on screen.
        List<String> names = new ArrayList<>();
        List<RecordingCommandValuesModel> values = new ArrayList<>();
        // Needs `commands` no larger than this list. Command c gets values 10c, 10c+1, 10c+2 at
        // `start`, `start + 1000` and `start + 2000`; for c = 1 that is 10, 11, 12.
        List<ObdCommand> list = new ArrayList<>(new DataRecordingManager().createLiveDataCommandList());
        for (int c = 0; c < commands; c++) {
            List<RecordingValue> data = new ArrayList<>();
            for (int i = 0; i < 3; i++) data.add(new RecordingValue(null, 10 * c + i, start + 1000 * i));
            // The id comes from `selectionCommandCreateId`, the same function the screen uses, so
            // the stored values match the parameters it lists.
            values.add(new RecordingCommandValuesModel(DataRecordingFormatterKt.selectionCommandCreateId(list.get(c)), data, profile));
            names.add(list.get(c).getCommandName(app));
        }
        // The date row is what the Records tab lists; without it the values below would have no
        // entry to open.
        new RecordingRepository().saveRecordingDate(start, start + 60_000, profile);
        // the rows the recording writes (Robolectric's AsyncQueryHandler would skip its batch insert)
        ArrayList<ContentProviderOperation> rows = new ArrayList<>();
        for (ContentValues row : new ParserModel().parsRecordingCommandValuesToContentValue(values)) {
            rows.add(ContentProviderOperation.newInsert(Contract.RecordingCommandValues.CONTENT_URI).withValues(row).build());
        }
        // `applyBatch` inserts synchronously, so the rows are in the provider before the screen
        // queries them.
        app.getContentResolver().applyBatch(Contract.RecordingCommandValues.CONTENT_URI.getAuthority(), rows);
        return names;
    }

    /** Opens the screen, then on the Records tab the recording, and returns the screen. */
    private DataRecordingActivity openRecording() throws InterruptedException {
        // Shows the same label the screen builds from the saved start and end, so the text search
        // finds exactly this recording.
        DataRecordingActivity activity = open();
        String date = DateFormatterKt.formatDateTime(start, start + 60_000);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(date));
        click(activity, date);
        // The selected-params list only exists once the recording's detail has replaced the
        // Records list, which marks the click as done.
        waitFor(() -> !views(activity, R.id.rv_selected_params).isEmpty());
        return activity;
    }

    @Test
    public void parametersAreChosenForRecording() throws Exception {
        DataRecordingActivity activity = open();
        // Waits for at least two checkboxes, since parameter rows are bound asynchronously.
        waitFor(() -> views(activity, R.id.chb_select).size() >= 2);
        views(activity, R.id.chb_select).get(0).performClick();
        views(activity, R.id.chb_select).get(1).performClick();
        // The chosen ids are written into the active profile's recording commands, so two taps on
        // different rows give a set of two.
        waitFor(() -> ActiveVehicleProfile.getInstance().getRecordingCommands().getCommandIdSet().size() == 2);

        // a second tap on a chosen parameter takes it out again
        views(activity, R.id.chb_select).get(0).performClick();
        waitFor(() -> ActiveVehicleProfile.getInstance().getRecordingCommands().getCommandIdSet().size() == 1);
        // The view model's selection must agree with the profile after the removal.
        assertEquals(1, new ViewModelProvider(activity).get(DataRecordingViewModel.class).getSelectedCommand().size());
    }

    @Test
    public void aParameterChosenJustBeforeLeavingIsKept() throws Exception {
        // The controller is kept so the lifecycle can be ended by hand right after the tap.
        ActivityController<DataRecordingActivity> screen = Robolectric.buildActivity(DataRecordingActivity.class, DataRecordingActivity.getStartIntent(app)).setup();
        waitFor(() -> !views(screen.get(), R.id.chb_select).isEmpty());
        views(screen.get(), R.id.chb_select).get(0).performClick();
        // Destroyed without waiting, so whatever stores the choice must run by the time teardown
        // finishes.
        screen.pause().stop().destroy();
        RecordingCommandsModel stored = new RecordingRepository().getRecordingCommands(app, profile);
        // A null result counts as zero chosen, so a missing store fails the equality check instead
        // of throwing.
        assertEquals(1, stored == null ? 0 : stored.getCommandIdSet().size());
    }

    @Test
    public void aRecordingIsBrowsedFromItsDateToItsValuesAndCharts() throws Exception {
        // Two commands give two rows whose names must both appear before anything is tapped.
        List<String> names = recording(2);
        DataRecordingActivity activity = openRecording();
        waitFor(() -> texts(activity.getWindow().getDecorView()).containsAll(names));

        // Only the second parameter is selected, so exactly one chart, labelled with its name, is
        // expected.
        click(activity, names.get(1));
        click(activity, "Show");
        waitFor(() -> {
            List<View> charts = views(activity, R.id.rv_charts);
            // The chart list is looked up anew on each poll, because it only exists after "Show"
            // swaps the view.
            return !charts.isEmpty() && ((RecyclerView) charts.get(0)).getAdapter().getItemCount() == 1;
        });
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(names.get(1)));
        // The unselected first parameter must not be charted.
        assertFalse(texts(activity.getWindow().getDecorView()).contains(names.get(0)));
    }

    @Test
    public void aParameterWithOneValueIsChartedBesideTheOthers() throws Exception {
        // The first command has three values, at `start`, `start + 1000` and `start + 2000`; the
        // second is then added by hand with a single value.
        List<String> names = recording(1);
        // the second parameter got one value only, a second after the first one's first
        ObdCommand second = new ArrayList<>(new DataRecordingManager().createLiveDataCommandList()).get(1);
        // Value 5 at `start + 1000` shares only one timestamp with the first command.
        RecordingCommandValuesModel one = new RecordingCommandValuesModel(DataRecordingFormatterKt.selectionCommandCreateId(second),
                List.of(new RecordingValue(null, 5f, start + 1000)), profile);
        ArrayList<ContentProviderOperation> rows = new ArrayList<>();
        for (ContentValues row : new ParserModel().parsRecordingCommandValuesToContentValue(List.of(one))) {
            rows.add(ContentProviderOperation.newInsert(Contract.RecordingCommandValues.CONTENT_URI).withValues(row).build());
        }
        // Inserted synchronously like the rows in `recording`, before the screen is opened.
        app.getContentResolver().applyBatch(Contract.RecordingCommandValues.CONTENT_URI.getAuthority(), rows);
        names.add(second.getCommandName(app));
        DataRecordingActivity activity = openRecording();
        waitFor(() -> texts(activity.getWindow().getDecorView()).containsAll(names));

        click(activity, names.get(0));
        click(activity, names.get(1));
        click(activity, "Show");
        waitFor(() -> {
            List<View> charts = views(activity, R.id.rv_charts);
            // Two charts: the parameter with only one value still gets its own chart next to the
            // three-value one.
            return !charts.isEmpty() && ((RecyclerView) charts.get(0)).getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void aRecordingIsExportedAsCsv() throws Exception {
        List<String> names = recording(2);
        DataRecordingActivity activity = openRecording();
        // The export is expected in the app's files dir under this name, the same file the share
        // Uri below points to.
        File csv = new File(app.getFilesDir(), "recoding_command.csv");

        click(activity, "Export CSV");
        // Polls with `peek`, which leaves the intent queued, and only then takes it with
        // `getNextStartedActivity`.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        // The Uri is the FileProvider form of the file above: the provider's authority, then the
        // path name, then the file name.
        assertEquals(Uri.parse("content://com.obmeren.obd.dashtest.fileprovider/files/recoding_command.csv"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a header and one row per time, with each command's value in its own column
        List<String> rows = Files.readAllLines(csv.toPath());
        // Four lines: a header and one row for each of the three shared times (`start`, `+1000`,
        // `+2000`), since both commands have values at the same times.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("time,") && rows.get(0).contains(names.get(0)) && rows.get(0).contains(names.get(1)));
        // Each data row has a time with milliseconds, then one non-empty value per command, each
        // followed by a comma, including the last.
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3},[^,]+,[^,]+,"));
    }

    @Test
    public void anExportLeftByTurningTheScreenLeavesNoLoadingBar() throws Exception {
        recording(2);
        // Built by hand rather than through `openRecording`, because `recreate()` needs the
        // controller.
        ActivityController<DataRecordingActivity> screen = Robolectric.buildActivity(DataRecordingActivity.class, DataRecordingActivity.getStartIntent(app)).setup();
        String date = DateFormatterKt.formatDateTime(start, start + 60_000);
        waitFor(() -> texts(screen.get().getWindow().getDecorView()).contains(date));
        click(screen.get(), date);
        waitFor(() -> !views(screen.get(), R.id.rv_selected_params).isEmpty());

        // the screen is turned before the export's report comes
        click(screen.get(), "Export CSV");
        // The activity is rebuilt while the export may still be running, so the export's result
        // may reach only the view model, not the old fragment.
        screen.recreate();
        waitFor(() -> !views(screen.get(), R.id.rv_selected_params).isEmpty());
        // Twenty rounds of 50 ms real time for the background export, each followed by 100 ms of
        // main-looper time so its posted result is run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the export's loading flag, kept by the view model across the turn, is cleared
        assertEquals(Boolean.FALSE, selectedParams(screen.get().getSupportFragmentManager().getFragments())
                .getShareDataRecordingViewModel().getProgressIndicatorValueLiveData().getValue());
    }

    /**
     * Searches child fragment managers recursively, because the fragment may be nested inside
     * another fragment; returns null when no such fragment is attached.
     */
    private static SelectedParamsToRecordFragment selectedParams(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SelectedParamsToRecordFragment) return (SelectedParamsToRecordFragment) fragment;
            SelectedParamsToRecordFragment found = selectedParams(fragment.getChildFragmentManager().getFragments());
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void anEmptyRecordingShowsNoChartsAndExportsNothing() throws Exception {
        // Only the date is saved, so the recording opens but lists no parameter values.
        new RecordingRepository().saveRecordingDate(start, start + 60_000, profile);
        DataRecordingActivity activity = openRecording();

        click(activity, "Show");
        // With nothing selected, "Show" only warns and draws no charts.
        assertEquals("Select at least one parameter", ShadowToast.getTextOfLatestToast());
        click(activity, "Export CSV");
        // Gives a background export the same time the turned-screen test allows, so the checks
        // below are not made too early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(app.getFilesDir(), "recoding_command.csv").exists());
    }
}
