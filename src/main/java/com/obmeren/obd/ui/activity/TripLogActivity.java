/*
 * Shows the trip log as a two-page pager, a general report and a trip list, under two read-only
 * date fields whose clicks go to the date worker. onCreate builds the pages, the view model and a
 * WorkerDate whose date changes restart loader 31. It also applies an optional range from the
 * launching intent, then starts the loader. onLoadFinished pushes the loaded trips into the pager
 * adapter and rewrites the date fields. The share menu item draws the visible page over a screen
 * capture, saves it to the media store and opens a share chooser.
 */
package com.obmeren.obd.ui.activity;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.loader.db.TripLoader;
import com.obmeren.obd.model.WorkerDate;
import com.obmeren.obd.model.trip.DateRange;
import com.obmeren.obd.model.trip.RangeDateWorkerWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.ui.adapter.TripsPagerAdapter;
import com.obmeren.obd.ui.adapter.TripsReportRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.fragments.triplog.TripLogFragment;
import com.obmeren.obd.ui.fragments.TripReportFragment;
import com.obmeren.obd.ui.listener.OnBackClickListener;
import com.obmeren.obd.ui.viewmodel.TripLogViewModel;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.format.DateFormatterKt;
import com.obmeren.obd.util.format.TripDateFormatterKt;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripLogActivity extends BaseAdActivity implements
        LoaderManager.LoaderCallbacks<List<TripModel>>,
        OnChangeModeListener,
        TripLogFragment.OnDeleteTripLogsItemMenuClickListener {
    private TripLogViewModel tripLogViewModel;
    private TripsPagerAdapter adapter;
    private EditText etDateFirst;
    private EditText etDateLast;
    private DashboardViewPage vpTrips;
    private ImageView ivAbout;
    /**
     * Holds the selected range. Its getViewDateFirst and getViewDateLast strings feed both the
     * loader arguments and the date fields, and its onDateUpdate restarts the load.
     */
    private WorkerDate workerDate;
    /**
     * Wraps workerDate so that action-bar menu items and the intent's range name can change the
     * range.
     */
    private RangeDateWorkerWrapper dateRangeWorker;
    private TabLayout tabLayout;

    @Override
    public Loader<List<TripModel>> onCreateLoader(int id, Bundle args) {
        // Before the loader is created, each page implementing OnTripEarlierLoaderListener gets
        // the same arguments as the loader, so the pages see the range being loaded. findPage
        // falls back to the adapter's own fragment instances when the pager has not registered a
        // page under its tag.
        if (adapter != null) {
            for (int position = 0; position < adapter.getTripsPagers().size(); position++) {
                Fragment page = findPage(position);
                if (page instanceof TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener) {
                    ((TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener) page).setDate(this, args);
                }
            }
        }
        return new TripLoader<>(this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<TripModel>> loader, List<TripModel> data) {
        // Only the adapter is null-checked; the date fields are written unconditionally. This
        // relies on initView having run first, which onCreate ensures by starting the loader last.
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // The view date strings go through milliseconds into formatDate, so after each load the
        // fields show that form rather than the one initView wrote.
        etDateFirst.setText(DateFormatterKt.formatDate(TripDateFormatterKt.reformatViewDateTimeToMilliseconds(workerDate.getViewDateFirst())));
        etDateLast.setText(DateFormatterKt.formatDate(TripDateFormatterKt.reformatViewDateTimeToMilliseconds(workerDate.getViewDateLast())));
    }

    @Override
    public void onLoaderReset(Loader<List<TripModel>> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_log);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }
        ArrayList<TripsPagerAdapter.TripPage> trips = intiTrips();

        tripLogViewModel = new ViewModelProvider(this).get(TripLogViewModel.class);
        // The first page's fragment class name marks it as selected until the pager reports
        // another page.
        tripLogViewModel.setSelectedPageName(trips.get(0).fragment.getClass().getSimpleName());

        adapter = new TripsPagerAdapter(getSupportFragmentManager(), trips);

        // A date change restarts loader 31 instead of starting a second loader, so the earlier
        // load is replaced and getDates reads the updated range.
        workerDate = new WorkerDate() {
            @Override
            public void onDateUpdate(Calendar date) {
                getSupportLoaderManager().restartLoader(
                        31,
                        getDates(),
                        TripLogActivity.this);
            }
        };
        dateRangeWorker = new RangeDateWorkerWrapper(workerDate);

        Intent intent = getIntent();
        // A non-empty "dateRange" extra preselects a range by name, and DateRange.nun counts as no
        // match. This must run after dateRangeWorker exists and before initView and the first load
        // read the dates.
        if (intent != null) {
            String dateRangeName = getIntent().getStringExtra("dateRange");
            if (dateRangeName != null && !dateRangeName.isEmpty()) {
                DateRange newDateRange = DateRange.getDateRangeByName(dateRangeName);
                if (!newDateRange.equals(DateRange.nun)) {
                    dateRangeWorker.setDateRange(newDateRange);
                }
            }
        }

        initView();
        initAdBanner();

        // Started after the views exist because onLoadFinished writes to the date fields. Id 31
        // matches the restart in workerDate.
        getSupportLoaderManager().restartLoader(31, getDates(), this);
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.text_trip_log);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_action_bar_trip_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, whatever its id, is first passed to the range wrapper.
        dateRangeWorker.itemSelected(item);
        // Sharing goes ahead only if write storage permission is already held. Otherwise the
        // permission is requested and this selection shares nothing.
        if (item.getItemId() == R.id.menu_share_screen && getStoragePermission()) {
            FirebaseEvent.logEvent(FirebaseEvent.LogEvent.trip_share);

            Bitmap bitmap = takeScreenShot();
            if (bitmap != null) {
                // The screenshot is stored in the media store under a fixed title, and the
                // returned string is parsed into the URI attached to the share intent.
                String pathOfBmp = MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        bitmap,
                        "TripsLogScreen",
                        null);
                Uri bmpUri = Uri.parse(pathOfBmp);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Settings settings = Settings.getInstance(this);
        // Check show about dialog is necessary.
        if (settings.isTripLogToShowAboutDialog()) {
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
        // The activity finishes unless a page says otherwise. Each registered page implementing
        // OnBackClickListener overwrites isFinish, so the last such page in adapter order decides.
        // For example, if page 0 returns false and page 1 returns true, the activity finishes.
        boolean isFinish = true;
        if (adapter != null) {
            for (Fragment pager : adapter.getTripsPagers()) {
                // Tag under which the pager adapter registers its page fragments.
                String name = "android:switcher:" + vpTrips.getId() + ":" + adapter.getTripsPagers().indexOf(pager);
                Fragment currentPager = getSupportFragmentManager()
                        .findFragmentByTag(name);

                if (currentPager != null) {
                    if (currentPager instanceof OnBackClickListener) {
                        isFinish = ((OnBackClickListener) currentPager).onBackPressed();
                    }
                    // The adapter is refreshed for every registered page, whether or not that page
                    // handled back.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onChangeMode(final boolean isEditMode) {
        // Swiping between pages is blocked while a page is in edit mode.
        vpTrips.enabledSwipe(!isEditMode);
    }

    @Override
    public void onRemove(boolean isRemoved) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // After a removal swiping is turned back on, ending the lock set by onChangeMode.
            vpTrips.enabledSwipe(true);
        }
    }

    private ArrayList<TripsPagerAdapter.TripPage> intiTrips() {
        // List order fixes pager positions: 0 is the general report and 1 the trip list. findPage
        // and the fragment tags rely on these positions.
        ArrayList<TripsPagerAdapter.TripPage> trips = new ArrayList<>(2);
        trips.add(new TripsPagerAdapter.TripPage(getString(R.string.general), TripReportFragment.getInstance()));
        trips.add(new TripsPagerAdapter.TripPage(getString(R.string.trips), TripLogFragment.getInstance()));
        return trips;
    }

    private void initView() {
        etDateFirst = findViewById(R.id.et_date_from);
        etDateLast = findViewById(R.id.et_date_to);
        vpTrips = findViewById(R.id.vp_trips);
        tabLayout = findViewById(R.id.actionbar_tablayout);
        ivAbout = findViewById(R.id.iv_ic_about);

        // With focus disabled a tap does not open the keyboard and reaches workerDate's click
        // listener instead.
        etDateFirst.setFocusable(false);
        etDateLast.setFocusable(false);
        etDateFirst.setFocusableInTouchMode(false);
        etDateLast.setFocusableInTouchMode(false);

        etDateFirst.setText(TripDateFormatterKt.reformatViewDateTimeToViewDate(workerDate.getViewDateFirst()));
        etDateLast.setText(TripDateFormatterKt.reformatViewDateTimeToViewDate(workerDate.getViewDateLast()));

        vpTrips.setAdapter(adapter);
        // Tabs are bound after the adapter is set, so they are created for its pages.
        tabLayout.setupWithViewPager(vpTrips, true);

        etDateFirst.setOnClickListener(workerDate);
        etDateLast.setOnClickListener(workerDate);

        ivAbout.setOnClickListener((view) -> showAboutDialog());

        vpTrips.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the view model's selected page name in step with the pager, as onCreate
                // did for page 0.
                String className = adapter.getTripsPagers().get(position).getClass().getSimpleName();
                tripLogViewModel.setSelectedPageName(className);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showAboutDialog() {
        // The positive button and the dismiss callback both clear the show-about flag, so onResume
        // stops reopening the dialog.
        DialogHelper.showOkDialog(
                getSupportFragmentManager(),
                getResources().getString(R.string.text_trip_log),
                getResources().getString(R.string.txt_trip_logs_description),
                (dialog, which) ->
                        Settings.getInstance(this).setTripLogToShowAboutDialog(false),
                dialog ->
                        Settings.getInstance(this).setTripLogToShowAboutDialog(false)
        );
    }

    private Bundle getDates() {
        // These two keys carry the view-format range strings that TripLoader and the pages
        // receive.
        Bundle arguments = new Bundle();
        arguments.putString("ARGS_KEY_DATE_FROM", workerDate.getViewDateFirst());
        arguments.putString("ARGS_KEY_DATE_TO", workerDate.getViewDateLast());
        return arguments;
    }

    /**
     * Returns the page registered by the pager adapter at the position, or the adapter's own
     * instance if none is registered yet.
     */
    private Fragment findPage(int position) {
        Fragment page = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_trips + ":" + position);
        return page != null ? page : adapter.getTripsPagers().get(position);
    }

    private boolean getStoragePermission() {
        boolean isGranted = true;
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Request code 1 is used. The method returns false right after asking, so the share that
        // triggered the request is skipped.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), storagePermission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{storagePermission}, 1);
            isGranted = false;
        }
        return isGranted;
    }

    public Bitmap takeScreenShot() {
        View screenView = findViewById(R.id.rv_container);
        View adView = screenView.findViewById(R.id.ad_container);
        // When the ad is visible, its height is recorded and the ad and tab layout are laid out
        // again. The two page containers then have their bottom edges set to their height plus
        // that amount, so the capture takes in the space the ad used. For example, a 150 px ad
        // with a 900 px container gives a bottom edge of 1050.
        int screenAdHeight = 0;
        if (adView != null
                && adView.getHeight() > 0) {
            screenAdHeight = adView.getHeight();

            adView.layout(
                    0,
                    (int) adView.getY(),
                    0,
                    0);

            tabLayout.layout(
                    0,
                    (int) adView.getY() + tabLayout.getHeight(),
                    tabLayout.getWidth(),
                    (int) adView.getY() + screenAdHeight);

        }
        View vpView = findPage(vpTrips.getCurrentItem()).getView();
        View trRvContainer = vpView.findViewById(R.id.fr_rv_container);
        trRvContainer.layout(
                0,
                (int) trRvContainer.getY(),
                trRvContainer.getWidth(),
                trRvContainer.getHeight() + screenAdHeight);

        View trTripsView = vpView.findViewById(R.id.fr_trips);

        trTripsView.layout(
                0,
                (int) trTripsView.getY(),
                trTripsView.getWidth(),
                trTripsView.getHeight() + screenAdHeight);

        // The current page is copied into its own bitmap first, then the whole rv_container. The
        // drawing cache is switched off and destroyed after each copy.
        vpView.setDrawingCacheEnabled(true);
        Bitmap vpBitmap = Bitmap.createBitmap(vpView.getDrawingCache());
        vpView.setDrawingCacheEnabled(false);
        vpView.destroyDrawingCache();

        screenView.setDrawingCacheEnabled(true);
        screenView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        screenView.destroyDrawingCache();

        // Draw the current page over the screen capture at the pager's position.
        Canvas comboImage = new Canvas(bitmap);
        Paint paint = new Paint();

        // The page is drawn at x 0 and at the pager's y offset. For example, a pager at y 200 puts
        // the page's top row at row 200 of the capture.
        comboImage.drawBitmap(vpBitmap, 0, vpTrips.getY(), paint);

        // A copy of the combined bitmap is returned.
        return Bitmap.createBitmap(bitmap);
    }
}
