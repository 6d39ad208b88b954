/*
 * Runs a vehicle profile setup screen that lists an AutoProfile's settings as rows in a
 * RecyclerView and then stores the profile and opens the connection device settings screen. The
 * profile shown comes from EnhanceProfilesCallBackViewModel, which keeps the current and last
 * selected profile across activity recreation. Choosing an enhanced profile opens
 * AutoProfileActivity through an activity result launcher; the returned category and positions are
 * matched against the brand-to-profiles data in EnhancedProfilesAndroidViewModel and written into
 * the profile. The next menu item checks brand and connection profile, saves to the database and,
 * once a row id comes back, marks the profile active and the first start done.
 */
package com.obmeren.obd.ui.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.obmeren.obd.ui.activity.BaseLocaleActivity;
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
     * Log tag used with Log.recordException when the insert returns no row id.
     */
    private final static String TAG = DefaultAutoSettingsActivity.class.getName();
    private RecyclerView rvAutoProfile;
    private AutoProfileRecycleViewAdapter mAdapter;
    /**
     * Looked up both in initView and lazily in getOnCallBackListener; the listener is only created
     * when this container exists in the layout.
     */
    private ViewGroup vgContainer;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    /**
     * Non-null only while a dialog is showing; showProgressDialog sets it back to null on dismiss.
     */
    private ProgressDialog progressDialog;
    /**
     * Menu kept from onCreateOptionsMenu so onPrepareOptionsMenu can re-inflate it after the ok
     * item clears it.
     */
    private Menu menu;
    /**
     * Opens AutoProfileActivity; results are routed into the private onActivityResult.
     */
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_auto_settings);

        // No up arrow is shown on this screen, although onSupportNavigateUp still finishes the
        // activity if it is called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_auto_settings));

        enhanceProfilesCallBackViewModel = ViewModelProviders.of(this)
                .get(EnhanceProfilesCallBackViewModel.class);

        enhancedProfilesViewModel = ViewModelProviders.of(this)
                .get(EnhancedProfilesAndroidViewModel.class);

        // Applies the view model's current progress state right away, so a dialog reappears after
        // recreation before the observer delivers a value.
        showProgressDialog(enhancedProfilesViewModel.isProgress());
        enhancedProfilesViewModel.setObserverProgress(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProgress) {
                showProgressDialog(isProgress);
            }
        });

        // Must run before initView, because createAdapter reads the current profile when no
        // profile was selected earlier; a retained selection wins over a fresh default profile.
        enhanceProfilesCallBackViewModel.setCurrentProfile(enhanceProfilesCallBackViewModel.isHasSelectedProfile()
                ? enhanceProfilesCallBackViewModel.getLastSelectedProfile()
                : initAutoProfile()
        );

        initView();

        // Registered in onCreate, before the activity is started; the adapter callback reads this
        // field only when the user taps a row, by which point it is assigned.
        interstitialActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onActivityResult(result.getResultCode(), result.getData());
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The ok item calls menu.clear(), so an empty menu is refilled here before it is shown
        // again.
        if (this.menu.size() == 0) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next_item:
                // Saving requires a non-empty brand and connection profile string; both are set
                // only after an enhanced profile is chosen, and both are emptied by
                // resetProfileDataAfterException.
                if (mAdapter.getAutoProfile().getBrand() == null
                        || mAdapter.getAutoProfile().getBrand().isEmpty()
                        || mAdapter.getAutoProfile().getConnectionProfileString().isEmpty()) {
                    DialogHelper.showOkDialog(getSupportFragmentManager(), null, getString(R.string.txt_choose_connection_profile_dialog_message), null);
                } else {
                    saveAutoProfile(mAdapter.getAutoProfile());
                }
                break;
            case R.id.menu_ok:
                // Finishes the activity first and then empties the menu.
                onBackPressed();
                menu.clear();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the calling thread: the PID array is turned into JSON, the profile and JSON are
     * inserted, and the returned row id goes straight to resultAutoProfileInsert. The finally
     * block hides the dialog after success or an IOException, and on an IOException the user stays
     * on this screen.
     */
    private void saveAutoProfile(AutoProfile autoProfile) {
        showProgressDialog(true);
        DBExpressions dbEx = new DBExpressions(getApplicationContext());
        try {
            resultAutoProfileInsert(dbEx.saveAutoProfile(autoProfile, new JsonFileManager(getApplicationContext()).parsPidsToJson(autoProfile.getEnhancedProfilePids())));
        } catch (IOException e) {
            Log.recordException(e);
            e.printStackTrace();
        } finally {
            showProgressDialog(false);
        }
    }

    /**
     * A null or empty row id counts as a failed insert and triggers a diagnostic report plus a
     * profile reset; otherwise the id is stored on the profile before it becomes the active
     * vehicle profile. Any exception inside is logged, not rethrown.
     */
    public void resultAutoProfileInsert(String rowId) {
        try {
            if (rowId == null || rowId.isEmpty()) {
                // Used in the report when there is no adapter to describe the selected vehicle.
                String detailedData = "no data!";
                //Collecting information
                if (mAdapter != null) {
                    AutoProfile autoProfile = mAdapter.getAutoProfile();
                    detailedData = "Brand : " + autoProfile.getBrand() + ", Profile : " +
                            autoProfile.getEnhancedProfileName() + ",\n" +
                            "Enhanced PIDs " + (autoProfile.getEnhancedProfilePids() != null
                            ? "count : " + autoProfile.getEnhancedProfilePids().length
                            : " is null");
                }

                String str = "Insert exception! rowId is null or empty, rowId=" + rowId + "\nSelected auto : " + detailedData;
                Log.recordException(TAG, str, new IllegalArgumentException(str));
                // Clears the chosen brand and connection profile, so the next item shows the
                // choose-profile dialog until a profile is picked again.
                resetProfileDataAfterException();
            } else {
                // The database row id becomes the profile id before the profile is published
                // through the ActiveVehicleProfile singleton.
                mAdapter.getAutoProfile().setId(rowId);
                ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());

                // Sets the Settings first-start flag to true before leaving for the connection
                // device settings screen.
                Settings.getInstance(getApplicationContext()).setFirstStarted(true);
                goToDefaultConnectionDeviceSettingsActivity();
            }
        } catch (Exception e) {
            Log.recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes; there is no confirmation or saving.
        finish();
    }

    /**
     * Only result code 1 with a non-null Intent is handled; any other result leaves the profile
     * unchanged. The extras are first stored in the callback view model, then an observer applies
     * them when the brand-to-profiles map arrives.
     */
    private void onActivityResult(int resultCode, Intent data) {
        if (resultCode == 1 && data != null) {
            String selectedCategory = data.getStringExtra("selectedCategory");
            ArrayList<Integer> selectedProfilePositionList = data.getIntegerArrayListExtra("selectedProfilePositionList");
            enhanceProfilesCallBackViewModel.setValue(new Pair<>(selectedCategory, selectedProfilePositionList));

            enhancedProfilesViewModel.setObserverProfilesByBrandData(this, new Observer<Map<String, List<EnhancedProfile>>>() {
                @Override
                public void onChanged(Map<String, List<EnhancedProfile>> profilesByBrand) {
                    try {
                        if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                            String selectCategory = enhanceProfilesCallBackViewModel.getSelectedCategory();
                            // Only the first converted position is used below.
                            List<Integer> sortedPosition = ProfileSortHelper.findOriginalPosition(enhanceProfilesCallBackViewModel.getSelectedProfilePositionList());

                            if (selectCategory == null || selectCategory.isEmpty() || sortedPosition.size() == -1)
                                return;

                            // A category that is not a key of the map is ignored and the profile
                            // stays as it was.
                            if (profilesByBrand.containsKey(selectCategory))
                            {
                                AutoProfile autoProfile;
                                // Without an adapter, the selection is applied to the last
                                // selected profile held by the view model.
                                if (mAdapter != null) {
                                    autoProfile = mAdapter.getAutoProfile();
                                } else {
                                    autoProfile = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
                                }
                                List<EnhancedProfile> enhancedProfiles = profilesByBrand.get(selectCategory);

                                if (enhancedProfiles != null && enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
                                    int enhancedProfileIndex = 0;
                                    int enhancedProfileNameIndex = 0;
                                    autoProfile.setBrand(selectCategory);
                                    int providersListSize = 0;

                                    // Each profile takes as many flat rows as it has names, or one
                                    // row if its names array is empty; profiles with null names
                                    // are skipped and add no rows. Example: profile A with 2 names
                                    // and B with 3; position 3 gives a running total of 2 after A,
                                    // then 5 after B, which exceeds 3, so B is chosen with name
                                    // index 3 - 5 + 3 = 1, its second name.
                                    for (EnhancedProfile ep : enhancedProfiles) {
                                        if (ep.getEnhancedProfileNames() == null)
                                            continue;
                                        providersListSize += ((ep.getEnhancedProfileNames().length == 0) ? 1 : ep.getEnhancedProfileNames().length);

                                        if (providersListSize > sortedPosition.get(0)) {
                                            enhancedProfileIndex = enhancedProfiles.indexOf(ep);
                                            // For a profile with an empty names array the result
                                            // is position - total, which is -1 at the match, so
                                            // the name check below skips renaming.
                                            enhancedProfileNameIndex = sortedPosition.get(0) - providersListSize + ep.getEnhancedProfileNames().length;
                                            break;
                                        }
                                    }

                                    if (sortedPosition.size() > 0) {
                                        // If no profile's running total passed the position, both
                                        // indices stay 0 and the first profile is used unrenamed.
                                        autoProfile.setEnhancedProfile(enhancedProfiles.get(enhancedProfileIndex));
                                        if (autoProfile.getmEnhancedProfile().getEnhancedProfileNames() != null
                                                && enhancedProfileNameIndex >= 0
                                                && autoProfile.getmEnhancedProfile().getEnhancedProfileNames().length > enhancedProfileNameIndex) {
                                            String enhancedProfileName = autoProfile.getmEnhancedProfile().getEnhancedProfileNames()[enhancedProfileNameIndex].getName();
                                            autoProfile.getmEnhancedProfile().setName(enhancedProfileName);
                                        }
                                    }

                                    // Saved to the view model so the choice survives recreation
                                    // and is reused by createAdapter.
                                    enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);

                                    if (mAdapter != null) {
                                        List<Object> autoProfileList = getAutoProfileList(autoProfile);

                                        mAdapter.setAutoProfile(autoProfile);
                                        mAdapter.updateItems(autoProfileList);
                                        // The edited profile is published as active here too,
                                        // before it is saved.
                                        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh default profile each time; used when there is no earlier selection or the
     * adapter holds no profile.
     */
    private AutoProfile initAutoProfile() {
        DefaultVehicleProfile defaultVehicleProfile = new DefaultVehicleProfile();
        return defaultVehicleProfile.getDefaultAutoProfile();
    }

    /**
     * Prefers the last selected profile over the current one and writes the chosen one back as
     * last selected, so later lookups in the view model return this same profile.
     */
    private AutoProfileRecycleViewAdapter createAdapter() {
        AutoProfile autoProfile;
        if (enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
            autoProfile = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
        } else {
            autoProfile = enhanceProfilesCallBackViewModel.getCurrentProfile();
        }
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);

        List<Object> autoProfileList = getAutoProfileList(autoProfile);
        return new AutoProfileRecycleViewAdapter(this, autoProfile, autoProfileList, getOnCallBackListener());
    }

    /**
     * Builds five row models in a fixed order: name, brand and connection profile, engine capacity
     * and weight, fuel type, price, currency and correction factor, then trip flag and max idle;
     * labels come from string resources.
     */
    private List<Object> getAutoProfileList(AutoProfile mAutoProfile) {
        String autoProfileName = getResources().getString(R.string.text_auto_profile_name);
        String engineCapacityName = getResources().getString(R.string.text_engine_capacity);
        String engineWeightName = getResources().getString(R.string.text_auto_weight);
        String fuelTypeName = getResources().getString(R.string.text_fuel_type);
        String fuelPriceName = getResources().getString(R.string.text_fuel_price);
        String currencyName = getResources().getString(R.string.text_currency);
        String fuelPriceEnding;
        // Both MPG units show the fuel price per gallon; every other unit shows it per liter.
        switch (UnitSettings.getFuelConsumptionUnit()) {
            case MPG_EN:
            case MPG_US:
                fuelPriceEnding = getResources().getString(R.string.default_fuel_price_gal_ending);
                break;
            default:
                fuelPriceEnding = getResources().getString(R.string.default_fuel_price_liter_ending);
                break;
        }
        String tripFlagName = getResources().getString(R.string.text_trip_flag);
        String maxTripIdleName = getResources().getString(R.string.text_max_trip_idle);
        String connectionProfileName = getResources().getString(R.string.text_connection_profile);
        String useGroupRequestCommand = getResources().getString(R.string.text_use_group_request_command);
        String correctionFactor = getResources().getString(R.string.text_correction_factor);
        boolean isUseGroupRequestCommand = mAutoProfile.isUseGroupRequestCommand();

        // The fuel type id serves as the selected position within the fuel type array.
        int selectedFuelTypePosition = mAutoProfile.getFuelTypeId();
        AutoFuelType[] autoFuelList = mAutoProfile.getAutoFuelTypeArray();

        List<Object> list = new ArrayList<Object>();
        list.add(new AutoProfileTitle(autoProfileName, mAutoProfile.getName()));
        list.add(new AutoEnhancedProfileModel(connectionProfileName, mAutoProfile.getBrand(), mAutoProfile.getEnhancedProfileName(), mAutoProfile.getConnectionProfileString(), isUseGroupRequestCommand, useGroupRequestCommand));

        list.add(new AutoProfileWeight(engineCapacityName, mAutoProfile.getCapacity(), engineWeightName, mAutoProfile.getWeight()));
        AutoProfileCurrency autoProfileCurrency = new AutoProfileCurrency(selectedFuelTypePosition, fuelTypeName, autoFuelList, fuelPriceName, mAutoProfile.getFuelPrice(), currencyName,
                mAutoProfile.getCurrency(), correctionFactor, mAutoProfile.getCorrectionFactor());
        autoProfileCurrency.setFuelPriceValueEnding(fuelPriceEnding);
        list.add(autoProfileCurrency);

        list.add(new AutoProfileTripFlag(tripFlagName, mAutoProfile.isSaveTrip(), maxTripIdleName, mAutoProfile.getMaxTripIdle()));
        return list;
    }

    private AutoProfileRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        // Looked up lazily because this may run before initView's own lookup; a missing container
        // makes the method return null, giving the adapter no callback.
        if (vgContainer == null) {
            vgContainer = findViewById(R.id.fl_container);
        }
        if (vgContainer == null) {
            return null;
        }

        return new AutoProfileRecycleViewAdapter.OnCallBackListener() {
            @Override
            public void onCallBack(int type) {
                switch (type) {
                    // Type 6 from the adapter opens AutoProfileActivity for a result; other types
                    // do nothing.
                    case 6:
                        interstitialActivityResultLauncher.launch(new Intent(DefaultAutoSettingsActivity.this, AutoProfileActivity.class));
                        break;
                }
            }
        };
    }

    private void initView() {
        rvAutoProfile = findViewById(R.id.rv_auto_profile);
        vgContainer = findViewById(R.id.fl_container);

        // vgContainer is found on the line above, so createAdapter's listener lookup does not need
        // to search again.
        mAdapter = createAdapter();
        mAdapter.notifyDataSetChanged();
        rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
        rvAutoProfile.setAdapter(mAdapter);
    }

    private void goToDefaultConnectionDeviceSettingsActivity() {
        startActivity(new Intent(DefaultAutoSettingsActivity.this, DefaultConnectionDeviceSettingsActivity.class));
        // Finishing after starting the next screen keeps back navigation from returning to this
        // setup step.
        this.finish();
    }

    private void showProgressDialog(boolean isProgress) {
        if (isProgress) {
            // Built lazily and reused while showing; it is indeterminate and cannot be cancelled
            // by the user.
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
                // Cleared so the next show builds a new dialog.
                progressDialog = null;
            }
        }
    }

    private void resetProfileDataAfterException() {
        if (mAdapter != null) {
            AutoProfile autoProfile = mAdapter.getAutoProfile();
            if (autoProfile == null) {
                autoProfile = initAutoProfile();
            } else {
                // Keeps the profile object but swaps in an empty enhanced profile and blanks the
                // brand and connection string; a null adapter profile is instead replaced by a
                // default one.
                EnhancedProfile enhancedProfile = autoProfile.getEmptyEnhancedProfile();
                autoProfile.setBrand("");
                autoProfile.setConnectionProfileString("");
                autoProfile.setEnhancedProfile(enhancedProfile);
            }
            // Stored as last selected so a recreated activity shows the reset profile.
            enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);

            if (mAdapter != null) {
                List<Object> autoProfileList = getAutoProfileList(autoProfile);

                mAdapter.setAutoProfile(autoProfile);
                // Rows are rebuilt from the reset profile so the screen matches the cleared data.
                mAdapter.updateItems(autoProfileList);
            }
        }
    }
}
