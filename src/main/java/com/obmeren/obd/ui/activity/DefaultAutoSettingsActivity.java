/*
 * Runs a settings screen where the user builds the default vehicle profile before going on to the
 * connection-device settings. The chosen profile lives in a shared callback view model, so the
 * list rows are rebuilt from it after recreation and after each return from the profile picker. A
 * tap on the connection-profile row opens the picker; the selection it returns is matched against
 * the view model's profiles-by-brand data and written into the profile. Pressing next checks that
 * a brand and connection profile are set, saves the profile with its PIDs as JSON, and on a
 * non-empty row id marks it active and moves on.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.AutoProfileRecycleViewAdapter;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.model.profilecommands.ProfileSortHelper;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.viewmodel.EnhanceProfilesCallBackViewModel;
import com.obmeren.obd.ui.viewmodel.EnhancedProfilesAndroidViewModel;
import com.obmeren.obd.util.JsonFileManager;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultAutoSettingsActivity extends BaseLocaleActivity {

    /**
     * Used as the log tag when a failed insert is recorded.
     */
    private static final String TAG = DefaultAutoSettingsActivity.class.getCanonicalName();
    private RecyclerView rvAutoProfile;
    /**
     * Holds the profile being edited; most handlers read the current profile from here, so it must
     * be built in initView before any menu or result callback runs.
     */
    private AutoProfileRecycleViewAdapter mAdapter;
    private ViewGroup vgContainer;
    /**
     * Must be registered during onCreate, because AndroidX only accepts registerForActivityResult
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;
    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    private ProgressDialog progressDialog;
    /**
     * Kept from onCreateOptionsMenu so that onPrepareOptionsMenu can re-inflate it after the OK
     * item clears it.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_auto_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_auto_settings));

        // Both view models are scoped to this activity, so their state (last selected profile,
        // progress flag) outlives configuration changes.
        this.enhanceProfilesCallBackViewModel = ViewModelProviders.of(this).get(EnhanceProfilesCallBackViewModel.class);
        this.enhancedProfilesViewModel = ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Shows the dialog straight away if a load was already running before recreation, then
        // follows later changes of the progress flag.
        showProgressDialog(enhancedProfilesViewModel.isProgress());
        enhancedProfilesViewModel.setObserverProgress(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasProgress) {
                showProgressDialog(hasProgress);
            }
        });

        // Reuses the profile chosen before recreation if there is one, otherwise starts from the
        // default vehicle profile; this has to come before initView, since createAdapter reads it.
        this.enhanceProfilesCallBackViewModel.setCurrentProfile(enhanceProfilesCallBackViewModel.isHasSelectedProfile() ?
                enhanceProfilesCallBackViewModel.getLastSelectedProfile() : initAutoProfile());

        initView();

        interstitialActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    Intent intent = result.getData();
                    int resultCode = result.getResultCode();
                    // Hands only the result code and data to the private handler below.
                    DefaultAutoSettingsActivity.this.onActivityResult(resultCode, intent);
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        this.menu = menu;
        return true;
    }

    private AutoProfileRecycleViewAdapter createAdapter() {

        // Whichever profile is picked is also stored as the last selected one, so later
        // recreations and picker results keep working on it.
        AutoProfile mAutoProfile = enhanceProfilesCallBackViewModel.isHasSelectedProfile() ?
                enhanceProfilesCallBackViewModel.getLastSelectedProfile() : enhanceProfilesCallBackViewModel.getCurrentProfile();
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(mAutoProfile);

        List<Object> items = getAutoProfileList(mAutoProfile);

        return new AutoProfileRecycleViewAdapter(this, mAutoProfile, items, getOnCallBackListener());
    }

    /**
     * Builds the five list rows in a fixed order: name, connection profile with the group-request
     * flag, capacity and weight, fuel type with price, currency and correction factor, and trip
     * saving with max idle.
     */
    private List<Object> getAutoProfileList(AutoProfile mAutoProfile) {
        String title_auto_profile_name = getResources().getString(R.string.text_auto_profile_name);
        String title_engine_capacity = getResources().getString(R.string.text_engine_capacity);
        String title_weight = getResources().getString(R.string.text_auto_weight);
        String title_fuel_type = getResources().getString(R.string.text_fuel_type);
        String title_fuel_price = getResources().getString(R.string.text_fuel_price);
        String title_currency = getResources().getString(R.string.text_currency);
        String fuelPriceEndingText;
        // Both MPG units price fuel per gallon; every other consumption unit falls back to the
        // per-liter ending.
        switch (UnitSettings.getFuelConsumptionUnit()) {
            case MPG_US:
            case MPG_EN:
                fuelPriceEndingText = getResources().getString(R.string.default_fuel_price_gal_ending);
                break;
            default:
                fuelPriceEndingText = getResources().getString(R.string.default_fuel_price_liter_ending);
                break;
        }
        String title_trip_flag = getResources().getString(R.string.text_trip_flag);
        String title_max_trip_idle = getResources().getString(R.string.text_max_trip_idle);
        String title_connection_profile = getResources().getString(R.string.text_connection_profile);
        String title_group_request_command = getResources().getString(R.string.text_use_group_request_command);
        String title_correction_factor = getResources().getString(R.string.text_correction_factor);
        boolean useGroupRequestCommand = mAutoProfile.isUseGroupRequestCommand();
        int fuelTypeId = mAutoProfile.getFuelTypeId();
        AutoFuelType[] autoFuelTypeArray = mAutoProfile.getAutoFuelTypeArray();

        List<Object> items = new ArrayList<>();
        items.add(new AutoProfileTitle(title_auto_profile_name, mAutoProfile.getName()));
        items.add(new AutoEnhancedProfileModel(title_connection_profile, mAutoProfile.getBrand(),
                        mAutoProfile.getEnhancedProfileName(), mAutoProfile.getConnectionProfileString(),
                        useGroupRequestCommand, title_group_request_command
                )
        );
        items.add(new AutoProfileWeight(title_engine_capacity, mAutoProfile.getCapacity(),
                title_weight, mAutoProfile.getWeight()
        ));
        AutoProfileCurrency autoProfileCurrency = new AutoProfileCurrency(fuelTypeId, title_fuel_type, autoFuelTypeArray,
                title_fuel_price, mAutoProfile.getFuelPrice(),
                title_currency, mAutoProfile.getCurrency(),
                title_correction_factor, mAutoProfile.getCorrectionFactor()
        );
        autoProfileCurrency.setFuelPriceValueEnding(fuelPriceEndingText);
        items.add(autoProfileCurrency);
        items.add(new AutoProfileTripFlag(title_trip_flag, mAutoProfile.isSaveTrip(),
                title_max_trip_idle, mAutoProfile.getMaxTripIdle()
        ));
        return items;
    }

    private AutoProfileRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {

        if (vgContainer == null) {
            vgContainer = findViewById(R.id.fl_container);
        }
        // Without the container the adapter gets no listener, so row taps do nothing.
        if (vgContainer == null) return null;

        // The lambda reads the launcher when a row is tapped, not when it is created, so it works
        // even though onCreate assigns the launcher after initView.
        return position -> {
            // 6 is the position of the connection profile item
            if (position == 6) {
                Intent intent = new Intent(this, AutoProfileActivity.class);
                interstitialActivityResultLauncher.launch(intent);
            }
        };
    }

    /**
     * The first argument holds the result code from the launched activity, and the block runs only
     * when it equals 1 and data was returned.
     */
    private void onActivityResult(int requestCode, Intent intent) {
        if (requestCode == 1) {
            if (intent != null) {
                String selectedCategory = intent.getStringExtra("selectedCategory");
                ArrayList<Integer> selectedProfilePositionList = intent.getIntegerArrayListExtra(
                        "selectedProfilePositionList");

                // Stores the picked brand and flat positions in the view model first; the observer
                // below reads them back from there instead of from the intent.
                enhanceProfilesCallBackViewModel.setValue(new Pair<>(selectedCategory, selectedProfilePositionList));

                // The observer fires whenever the profiles-by-brand data changes, including any
                // value already present, and applies the stored selection to the profile.
                enhancedProfilesViewModel.setObserverProfilesByBrandData(this, new Observer<Map<String, List<EnhancedProfile>>>() {
                    @Override
                    public void onChanged(Map<String, List<EnhancedProfile>> profilesByBrand) {
                        try {
                            if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                                String selectedCategory = enhanceProfilesCallBackViewModel.getSelectedCategory();
                                List<Integer> selectedProfilePositionList = enhanceProfilesCallBackViewModel.getSelectedProfilePositionList();
                                // Maps the positions from the sorted list shown by the picker back
                                // to positions in the unsorted per-brand list.
                                List<Integer> positionList = ProfileSortHelper.findOriginalPosition(selectedProfilePositionList);

                                if (selectedCategory == null || selectedCategory.isEmpty() || positionList.size() == -1) return;
                                // A brand missing from the loaded data leaves the profile
                                // untouched.
                                if (!profilesByBrand.containsKey(selectedCategory)) return;

                                // Edits the adapter's profile in place when there is an adapter,
                                // so the rows and the stored selection stay the same object.
                                AutoProfile autoProfile = mAdapter != null ? mAdapter.getAutoProfile() :
                                        enhanceProfilesCallBackViewModel.getLastSelectedProfile();

                                List<EnhancedProfile> enhancedProfiles = profilesByBrand.get(selectedCategory);
                                if (enhancedProfiles != null && enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
                                    autoProfile.setBrand(selectedCategory);
                                    int n = 0;
                                    int position = 0;
                                    int position44 = 0;
                                    // find the profile and the name index that hold the selected flat position
                                    for (EnhancedProfile enhancedProfile : enhancedProfiles) {
                                        if (enhancedProfile.getEnhancedProfileNames() != null) {
                                            n += enhancedProfile.getEnhancedProfileNames().length == 0 ?
                                                    1 : enhancedProfile.getEnhancedProfileNames().length;
                                            if(n > positionList.get(0)){
                                                position = enhancedProfiles.indexOf(enhancedProfile);
                                                position44 = positionList.get(0) - n + enhancedProfile.getEnhancedProfileNames().length;
                                                break;
                                            }
                                        }
                                    }
                                    if(positionList.size() > 0) {
                                        autoProfile.setEnhancedProfile(enhancedProfiles.get(position));
                                        // When the matched profile has an empty names array,
                                        // position44 comes out negative (target 3 after a 3-name
                                        // profile gives 3 - 4 + 0 = -1), so the guard skips
                                        // renaming and the profile keeps its own name.
                                        if(autoProfile.getmEnhancedProfile().getEnhancedProfileNames() != null &&
                                                position44 >= 0 && autoProfile.getmEnhancedProfile().
                                                        getEnhancedProfileNames().length > position44) {
                                            String name = autoProfile.
                                                    getmEnhancedProfile().getEnhancedProfileNames()[position44].getName();
                                            autoProfile.getmEnhancedProfile().setName(name);
                                        }
                                    }

                                    enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);

                                    if (mAdapter != null) {
                                        List<Object> items = getAutoProfileList(autoProfile);
                                        mAdapter.setAutoProfile(autoProfile);
                                        mAdapter.updateItems(items);
                                        // Also makes the edited profile the app-wide active
                                        // vehicle profile straight away, before it is saved.
                                        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while applying the selection is only printed; the
                            // profile keeps whatever fields were set before the exception.
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-inflates the menu if the OK handler cleared it, so the action bar does not come back
        // empty.
        if (this.menu.size() == 0) getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        if (i == R.id.menu_next_item) {
            // Next is refused with a dialog while the brand is null or empty or no connection
            // profile string is set; only a complete profile is saved.
            if ((mAdapter.getAutoProfile().getBrand() == null) || mAdapter.getAutoProfile().getBrand().isEmpty()
                    || mAdapter.getAutoProfile().getConnectionProfileString().isEmpty()) {
                DialogHelper.showOkDialog(getSupportFragmentManager(), null,
                        getString(R.string.txt_choose_connection_profile_dialog_message), null
                );
            } else saveAutoProfile(mAdapter.getAutoProfile());
        } else if (i == R.id.menu_ok) {
            onBackPressed();
            // Clears the menu after finishing so the action items disappear at once.
            menu.clear();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToDefaultConnectionDeviceSettingsActivity() {
        Intent intent = new Intent(this, DefaultConnectionDeviceSettingsActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private AutoProfile initAutoProfile() {
        return new DefaultVehicleProfile().getDefaultAutoProfile();
    }

    private void initView() {

        rvAutoProfile = findViewById(R.id.rv_auto_profile);
        vgContainer = findViewById(R.id.fl_container);

        mAdapter = createAdapter();
        mAdapter.notifyDataSetChanged();

        rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
        rvAutoProfile.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Used after a failed insert: it blanks brand, connection profile and enhanced profile on the
     * current profile (or builds a default one if there is none), so the user has to choose a
     * connection profile again.
     */
    private void resetProfileDataAfterException() {

        if(this.mAdapter != null) {
            AutoProfile autoProfile = this.mAdapter.getAutoProfile();
            if (autoProfile == null) {
                autoProfile = initAutoProfile();
            } else {
                EnhancedProfile profile = autoProfile.getEmptyEnhancedProfile();
                autoProfile.setBrand("");
                autoProfile.setConnectionProfileString("");
                autoProfile.setEnhancedProfile(profile);
            }
            // The cleared profile replaces the stored selection, so a recreation does not bring
            // back the profile that failed to save.
            enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);
            if (this.mAdapter != null) {
                List<Object> items = getAutoProfileList(autoProfile);
                this.mAdapter.setAutoProfile(autoProfile);
                this.mAdapter.updateItems(items);
            }
        }
    }

    /**
     * Shows the progress dialog for the save. The enhanced PIDs are turned into JSON and stored
     * with the profile, and the returned row id decides between going on and resetting. An
     * IOException from the JSON step is recorded and the screen stays as it is. The finally block
     * always hides the dialog.
     */
    private void saveAutoProfile(AutoProfile autoProfile) {
        showProgressDialog(true);
        DBExpressions dbExpressions = new DBExpressions(this.getApplicationContext());
        try {
            JsonFileManager jsonFileManager = new JsonFileManager(this.getApplicationContext());
            String enhancedProfilePidsInfo =
                    jsonFileManager.parsPidsToJson(autoProfile.getEnhancedProfilePids());

            String result = dbExpressions.saveAutoProfile(autoProfile, enhancedProfilePidsInfo);
            resultAutoProfileInsert(result);

        } catch (IOException e) {
            Log.recordException(e);
            e.printStackTrace();
        } finally {
            showProgressDialog(false);
        }
    }

    /**
     * The dialog is created on demand and dropped on dismiss, so each show after a hide builds a
     * new, non-cancelable one; hiding when none exists does nothing.
     */
    private void showProgressDialog(boolean hasProgress) {
        if (hasProgress) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void resultAutoProfileInsert(String result) {
        try {
            // A null or empty row id counts as a failed insert; the recorded message adds brand,
            // profile name and the PID count (or notes null PIDs) to help trace it.
            if (result == null || result.isEmpty()) {
                String autoSelectedInfo = "no data!";
                if(mAdapter != null) {
                    AutoProfile autoProfile = mAdapter.getAutoProfile();
                    autoSelectedInfo =
                            "Brand : " + autoProfile.getBrand() + ", Profile : " +
                                    autoProfile.getEnhancedProfileName() + ",\nEnhanced PIDs " +
                                    (autoProfile.getEnhancedProfilePids() != null ? ("count : " + autoProfile.getEnhancedProfilePids().length) : " is null");
                }

                String errorInfo = "Insert exception! rowId is null or empty, rowId=" + result +
                        "\nSelected auto : " + autoSelectedInfo;

                Log.recordException(TAG, errorInfo, new IllegalArgumentException(errorInfo));
                resetProfileDataAfterException();
            } else {
                // The row id returned by the insert becomes the profile id before the profile is
                // made active and the first-start flag is set to true.
                mAdapter.getAutoProfile().setId(result);
                ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());
                Settings.getInstance(this.getApplicationContext()).setFirstStarted(true);
                goToDefaultConnectionDeviceSettingsActivity();
            }
        } catch (Exception e) {
            Log.recordException(e);
            e.printStackTrace();
        }
    }
}
