/*
 * Shows logged trips for a chosen date range in two swipeable pages, a report page and a log page,
 * and lets the user share a screenshot of them. The WorkerDate handles clicks on the two date
 * fields and calls back with a new date, and the RangeDateWorkerWrapper applies menu picks and an
 * optional "dateRange" intent extra. Each change restarts one TripLoader with the current from/to
 * strings. Its result is pushed into the pager adapter, and the date fields are rewritten. Both
 * the back key and the remove menu item go first to the page fragments, which can handle or veto
 * them.
 */
package com.obmeren.obd.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;
import com.obmeren.obd.adapter.TripRecyclerViewAdapter;
import com.obmeren.obd.adapter.TripsPagerAdapter;
import com.obmeren.obd.adapter.TripsReportRecyclerViewAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.fragments.TripLogFragment;
import com.obmeren.obd.fragments.TripReportFragment;
import com.obmeren.obd.loader.TripLoader;
import com.obmeren.obd.model.WorkerDate;
import com.obmeren.obd.model.trip.DateRange;
import com.obmeren.obd.model.trip.RangeDateWorkerWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.format.DateFormatterKt;
import com.obmeren.obd.util.format.TripDateFormatterKt;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripLogActivity extends BaseAdActivity implements
        LoaderManager.LoaderCallbacks<List<TripModel>>,
        TripRecyclerViewAdapter.OnChangeModeListener {

    /**
     * One loader id is used for every query, so each restartLoader drops the earlier query for the
     * old dates instead of running two at once.
     */
    private static final int LOADER_ID = 31;

    // UI
    private EditText etDateFirst;
    private EditText etDateLast;
    private DashboardViewPage vpTrips;
    private TabLayout tabLayout;
    private ImageView ivAbout;

    //data
    private TripsPagerAdapter adapter;
    /**
     * Gets the same WorkerDate, so a range picked from the menu or the intent updates the dates
     * the loader reads in getDates.
     */
    private RangeDateWorkerWrapper dateRangeWorker;
    private WorkerDate workerDate;

    /**
     * Kept from onCreateOptionsMenu so onChangeMode can show or hide the remove item later.
     */
    private Menu menu;

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.text_trip_log);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_log);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //init data
        adapter = new TripsPagerAdapter(getSupportFragmentManager(), intiTrips());
        // Each date change reloads trips for the whole first/last pair from getDates, not just the
        // date that was picked.
        workerDate = new WorkerDate() {
            @Override
            public void onDateUpdate(Calendar calendar) {
                getSupportLoaderManager().restartLoader(LOADER_ID, getDates(), TripLogActivity.this);
            }
        };
        dateRangeWorker = new RangeDateWorkerWrapper(workerDate);

        // The range is applied before initView so the date fields show the requested range on
        // first draw; an empty, unknown (nun) or missing name keeps the default range.
        if (getIntent() != null) {
            String range = getIntent().getStringExtra("dateRange");
            if (range != null && !range.isEmpty()) {
                DateRange dateRange = DateRange.getDateRangeByName(range);
                if (!dateRange.equals(DateRange.nun)) {
                    dateRangeWorker.setDateRange(dateRange);
                }
            }
        }

        initView();
        initAdBanner();
        // The first load runs here; later loads come only from date changes.
        getSupportLoaderManager().restartLoader(LOADER_ID, getDates(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_action_bar_trip_log, menu);
        // The remove item stays hidden until a page reports edit mode through onChangeMode.
        menu.findItem(R.id.menu_remove_items).setVisible(false);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item goes to the date-range wrapper first, so range items are handled there
        // and also reach the switch and super.
        dateRangeWorker.itemSelected(item);

        switch (item.getItemId()) {

            case R.id.menu_remove_items:

                if (adapter != null) {
                    // The fragment on the visible page decides whether removal happened; the pager
                    // is refreshed only when it returns true.
                    Fragment fr = adapter.getItem(vpTrips.getCurrentItem());

                    if (fr instanceof OnActionBarClickListener
                            && ((OnActionBarClickListener) fr).clickRemoveItem()) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Swiping is turned back on after a remove, matching onChangeMode(false), which
                // also leaves edit mode.
                vpTrips.enabledSwipe(true);
                break;
            case R.id.menu_share_screen:

                // Without the storage permission this only asks for it and returns false, so
                // sharing happens on a later tap once the permission is granted.
                if (getStoragePermission()) {
                    FirebaseEvent.logEvent(FirebaseEvent.LogEvent.trip_share);

                    Bitmap b = takeScreenShot();
                    if (b != null) {
                        // The screenshot is saved to the shared image store first, and the content
                        // Uri it returns is what the share intent sends.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "TripsLogScreen", null));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share"));
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The about dialog keeps showing on each resume until one of its listeners clears this
        // flag.
        if (Settings.getInstance(this).isTripLogToShowAboutDialog()) {
            showAboutDialog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // If no page fragment handles back, the activity finishes; if several do, the last one in
        // adapter order decides.
        boolean isExit = true;
        if (adapter != null) {
            for (Fragment fr : adapter.getTripsPagers()) {
                if (fr instanceof OnClickBackListener) {
                    isExit = ((OnClickBackListener) fr).onBackPressed();
                }
                adapter.notifyDataSetChanged();
            }
        }

        if (isExit) {
            finish();
        }
    }

    @Override
    public void onChangeMode(boolean isEditMode) {

        // In edit mode the remove item is shown and paging is locked, so the selection stays on
        // one page.
        menu.findItem(R.id.menu_remove_items).setVisible(isEditMode);
        vpTrips.enabledSwipe(!isEditMode);
    }

    public interface OnActionBarClickListener {
        boolean clickRemoveItem();
    }

    /**
     * The list order sets the tab order: the report page is index 0 and the log page is index 1.
     */
    private ArrayList<Fragment> intiTrips() {
        final ArrayList<Fragment> data = new ArrayList<>(2);

        final TripReportFragment tripsPageFragment = TripReportFragment.getInstance();
        data.add(tripsPageFragment);
        TripLogFragment tripLogPageFragment = TripLogFragment.getInstance();
        data.add(tripLogPageFragment);

        return data;
    }

    @Override
    public Loader<List<TripModel>> onCreateLoader(int id, Bundle args) {
        // Fragments that listen for earlier-trip loads get the same from/to bundle the loader
        // receives.
        if(adapter != null) {
            for (Fragment fr : adapter.getTripsPagers()) {
                if (fr instanceof TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener) {
                    ((TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener) fr).setDate(this, args);
                }
            }
        }

        return new TripLoader<>(this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<TripModel>> loader, List<TripModel> data) {

        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        // The stored view date-time strings are turned into milliseconds and then formatted again
        // as dates for display.
        long firstTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(workerDate.getViewDateFirst());
        etDateFirst.setText(DateFormatterKt.formatDate(firstTime));

        long lastTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(workerDate.getViewDateLast());
        etDateLast.setText(DateFormatterKt.formatDate(lastTime));
    }

    @Override
    public void onLoaderReset(Loader<List<TripModel>> loader) {
        // Nothing to do
    }


    private void initView() {
        etDateFirst = findViewById(R.id.et_date_from);
        etDateLast =  findViewById(R.id.et_date_to);
        vpTrips =  findViewById(R.id.vp_trips);
        tabLayout =  findViewById(R.id.tab_page);
        ivAbout = findViewById(R.id.iv_ic_about);

        // The date fields cannot take focus, so no keyboard appears and a tap goes only to the
        // WorkerDate click listener.
        etDateFirst.setFocusable(false);
        etDateLast.setFocusable(false);
        etDateFirst.setFocusableInTouchMode(false);
        etDateLast.setFocusableInTouchMode(false);

        etDateFirst.setText(TripDateFormatterKt.reformatViewDateTimeToViewDate(workerDate.getViewDateFirst()));
        etDateLast.setText(TripDateFormatterKt.reformatViewDateTimeToViewDate(workerDate.getViewDateLast()));

        vpTrips.setAdapter(adapter);

        // The tabs take their titles and selection from the pager and follow it when it changes.
        tabLayout.setupWithViewPager(vpTrips, true);
        etDateFirst.setOnClickListener(workerDate);
        etDateLast.setOnClickListener(workerDate);
        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });
    }

    private void showAboutDialog() {
        // Both the OK button and the dismiss callback clear the show flag, so any way of closing
        // stops the dialog from coming back on resume.
        DialogHelper.showOkDialog(getSupportFragmentManager(),
                getResources().getString(R.string.text_trip_log),
                getResources().getString(R.string.txt_trip_logs_description),
                (dialog, which) -> Settings.getInstance(TripLogActivity.this).setTripLogToShowAboutDialog(false),
                dialog -> Settings.getInstance(TripLogActivity.this).setTripLogToShowAboutDialog(false));
    }

    /**
     * These two keys are what TripLoader and the page fragments read the range from.
     */
    private Bundle getDates() {

        Bundle args = new Bundle();
        args.putString("ARGS_KEY_DATE_FROM", workerDate.getViewDateFirst());
        args.putString("ARGS_KEY_DATE_TO", workerDate.getViewDateLast());

        return args;
    }

    private boolean getStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Draws the visible page fragment's view into one bitmap, then draws it over a mutable copy of
     * the rv_container bitmap at the pager's vertical offset. If the ad container has a height h,
     * it is laid out to zero width. The page's inner views are then laid out h pixels taller so
     * the capture can use that space. The method returns a fresh copy of the combined bitmap.
     */
    public Bitmap takeScreenShot() {
        View v3 = findViewById(R.id.rv_container);
        int h = 0;

        View content = v3.findViewById(R.id.ad_container);
        if (content != null && content.getHeight() > 0) {

            h = content.getHeight();
            content.layout(0, (int) content.getY(), 0, 0);
            tabLayout.layout(0, (int) content.getY() + tabLayout.getHeight(), tabLayout.getWidth(),
                    (int) content.getY() + h);
        }

        View v = adapter.getItem(vpTrips.getCurrentItem()).getView();
        View rv = v.findViewById(R.id.fr_rv_container);
        rv.layout(0, (int) rv.getY(), rv.getWidth(), rv.getHeight() + h);
        View rv2 = v.findViewById(R.id.fr_trips);
        rv2.layout(0, (int) rv2.getY(), rv2.getWidth(), rv2.getHeight() + h);
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap2 = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();

        v3.setDrawingCacheEnabled(true);
        v3.buildDrawingCache();
        // A mutable ARGB_8888 copy is needed because the drawing cache is dropped right after this
        // and a Canvas can only draw onto a mutable bitmap.
        Bitmap bitmap3 = v3.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        v3.setDrawingCacheEnabled(false);
        v3.destroyDrawingCache();

        Canvas canvas = new Canvas(bitmap3);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap2, 0, vpTrips.getY(), paint);
        bitmap2 = Bitmap.createBitmap(bitmap3);

        return bitmap2;

    }
}
