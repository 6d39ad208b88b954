/*
 * Edits one vehicle profile as a list of settings rows and then saves, updates or deletes it.
 * onCreate starts loader 11 with the profile id from the intent. onLoadFinished wraps either the
 * stored profile or a default one built from string resources in a RecyclerView adapter. Picking a
 * connection profile launches AutoProfileActivity; its result passes through onActivityResult into
 * EnhanceProfilesCallBackViewModel and, once the profiles-by-brand map is observed, onto the
 * adapter's profile and the active vehicle profile. Menu actions hand the adapter's profile to an
 * AutoProfileAsyncQueryHandler, whose callbacks remove trip statistics or refresh the active
 * profile.
 */
package com.obmeren.obd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.modyoIo.activity.result.ActivityResultLauncher;
import androidx.modyoIo.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.ads.AnchoredBannerAds;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.loader.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.loader.AutoProfileLoader;
import com.obmeren.obd.loader.BaseAsyncQueueHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.recording.repository.RecordingRepository;
import com.obmeren.obd.settings.defaultsettings.autoprofile.AutoProfileRecycleViewAdapter;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;
import com.obmeren.obd.viewmodel.EnhanceProfilesCallBackViewModel;
import com.obmeren.obd.viewmodel.EnhancedProfilesAndroidViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own loader callback, so results for loader ids 11 and 13 both arrive in
 * onLoadFinished and are told apart by id.
 */
