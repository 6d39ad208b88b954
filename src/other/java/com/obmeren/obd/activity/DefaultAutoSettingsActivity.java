/*
 * Drives the first-launch vehicle setup screen, where a default auto profile is edited in a list
 * and then saved. The starting profile is either the last one selected in an activity-scoped view
 * model or one built from default string resources. Tapping the connection-profile row opens
 * AutoProfileActivity. Its result, a category plus a flat position, is resolved against the view
 * model's profiles-by-brand map and written back into the adapter. The next menu item saves the
 * profile with its enhanced PIDs as JSON into the database. A row id then marks first start done
 * and moves on to connection-device settings; without one, the profile's brand data is reset.
 */
package com.obmeren.obd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.modyoIo.activity.result.ActivityResultLauncher;
import androidx.modyoIo.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.settings.defaultsettings.autoprofile.AutoProfileRecycleViewAdapter;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.util.JsonFileManager;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.viewmodel.EnhanceProfilesCallBackViewModel;
import com.obmeren.obd.viewmodel.EnhancedProfilesAndroidViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultAutoSettingsActivity extends BaseLocaleActivity {

    /**
     * Class name used as the tag when exceptions are recorded.
     */
    private final static String TAG = DefaultAutoSettingsActivity.class.getName();
    /**
     * Kept so onPrepareOptionsMenu can refill it and the ok action can clear it; it is null until
     * onCreateOptionsMenu has run.
     */
    private Menu menu;
    private RecyclerView rvAutoProfile;
    private ViewGroup vgContainer;
    private AutoProfileRecycleViewAdapter mAdapter;
    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    private ProgressDialog progressDialog;
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_auto_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_auto_settings));

        // Both view models are scoped to this activity, so the last selected profile and progress
        // state survive configuration changes. This is why the selected profile is preferred over
        // a fresh default below.
        enhanceProfilesCallBackViewModel = ViewModelProviders.of(this)
                .get(EnhanceProfilesCallBackViewModel.class);
        enhancedProfilesViewModel = ViewModelProviders.of(this)
                .get(EnhancedProfilesAndroidViewModel.class);

        // The dialog is synced with the current progress value before the observer is attached, so
        // a load already running shows immediately.
        showProgressDialog(enhancedProfilesViewModel.isProgress());

        enhancedProfilesViewModel.setObserverProgress(
                this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        showProgressDialog(aBoolean);
                    }
                });

        // This must precede initView, because createAdapter falls back to the current profile when
        // no profile has been selected yet.
        enhanceProfilesCallBackViewModel.setCurrentProfile(
                enhanceProfilesCallBackViewModel.isHasSelectedProfile()
                        ? enhanceProfilesCallBackViewModel.getLastSelectedProfile() : initAutoProfile());

        initView();

        // Registered during onCreate, as the activity result API requires registration before the
        // activity is started. The row callback only reads this field when a row is clicked, after
        // it has been set.
        interstitialActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        result -> onActivityResult(result.getResultCode(), result.getData()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the menu was emptied by the ok action, it is inflated again into the stored instance
        // rather than the parameter.
        if (this.menu.size() == 0) {
            getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next_item:
                // The profile is saved only when it has a non-empty brand and connection profile
                // string. Otherwise a dialog asks the user to choose a connection profile, and the
                // screen stays open.
                if (mAdapter.getAutoProfile().getBrand() == null
                        || mAdapter.getAutoProfile().getBrand().isEmpty()
                        || mAdapter.getAutoProfile().getConnectionProfileString().isEmpty()) {
                    DialogHelper.showOkDialog(getSupportFragmentManager(),
                            null,
                            getString(R.string.txt_choose_connection_profile_dialog_message),
                            null);
                    break;
                }
                saveAutoProfile(mAdapter.getAutoProfile());
                break;
            case R.id.menu_ok:
                // The menu is cleared after finishing, so a later onPrepareOptionsMenu on this
                // instance inflates it again.
                onBackPressed();
                menu.clear();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAutoProfile(AutoProfile selectedAutoProfile) {
        // The progress dialog is dismissed in the finally block whether the insert succeeds,
        // returns no id, or throws IOException. An IOException is only logged, and the screen
        // stays as it is.
        showProgressDialog(true);
        DBExpressions mDbExpressions = new DBExpressions(getApplicationContext());
        try {
            JsonFileManager jsonFileManager = new JsonFileManager(getApplicationContext());
            // Enhanced PIDs are turned to JSON first and stored alongside the profile. The
            // returned row id decides the next step in resultAutoProfileInsert.
            String rowID = mDbExpressions.saveAutoProfile(selectedAutoProfile,
                    jsonFileManager.parsPidsToJson(selectedAutoProfile.getEnhancedProfilePids()));
            resultAutoProfileInsert(rowID);
        } catch (IOException e) {
            Log.recordException(e);
            e.printStackTrace();
        } finally {
            showProgressDialog(false);
        }
    }

    public void resultAutoProfileInsert(String rowId) {
        try {
            // A null or empty row id is treated as a failed insert. A diagnostic message with the
            // brand, profile name and PID count (or "is null") is recorded, and the profile's
            // connection data is reset so it must be chosen again.
            if (rowId == null || rowId.isEmpty()) {
                String exMessage = "no data!";
                if (mAdapter != null) {
                    AutoProfile profile = mAdapter.getAutoProfile();
                    exMessage = "Brand : " + profile.getBrand()
                            + ", Profile : " + profile.getEnhancedProfileName()
                            + ",\nEnhanced PIDs "
                            + (profile.getEnhancedProfilePids() != null
                            ? "count : " + profile.getEnhancedProfilePids().length : " is null");
                }
                exMessage = "Insert exception!" + " rowId is null or empty" +
                        ", rowId=" + rowId + "\nSelected auto : " + exMessage;
                Throwable throwable = new IllegalArgumentException(exMessage);
                Log.recordException(TAG, exMessage, throwable);
                resetProfileDataAfterException();
            } else {
                // On success the row id becomes the profile id and the profile becomes the active
                // vehicle. First start is marked done before leaving for the device settings
                // screen.
                mAdapter.getAutoProfile().setId(String.valueOf(rowId));
                ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());
                Settings settings = Settings.getInstance(getApplicationContext());
                settings.setFirstStarted(true);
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
        // Back always finishes this screen directly; onSupportNavigateUp and the ok action both
        // route through here.
        finish();
    }

    private void onActivityResult(int resultCode, Intent data) {
        // Only result code 1 with data is handled; any other result leaves the profile unchanged.
        if (resultCode == 1 && data != null) {
            String selectedCategory = data.getStringExtra("selectedCategory");
            ArrayList<Integer> selectedProfilePositionList =
                    data.getIntegerArrayListExtra("selectedProfilePositionList");
            // The category and position list are stored in the view model first, because the
            // observer below reads them back from there rather than from the intent.
            enhanceProfilesCallBackViewModel.setValue(new Pair(selectedCategory, selectedProfilePositionList));
            enhancedProfilesViewModel.setObserverProfilesByBrandData(
                    this, new Observer<Map<String, List<EnhancedProfile>>>() {
                        @Override
                        public void onChanged(Map<String, List<EnhancedProfile>> mapProfilesByBrand) {
                            try {
                                AutoProfile selectedItem;
                                if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                                    String category = enhanceProfilesCallBackViewModel.getSelectedCategory();
                                    List<Integer> selectedProfileIds = enhanceProfilesCallBackViewModel.
                                            getSelectedProfilePositionList();

                                    // Nothing is applied when the category is missing or empty,
                                    // when no position was returned, or when the map has no
                                    // profiles for that category.
                                    if (category == null || category.isEmpty()
                                            || selectedProfileIds == null
                                            || selectedProfileIds.size() == 0
                                            || !mapProfilesByBrand
                                            .containsKey(category)) {
                                        return;
                                    }

                                    // The adapter's profile is edited when the adapter exists;
                                    // otherwise the view model's last selection is used.
                                    if (mAdapter != null) {
                                        selectedItem = mAdapter.getAutoProfile();
                                    } else {
                                        selectedItem = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
                                    }
                                    List<EnhancedProfile> callBackProfiles = mapProfilesByBrand.get(category);

                                    if (callBackProfiles == null) {
                                        return;
                                    }
                                    if (enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
                                        int selectedPosition = 0;
                                        int index = 0;
                                        int sumElements = 0;
                                        selectedItem.setBrand(category);
                                        // The first position is a flat index across all profiles'
                                        // names, and a profile with zero names still counts as one
                                        // entry. For name counts 2, 0, 3 and position 4, the sums
                                        // are 2, 3, 6; the third profile (index 2) is picked, with
                                        // name index 4 - (6 - 3) = 1. Profiles with a null name
                                        // array are skipped and do not count.
                                        for (EnhancedProfile profile : callBackProfiles) {
                                            if (profile.getEnhancedProfileNames() == null) {
                                                continue;
                                            }
                                            sumElements += (profile.getEnhancedProfileNames().length == 0) ?
                                                    1 : profile.getEnhancedProfileNames().length;
                                            if (sumElements > selectedProfileIds.get(0).intValue()) {
                                                selectedPosition = callBackProfiles.indexOf(profile);
                                                index = selectedProfileIds.get(0) - (sumElements - profile.getEnhancedProfileNames().length);
                                                break;
                                            }
                                        }

                                        // If no profile's running sum passes the position,
                                        // selectedPosition and index stay 0, so the first profile
                                        // and its first name are used. A zero-name profile yields
                                        // a negative index (counts 2, 0 and position 2 give 2 - 3
                                        // = -1), and the bounds check then keeps the profile's own
                                        // name.
                                        if (selectedProfileIds.size() > 0) {
                                            selectedItem.setEnhancedProfile(callBackProfiles.get(selectedPosition));
                                            if (selectedItem.getmEnhancedProfile().getEnhancedProfileNames() != null
                                                    && index >= 0 && selectedItem.getmEnhancedProfile().getEnhancedProfileNames().length > index) {
                                                String name = selectedItem.getmEnhancedProfile().getEnhancedProfileNames()[index].getName();
                                                selectedItem.getmEnhancedProfile().setName(name);
                                            }
                                        }

                                        // set to model
                                        enhanceProfilesCallBackViewModel.setLastSelectedProfile(selectedItem);

                                        if (mAdapter != null) {
                                            // The row list is rebuilt from the edited profile
                                            // before the adapter gets it, so every row shows the
                                            // new brand and profile name. The result also becomes
                                            // the active vehicle profile at once, before saving.
                                            List<Object> arrayList = getAutoProfileList(selectedItem);
                                            // set adapter data
                                            mAdapter.setAutoProfile(selectedItem);
                                            // call adapter update method
                                            mAdapter.updateItems(arrayList);
                                            ActiveVehicleProfile.getInstance().setActiveVehicleProfile(mAdapter.getAutoProfile());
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

    private AutoProfile initAutoProfile() {
        String profileName = getResources().getString(R.string.default_auto_name);
        // Numeric defaults are parsed from string resources, so a resource that does not hold a
        // valid number throws NumberFormatException here. The correction factor is fixed at 1.
        float profileCapacity = Float.valueOf(getResources().getString(R.string.default_engine_capacity));
        float profileWeight = Float.valueOf(getResources().getString(R.string.default_auto_weight));
        float fuelPrice = Float.valueOf(getResources().getString(R.string.default_fuel_price));
        String currentCurrencyLabel = getResources().getString(R.string.default_currency);
        int tripFlag = Integer.valueOf(getResources().getString(R.string.default_trip_flag));
        int maxTripIdle = Integer.valueOf(getResources().getString(R.string.default_max_trip_idle));
        int correctionFactor = Integer.valueOf("1");
        int useGroupRequestCommandFlag = Integer.valueOf(getResources().getString(R.string.default_use_group_command_flag));

        return new AutoProfile(profileName, profileCapacity, profileWeight, fuelPrice, currentCurrencyLabel,
                tripFlag, useGroupRequestCommandFlag,
                maxTripIdle, correctionFactor, 0);
    }

    private AutoProfileRecycleViewAdapter createAdapter() {

        // The last selected profile wins over the current one, and whichever is chosen is written
        // back as the last selection so later result callbacks edit the same object.
        AutoProfile profile = enhanceProfilesCallBackViewModel.isHasSelectedProfile()
                ? enhanceProfilesCallBackViewModel.getLastSelectedProfile()
                : enhanceProfilesCallBackViewModel.getCurrentProfile();

        enhanceProfilesCallBackViewModel.setLastSelectedProfile(profile);
        List<Object> mAutoProfilesList = getAutoProfileList(profile);
        AutoProfileRecycleViewAdapter mAdapter
                = new AutoProfileRecycleViewAdapter(this, profile, mAutoProfilesList,
                getOnCallBackListener());
        return mAdapter;
    }

    private List<Object> getAutoProfileList(AutoProfile profile) {
        String txtTitleOfProfileName = getResources().getString(R.string.text_auto_profile_name);
        String txtTitleOfProfileCapacity = getResources().getString(R.string.text_engine_capacity);
        String txtTitleOfProfileWeight = getResources().getString(R.string.text_auto_weight);
        String txtTitleOfFuelType = getResources().getString(R.string.text_fuel_type);
        String txtTitleOfFuelPrice = getResources().getString(R.string.text_fuel_price);
        String txtTitleOfCurrency = getResources().getString(R.string.text_currency);
        String txtTitleOfFuelPriceEnding;
        // The fuel price suffix uses the gallon string for both MPG units and the liter string for
        // every other consumption unit.
        switch (UnitSettings.getFuelConsumptionUnit()) {
            case MPG_US:
            case MPG_EN:
                txtTitleOfFuelPriceEnding = getResources().getString(R.string.default_fuel_price_gal_ending);
                break;
            default:
                txtTitleOfFuelPriceEnding = getResources().getString(R.string.default_fuel_price_liter_ending);
                break;
        }
        String txtTitleOfTripFlag = getResources().getString(R.string.text_trip_flag);
        String txtTitleOfMaxTripIdle = getResources().getString(R.string.text_max_trip_idle);
        String txtTitleOfConnectionProfile = getResources().getString(R.string.text_connection_profile);
        String txtUserGroupRequestCommand = getResources().getString(R.string.text_use_group_request_command);
        String txtCorrectionFactor = getResources().getString(R.string.text_correction_factor);

        boolean useUserGroupRequestCommandValue = profile.isUseGroupRequestCommand();
        int selectedFuelType = profile.getFuelTypeId();
        AutoFuelType[] fuelTypes = profile.getAutoFuelTypeArray();
        // The row order here fixes the adapter positions: name, connection profile, capacity and
        // weight, fuel type and price with currency and correction factor, then trip settings.
        List<Object> list = new ArrayList<>();
        list.add(new AutoProfileTitle(txtTitleOfProfileName, profile.getName()));
        list.add(new AutoEnhancedProfileModel(txtTitleOfConnectionProfile, profile.getBrand(),
                profile.getEnhancedProfileName(), profile.getConnectionProfileString(),
                useUserGroupRequestCommandValue, txtUserGroupRequestCommand));
        list.add(new AutoProfileWeight(txtTitleOfProfileCapacity, profile.getCapacity(),
                txtTitleOfProfileWeight, profile.getWeight()));
        AutoProfileCurrency autoProfileCurrency = new AutoProfileCurrency(selectedFuelType,
                txtTitleOfFuelType, fuelTypes, txtTitleOfFuelPrice, profile.getFuelPrice(),
                txtTitleOfCurrency, profile.getCurrency(), txtCorrectionFactor, profile.getCorrectionFactor());

        autoProfileCurrency.setFuelPriceValueEnding(txtTitleOfFuelPriceEnding);
        list.add(autoProfileCurrency);
        list.add(new AutoProfileTripFlag(txtTitleOfTripFlag, profile.isSaveTrip(), txtTitleOfMaxTripIdle, profile.getMaxTripIdle()));

        return list;
    }

    private AutoProfileRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        // The container is looked up lazily. Without it, the adapter gets a null listener and row
        // clicks open nothing.
        if (vgContainer == null) {
            vgContainer = findViewById(R.id.fl_container);
        }
        if (vgContainer == null) {
            return null;
        }

        return (position) -> {
            // Only position 6 opens the profile chooser; clicks on every other position do nothing
            // here.
            if (position == 6) {
                Intent intent = new Intent(this, AutoProfileActivity.class);
                interstitialActivityResultLauncher.launch(intent);
            }
        };
    }

    private void initView() {
        rvAutoProfile = findViewById(R.id.rv_auto_profile);

        vgContainer = findViewById(R.id.fl_container);

        mAdapter = createAdapter();

        // This runs before the adapter is attached to the RecyclerView, and the layout manager is
        // set before the adapter.
        mAdapter.notifyDataSetChanged();
        rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
        rvAutoProfile.setAdapter(mAdapter);
    }

    private void goToDefaultConnectionDeviceSettingsActivity() {
        Intent intent = new Intent(this, DefaultConnectionDeviceSettingsActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void showProgressDialog(boolean isProgress) {
        if (isProgress) {
            // The dialog is created lazily and is not cancelable. Hiding it also drops the
            // reference, so the next show builds a fresh dialog.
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

    private void resetProfileDataAfterException() {
        if (mAdapter == null) {
            return;
        }
        AutoProfile selectedItem = mAdapter.getAutoProfile();
        if (selectedItem == null) {
            selectedItem = initAutoProfile();
        } else {
            // An existing profile keeps its other values but loses its brand and connection string
            // and gets an empty enhanced profile. The next-item check then blocks saving until a
            // connection profile is chosen again.
            EnhancedProfile mEnhancedProfile = selectedItem.getEmptyEnhancedProfile();
            selectedItem.setBrand("");
            selectedItem.setConnectionProfileString("");
            selectedItem.setEnhancedProfile(mEnhancedProfile);
        }
        // set to model
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(selectedItem);

        if (mAdapter != null) {
            // The rows are rebuilt from the reset profile so the list no longer shows the rejected
            // brand and profile.
            List<Object> arrayList = getAutoProfileList(selectedItem);
            // set adapter data
            mAdapter.setAutoProfile(selectedItem);
            // call adapter update method
            mAdapter.updateItems(arrayList);
        }
    }

}