public class AutoProfileSettingsActivity extends BaseLocaleActivity implements LoaderManager.LoaderCallbacks<AutoProfile> {
    /**
     * Broadcast action: any broadcast with this action that reaches the receiver registered in
     * onCreate finishes this screen.
     */
    public static final String EXTRA_ACTION_FINISH_ACTIVITY = "finishActivity";
    private static final String TAG = DefaultAutoSettingsActivity.class.getName();
    private AutoProfileRecycleViewAdapter mAdapter;
    private RecyclerView rvAutoProfile;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Replaced on every menu selection; checkUpdatingActiveProfile reads the changed profile from
     * whichever handler was created last.
     */
    private AutoProfileAsyncQueryHandler autoProfileAsyncQueryHandler;
    /**
     * Kept from onCreateOptionsMenu so onLoadFinished can re-run onPrepareOptionsMenu once it
     * knows whether the profile is new.
     */
    private Menu menu;
    /**
     * True when loader 11 returned no stored profile and a default one was built; the delete item
     * is hidden for such a profile.
     */
    private boolean isNewProfile = false;
    /**
     * Read from the intent extra ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD; the delete item is shown
     * only when it is true.
     */
    private boolean itIsLastRecord = false;
    private ViewGroup flContainer;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    /**
     * Created lazily and set back to null on dismiss, so each show after a hide builds a new
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Launches the connection profile picker; each result is forwarded to the private
     * onActivityResult.
     */
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_profile_settings);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action != null) {
                    if (action.equals(EXTRA_ACTION_FINISH_ACTIVITY)) {
                        finish();
                    }
                }
            }
        };
        // Unregistered in onDestroy, so the receiver lives as long as the activity.
        registerReceiver(broadcastReceiver, new IntentFilter(EXTRA_ACTION_FINISH_ACTIVITY));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.txt_auto_profile));
        }

        initView();
        enhanceProfilesCallBackViewModel = ViewModelProviders.of(this).get(EnhanceProfilesCallBackViewModel.class);
        enhancedProfilesViewModel = ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Applies the progress state the view model already holds, then follows its changes
        // through the observer.
        showProgressDialog(enhancedProfilesViewModel.isProgress());
        enhancedProfilesViewModel.setObserverProgress(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean progress) {
                showProgressDialog(progress);
            }
        });
        // Clears the current profile until loader 11 delivers and sets the one shown.
        enhanceProfilesCallBackViewModel.setCurrentProfile(null);
        loadAuto();
        AnchoredBannerAds anchoredBannerAds = new AnchoredBannerAds(this);
        anchoredBannerAds.initBanner();

        // registerForActivityResult has to run before the activity is started, which is why the
        // launcher is created here and not in the click callback.
        interstitialActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onActivityResult(result.getResultCode(), result.getData());
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_auto_profile_setting, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_remove_item);
        if (item != null) {
            // The currently active profile cannot be deleted from here; any other profile only
            // when it is not new and the last-record extra is true.
            if (checkAutoProfileByActive(getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID"))) {
                item.setVisible(false);
            } else {
                item.setVisible(!isNewProfile && itIsLastRecord);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh handler per selection. A remove that deleted at least one row also drops the
        // trip statistics for the adapter's profile id, and an update that changed at least one
        // row refreshes the active profile if it is the one edited.
        autoProfileAsyncQueryHandler = new AutoProfileAsyncQueryHandler(this, new BaseAsyncQueueHandler.CallBackListener() {
            @Override
            public void resultAsyncInsert(String id) {
            }

            @Override
            public void resultAsyncQuery(Cursor cursor) {
            }

            @Override
            public void resultAsyncRemove(int result) {
                if (result > 0) {
                    TripStatisticsManager.getInstance().removeTripStatistics(AutoProfileSettingsActivity.this, mAdapter.getAutoProfile().getId());
                }
            }

            @Override
            public void resultAsyncUpdate(int result) {
                if (result > 0) {
                    checkUpdatingActiveProfile();
                }
            }
        });

        switch (item.getItemId()) {
            case R.id.menu_remove_item:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.dialog_text_removing_auto_profile));
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Profiles never stored carry ID_NULL and have nothing to delete, so OK
                        // then does nothing and the screen stays open. Otherwise the profile and
                        // all its recording data are removed, and finish() is called right after
                        // the requests are issued.
                        if (mAdapter.getAutoProfile().getId() != AutoProfile.ID_NULL) {
                            autoProfileAsyncQueryHandler.removeAutoProfile(mAdapter.getAutoProfile());
                            RecordingRepository recordingRepository = new RecordingRepository();
                            recordingRepository.removeAllRecordingDataAsync(autoProfileAsyncQueryHandler, mAdapter.getAutoProfile().getId());
                            finish();
                        }
                    }
                });
                builder.create().show();
                break;
            case R.id.menu_save_item:
                // Saving needs a brand or, lacking one, a connection profile string; with neither,
                // a dialog explains it and nothing is written.
                if (mAdapter.getAutoProfile().getBrand() == null || mAdapter.getAutoProfile().getBrand().isEmpty()) {
                    if (mAdapter.getAutoProfile().getConnectionProfileString().isEmpty()){
                        // neither a brand nor a connection profile has been chosen
                        DialogHelper.showOkDialog(getSupportFragmentManager(), null, getString(R.string.txt_choose_connection_profile_dialog_message), null);
                        return super.onOptionsItemSelected(item);
                    }
                }
                // ID_NULL marks a profile never stored, so it is inserted; any other id is updated
                // in place, and the update callback may then refresh the active profile.
                if (mAdapter.getAutoProfile().getId() == AutoProfile.ID_NULL) {
                    autoProfileAsyncQueryHandler.saveAutoProfile(mAdapter.getAutoProfile());
                } else {
                    autoProfileAsyncQueryHandler.updateAutoProfile(mAdapter.getAutoProfile());
                }
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back and Up both go through the confirmation dialog instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        showClosingDialog();
    }

    /**
     * Receives the picker's result. Only result code 1 with data is used: it carries the chosen
     * brand as selectedCategory and a list of flat name positions. The pair is stored in the view
     * model and applied only when the profiles-by-brand map reaches the observer registered here.
     */
    private void onActivityResult(int resultCode, Intent data) {
        if (resultCode == 1 && data != null) {
            String category = data.getStringExtra("selectedCategory");
            ArrayList<Integer> selectedProfilePositionList = data.getIntegerArrayListExtra("selectedProfilePositionList");

            enhanceProfilesCallBackViewModel.setValue(new Pair<>(category, selectedProfilePositionList));
            enhancedProfilesViewModel.setObserverProfilesByBrandData(this, new Observer<Map<String, List<EnhancedProfile>>>() {
                @Override
                public void onChanged(Map<String, List<EnhancedProfile>> profilesByBrand) {
                    try {
                        if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                            String category = enhanceProfilesCallBackViewModel.getSelectedCategory();
                            List<Integer> selectedProfilePositionList = enhanceProfilesCallBackViewModel.getSelectedProfilePositionList();
                            // Nothing is applied without a category and at least one position, or
                            // when the map has no entry for that brand.
                            if (category == null || category.isEmpty() || selectedProfilePositionList == null || selectedProfilePositionList.size() == 0) {
                                return;
                            }
                            if (!profilesByBrand.containsKey(category)) {
                                return;
                            }

                            AutoProfile autoProfile;

                            // Without an adapter, before loader 11 has delivered, the selection is
                            // applied to the last selected profile kept in the view model.
                            if (mAdapter != null) {
                                autoProfile = mAdapter.getAutoProfile();
                            } else {
                                autoProfile = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
                            }

                            List<EnhancedProfile> list = profilesByBrand.get(category);
                            if (list == null || !enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
                                return;
                            }

                            autoProfile.setBrand(category);

                            // the selected position counts profile names across all profiles of the brand
                            int index = 0;
                            int size = 0;
                            int nameIndex = 0;
                            for (EnhancedProfile enhancedProfile : list) {
                                if (enhancedProfile.getEnhancedProfileNames() == null) {
                                    continue;
                                }
                                if (enhancedProfile.getEnhancedProfileNames().length == 0) {
                                    size = size + 1;
                                } else {
                                    size = size + enhancedProfile.getEnhancedProfileNames().length;
                                }
                                if (size > selectedProfilePositionList.get(0)) {
                                    index = list.indexOf(enhancedProfile);

                                    nameIndex = selectedProfilePositionList.get(0) - size + enhancedProfile.getEnhancedProfileNames().length;
                                    break;
                                }
                            }

                            // If no total exceeds p, index and nameIndex stay 0 and the first
                            // profile with its first name is used. A profile with no names gives a
                            // negative nameIndex: with p = 2 after a 2-name profile, 2 - 3 + 0 =
                            // -1, so its name is left unchanged.
                            if (selectedProfilePositionList.size() > 0) {
                                autoProfile.setEnhancedProfile(list.get(index));
                                if (autoProfile.getmEnhancedProfile().getEnhancedProfileNames() != null
                                        && nameIndex >= 0
                                        && autoProfile.getmEnhancedProfile().getEnhancedProfileNames().length > nameIndex) {
                                    String name = autoProfile.getmEnhancedProfile().getEnhancedProfileNames()[nameIndex].getName();
                                    autoProfile.getmEnhancedProfile().setName(name);
                                }
                            }

                            // Stored so that a later loader delivery or adapter creation reuses
                            // this edited profile.
                            enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);

                            // Rebuilds the rows from the edited profile and makes it the active
                            // vehicle profile right away, before any save.
                            if (mAdapter != null) {
                                List<Object> autoProfileList = getAutoProfileList(autoProfile);
                                mAdapter.setAutoProfile(autoProfile);
                                mAdapter.updateItems(autoProfileList);
                                setActiveVehicleProfile(mAdapter.getAutoProfile());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public Loader<AutoProfile> onCreateLoader(int id, Bundle args) {
        // Both loader ids get an AutoProfileLoader driven by the args bundle; for id 11 that
        // bundle holds ARGS_KEY_AUTO_PROFILE_ID, which may be null.
        return new AutoProfileLoader<AutoProfile>(this, args);
    }

    @Override
    public void onLoadFinished(Loader<AutoProfile> loader, AutoProfile data) {
        int id = loader.getId();
        switch (id) {
            // Loader 11 brings the profile named in the intent, or null when none is stored, in
            // which case a default profile is built.
            case 11:
                if (data == null) {
                    // There is not saved auto data - we need to create new one  with default settings
                    isNewProfile = true;
                    data = initAutoProfile();
                } else {
                    isNewProfile = false;
                }
                // The menu may not exist yet; if it does, the delete item is re-evaluated now that
                // isNewProfile is known.
                if (menu != null) {
                    onPrepareOptionsMenu(menu);
                }
                // An existing adapter is kept, so later deliveries do not discard edits. When the
                // view model holds a selection, that profile is used instead of the loaded one.
                if (mAdapter == null) {
                    mAdapter = createAdapter(enhanceProfilesCallBackViewModel.isHasSelectedProfile() ? enhanceProfilesCallBackViewModel.getLastSelectedProfile() : data);
                }
                rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
                rvAutoProfile.setAdapter(mAdapter);
                enhanceProfilesCallBackViewModel.setCurrentProfile(mAdapter.getAutoProfile());
                break;
            // Loader 13, when it delivers data, makes that profile both active and current.
            case 13:
                if (data != null) {
                    setActiveVehicleProfile(data);
                    enhanceProfilesCallBackViewModel.setCurrentProfile(data);
                }
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<AutoProfile> loader) {
        int id = loader.getId();
        // Only loader 11 fills the list, so only its reset detaches the adapter.
        if (id == 11) {
            rvAutoProfile.setAdapter(null);
        }
    }

    /**
     * A profile with a null id is refused. The thrown exception is caught here, passed to
     * Log.logCrashlyticsException and printed, and the active profile stays unchanged.
     */
    private void setActiveVehicleProfile(AutoProfile activeAutoProfile) {
        try {
            if (activeAutoProfile.getId() == null) {
                throw new NullPointerException("Unable to set active vehicle profile with NULL ID!");
            }
            ActiveVehicleProfile.getInstance().setActiveVehicleProfile(activeAutoProfile);
        } catch (Exception e) {
            Log.logCrashlyticsException(e);
            e.printStackTrace();
        }
    }

    /**
     * True when the given id equals the active profile's id.
     */
    private boolean checkAutoProfileByActive(String id) {
        if(ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId().equals(id)){
            return true;
        }
        return false;
    }

    /**
     * Called after an update changed rows. The handler's changed profile replaces the active one
     * only when both have the same id, so edits to other profiles leave it alone.
     */
    private void checkUpdatingActiveProfile() {
        if (autoProfileAsyncQueryHandler == null) {
            return;
        }

        AutoProfile activeProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        AutoProfile changedProfile = autoProfileAsyncQueryHandler.getChangedAutoProfile();

        if (activeProfile.getId().equals(changedProfile.getId())) {
            setActiveVehicleProfile(changedProfile);
        }
    }

    /**
     * OK closes the screen without saving; Cancel only dismisses the dialog and keeps editing.
     */
    private void showClosingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.question_about_save_before_closing));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void initView() {
        rvAutoProfile = findViewById(R.id.rv_auto_profile);
        flContainer = findViewById(R.id.fl_container);
        rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is still null here; the real adapter is set when loader 11 delivers.
        rvAutoProfile.setAdapter(mAdapter);
        itIsLastRecord = getIntent().getBooleanExtra("ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD", false);
    }

    /**
     * The id goes into the bundle even when the extra is absent, as null; loader 11 then delivers
     * null and a default profile is created.
     */
    private void loadAuto() {
        String id = null;
        if (getIntent().hasExtra("ARGS_KEY_AUTO_PROFILE_ID")) {
            id = getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID");
        }
        Bundle bundle = new Bundle();
        bundle.putString("ARGS_KEY_AUTO_PROFILE_ID", id);
        LoaderManager.getInstance(this).initLoader(11, bundle, this);
    }

    /**
     * Also records the profile as the last selected one, so a connection profile result arriving
     * later applies to the same object.
     */
    private AutoProfileRecycleViewAdapter createAdapter(AutoProfile autoProfile) {
        List<Object> listItems = getAutoProfileList(autoProfile);
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);
        AutoProfileRecycleViewAdapter adapter = new AutoProfileRecycleViewAdapter(this, autoProfile, listItems, getOnCallBackListener());
        return adapter;
    }

    /**
     * Builds the rows in a fixed order: name, connection profile, capacity and weight, fuel type
     * with price, currency and correction factor, then trip flag with maximum idle. Each row takes
     * its values from the profile at call time, so the list has to be rebuilt after the profile
     * changes.
     */
    private List<Object> getAutoProfileList(AutoProfile autoProfile) {
        List<Object> listItems = new ArrayList<>();
        String nameTitle = getResources().getString(R.string.text_auto_profile_name);
        String capacity = getResources().getString(R.string.text_engine_capacity);
        String autoWeightTitle = getResources().getString(R.string.text_auto_weight);
        String fuelType = getResources().getString(R.string.text_fuel_type);
        String fuelPrice = getResources().getString(R.string.text_fuel_price);
        String currency = getResources().getString(R.string.text_currency);

        String fuelPriceEnding;
        // Both MPG units get a per-gallon price ending; any other consumption unit gets a
        // per-liter one.
        switch (UnitSettings.getFuelConsumptionUnit()) {
            case MPG_US:
            case MPG_EN:
                fuelPriceEnding = getResources().getString(R.string.default_fuel_price_gal_ending);
                break;
            default:
                fuelPriceEnding = getResources().getString(R.string.default_fuel_price_liter_ending);
                break;
        }

        String tripFlag = getResources().getString(R.string.text_trip_flag);
        String maxTripIdle = getResources().getString(R.string.text_max_trip_idle);
        String connectionProfileTitle = getResources().getString(R.string.text_connection_profile);
        String useGroupRequestCommand = getResources().getString(R.string.text_use_group_request_command);


        String correctionFactor = getResources().getString(R.string.text_correction_factor);


        int fuelTypeID = autoProfile.getFuelTypeId();
        boolean isUseGroupRequest = autoProfile.isUseGroupRequestCommand();
        AutoFuelType[] autoFuelTypesArray = autoProfile.getAutoFuelTypeArray();

        AutoProfileTitle autoProfileTitle = new AutoProfileTitle(nameTitle, autoProfile.getName());
        listItems.add(autoProfileTitle);

        AutoEnhancedProfileModel autoEnhancedProfileModel = new AutoEnhancedProfileModel(connectionProfileTitle,
                autoProfile.getBrand(),
                autoProfile.getEnhancedProfileName(),
                autoProfile.getConnectionProfileString(),
                isUseGroupRequest,
                useGroupRequestCommand);

        listItems.add(autoEnhancedProfileModel);

        AutoProfileWeight autoProfileWeight = new AutoProfileWeight(capacity, autoProfile.getCapacity(), autoWeightTitle, autoProfile.getWeight());

        listItems.add(autoProfileWeight);

        AutoProfileCurrency autoProfileCurrency = new AutoProfileCurrency(fuelTypeID,
                fuelType,
                autoFuelTypesArray,
                fuelPrice,
                autoProfile.getFuelPrice(),
                currency,
                autoProfile.getCurrency(),
                correctionFactor,
                autoProfile.getCorrectionFactor());
        autoProfileCurrency.setFuelPriceValueEnding(fuelPriceEnding);
        listItems.add(autoProfileCurrency);

        AutoProfileTripFlag autoProfileTripFlag = new AutoProfileTripFlag(tripFlag, autoProfile.isSaveTrip(), maxTripIdle, autoProfile.getMaxTripIdle());
        listItems.add(autoProfileTripFlag);

        return listItems;
    }

    /**
     * Defaults come from string resources parsed as numbers, so a resource that is not numeric
     * makes Float.valueOf or Integer.valueOf throw NumberFormatException here.
     */
    private AutoProfile initAutoProfile() {
        int isUseGroupRequestCommand;
        int maxTripIdle;
        int saveTrip;
        int correctionFactor;
        String name = getResources().getString(R.string.default_auto_name);
        float engineCapacity = Float.valueOf(getResources().getString(R.string.default_engine_capacity));
        float autoWeight = Float.valueOf(getResources().getString(R.string.default_auto_weight));
        float fuelPrice = Float.valueOf(getResources().getString(R.string.default_fuel_price));
        saveTrip = Integer.valueOf(getResources().getString(R.string.default_trip_flag));
        maxTripIdle = Integer.valueOf(getResources().getString(R.string.default_max_trip_idle));
        String currency = getResources().getString(R.string.default_currency);
        correctionFactor = Integer.valueOf(getResources().getString(R.string.default_correction_factor));
        isUseGroupRequestCommand = Integer.valueOf(getResources().getString(R.string.default_use_group_command_flag));
        return new AutoProfile(name, engineCapacity, autoWeight, fuelPrice, currency, saveTrip, isUseGroupRequestCommand, maxTripIdle, correctionFactor, 0);
    }


    /**
     * Returns null when the layout has no fl_container, and the adapter then receives no listener.
     */
    private AutoProfileRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        if (flContainer == null) {
            flContainer = findViewById(R.id.fl_container);
        }
        if (flContainer == null) {
            return null;
        }
        AutoProfileRecycleViewAdapter.OnCallBackListener onCallBackListener = code -> {
            // event 6: the connection profile item was clicked
            if (code == 6) {
                // The picker's result comes back through interstitialActivityResultLauncher to
                // onActivityResult.
                Intent intent = new Intent(AutoProfileSettingsActivity.this, AutoProfileActivity.class);
                interstitialActivityResultLauncher.launch(intent);
            }
        };
        return onCallBackListener;
    }

    /**
     * Shows or hides the single loading dialog. The user cannot cancel it, so it stays until the
     * view model reports that progress has ended.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }
}
