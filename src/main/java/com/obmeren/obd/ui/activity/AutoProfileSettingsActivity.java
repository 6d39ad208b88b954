/*
 * Edits one vehicle profile. The screen loads the profile through a loader using the id from the
 * launching intent, shows its settings as a list of section models in a RecyclerView adapter, and
 * saves, updates or removes it from the action bar menu. A pick made on AutoProfileActivity
 * returns through an activity result launcher. It is parked in a callback view model and applied
 * once the profiles-by-brand map arrives. mAdapter holds the profile being edited, and the view
 * model keeps the last selected profile for when no adapter exists yet. A broadcast with the
 * finish action closes the screen.
 */
package com.obmeren.obd.ui.activity;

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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.data.loader.db.AutoProfileLoader;
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler;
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
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.BannerAdsKt;
import com.obmeren.obd.util.recording.repository.RecordingRepository;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles its own loader callbacks: id 11 delivers the profile being edited, and id 13 delivers a
 * profile that becomes the active one.
 */
public class AutoProfileSettingsActivity extends BaseLocaleActivity
    implements LoaderManager.LoaderCallbacks<AutoProfile> {

  /**
   * Used both as the intent filter action for the receiver registered in onCreate and as the value
   * the receiver compares, so a broadcast with this action finishes the activity.
   */
  public static final String EXTRA_ACTION_FINISH_ACTIVITY = "finishActivity";

  private static final String TAG = DefaultAutoSettingsActivity.class.getName();
  private RecyclerView rvAutoProfile;
  private ViewGroup flContainer;
  private AutoProfileRecycleViewAdapter mAdapter;
  /**
   * Set in onLoadFinished when the loader finds no stored profile; a new profile never shows the
   * remove menu item.
   */
  private boolean isNewProfile = false;
  private Menu menu;
  private ProgressDialog progressDialog;
  /**
   * Read from the launching intent; the remove item is shown only when this is true.
   */
  private boolean itIsLastRecord = false;
  private BroadcastReceiver broadcastReceiver;
  /**
   * Created anew on every menu item selection; until then checkUpdatingActiveProfile does nothing.
   */
  private AutoProfileAsyncQueryHandler autoProfileAsyncQueryHandler;
  private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
  private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
  private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;

  /**
   * Compares the active profile's id with the argument; a null argument (no id extra) gives false,
   * because equals(null) is false.
   */
  private boolean checkAutoProfileByActive(String argAutoProfileId) {
    AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
    return autoProfile.getId().equals(argAutoProfileId);
  }

  /**
   * Runs after an update callback reports changed rows, so that the active profile singleton is
   * replaced by the edited copy only when both share the same id.
   */
  private void checkUpdatingActiveProfile() {
    if (autoProfileAsyncQueryHandler == null) return;

    AutoProfile currentProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
    AutoProfile updatedProfile = autoProfileAsyncQueryHandler.getChangedAutoProfile();
    if (currentProfile.getId().equals(updatedProfile.getId())) {
      setActiveVehicleProfile(updatedProfile);
    }
  }

  /**
   * Records the profile as the last selected one so the result observer can fall back to it while
   * mAdapter is still null; the listener passed in may be null.
   */
  private AutoProfileRecycleViewAdapter createAdapter(AutoProfile mAutoProfile) {

    List<Object> listAuto = getAutoProfileList(mAutoProfile);

    enhanceProfilesCallBackViewModel.setLastSelectedProfile(mAutoProfile);
    return new AutoProfileRecycleViewAdapter(
        this, mAutoProfile, listAuto, getOnCallBackListener());
  }

  /**
   * Builds the five sections in a fixed order (title, connection profile, capacity and weight,
   * fuel and currency, trip flag), taking labels from string resources and values from the
   * profile; it is called again to rebuild the list after a new pick.
   */
  @NonNull
  private List<Object> getAutoProfileList(AutoProfile mAutoProfile) {
    List<Object> listAuto;
    String autoName = getResources().getString(R.string.text_auto_profile_name);
    String engineCapacity = getResources().getString(R.string.text_engine_capacity);
    String autoWeight = getResources().getString(R.string.text_auto_weight);
    String fuelType = getResources().getString(R.string.text_fuel_type);
    String fuelPrice = getResources().getString(R.string.text_fuel_price);
    String currency = getResources().getString(R.string.text_currency);
    String fuelPriceValueEnding;
    // Both MPG units get the per-gallon price ending; every other fuel consumption unit falls to
    // the per-liter ending.
    switch (UnitSettings.getFuelConsumptionUnit()) {
      case MPG_EN:
      case MPG_US:
        fuelPriceValueEnding = getResources().getString(R.string.default_fuel_price_gal_ending);
        break;
      default:
        fuelPriceValueEnding = getResources().getString(R.string.default_fuel_price_liter_ending);
    }

    String tripFlag = getResources().getString(R.string.text_trip_flag);
    String maxTripIdle = getResources().getString(R.string.text_max_trip_idle);
    String connectionProfile = getResources().getString(R.string.text_connection_profile);
    String useGroupRequestCommand =
        getResources().getString(R.string.text_use_group_request_command);
    String correctionFactor = getResources().getString(R.string.text_correction_factor);

    int fuelTypeId = mAutoProfile.getFuelTypeId();
    boolean isUseGroupRequestCommand = mAutoProfile.isUseGroupRequestCommand();
    AutoFuelType[] autoFuelTypeArray = mAutoProfile.getAutoFuelTypeArray();
    listAuto = new ArrayList<>();
    listAuto.add(new AutoProfileTitle(autoName, mAutoProfile.getName()));
    listAuto.add(
        new AutoEnhancedProfileModel(
            connectionProfile,
            mAutoProfile.getBrand(),
            mAutoProfile.getEnhancedProfileName(),
            mAutoProfile.getConnectionProfileString(),
            isUseGroupRequestCommand,
            useGroupRequestCommand));
    listAuto.add(
        new AutoProfileWeight(
            engineCapacity,
            mAutoProfile.getCapacity(),
            autoWeight,
            mAutoProfile.getWeight()));
    AutoProfileCurrency mAutoProfileCurrency =
        new AutoProfileCurrency(
            fuelTypeId,
            fuelType,
            autoFuelTypeArray,
            fuelPrice,
            mAutoProfile.getFuelPrice(),
            currency,
            mAutoProfile.getCurrency(),
            correctionFactor,
            mAutoProfile.getCorrectionFactor());
    mAutoProfileCurrency.setFuelPriceValueEnding(fuelPriceValueEnding);
    listAuto.add(mAutoProfileCurrency);
    listAuto.add(
        new AutoProfileTripFlag(
            tripFlag,
            mAutoProfile.isSaveTrip(),
            maxTripIdle,
            mAutoProfile.getMaxTripIdle()));
    return listAuto;
  }

  /**
   * Looks up fl_container lazily; without it the adapter gets a null listener.
   */
  private AutoProfileRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
    if (flContainer == null) flContainer = findViewById(R.id.fl_container);

    if (flContainer == null) {
      return null;
    }
    // Action 6 opens AutoProfileActivity
    return action -> {
      // Other action codes are ignored; the launcher routes this activity's result back into
      // onActivityResult.
      if (action == 6) {
        interstitialActivityResultLauncher.launch(
            new Intent(AutoProfileSettingsActivity.this, AutoProfileActivity.class));
      }
    };
  }

  /**
   * Fallback used when the loader returns no profile, giving a new record to fill in.
   */
  private AutoProfile initAutoProfile() {
    DefaultVehicleProfile defaultProfile = new DefaultVehicleProfile();
    return defaultProfile.getDefaultAutoProfile();
  }

  /**
   * On first creation mAdapter has not been built yet; onLoadFinished attaches the adapter again
   * once the profile is loaded.
   */
  private void initView() {
    rvAutoProfile = findViewById(R.id.rv_auto_profile);
    flContainer = findViewById(R.id.fl_container);
    rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
    // TODO mAdapter is NULL !!!

    rvAutoProfile.setAdapter(mAdapter);
    itIsLastRecord = getIntent().getBooleanExtra("ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD", false);
  }

  /**
   * Passes the intent's profile id to loader 11; initLoader reuses an existing loader with that id
   * and redelivers its data instead of querying again.
   */
  private void loadAuto() {
    String autoId = getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID");
    Bundle data = new Bundle();
    data.putString("ARGS_KEY_AUTO_PROFILE_ID", autoId);

    LoaderManager.getInstance(this).initLoader(11, data, this);
  }

  /**
   * Back never closes directly; the confirmation dialog decides.
   */
  @Override
  public void onBackPressed() {
    showClosingDialog();
  }
  /**
   * Only result code 1 with data is handled. The chosen category and flat name positions are
   * stored in the view model, then an observer on the brand map applies them.
   */
  private void onActivityResult(int resultCode, Intent data) {

    if (resultCode == 1 && data != null) {
      String category = data.getStringExtra("selectedCategory");
      ArrayList<Integer> selectedProfilePositionList =
          data.getIntegerArrayListExtra("selectedProfilePositionList");
      Pair<String, List<Integer>> providedData = new Pair<>(category, selectedProfilePositionList);
      enhanceProfilesCallBackViewModel.setValue(providedData);

      enhancedProfilesViewModel.setObserverProfilesByBrandData(
          AutoProfileSettingsActivity.this,
          new Observer<Map<String, List<EnhancedProfile>>>() {
            @Override
            public void onChanged(Map<String, List<EnhancedProfile>> profileMap) {
              try {
                // Nothing happens unless callback data was stored; an empty brand, an empty
                // position list or a brand missing from the map also ends here.
                if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                  String brandName = enhanceProfilesCallBackViewModel.getSelectedCategory();
                  List<Integer> positionList =
                      ProfileSortHelper.findOriginalPosition(
                          enhanceProfilesCallBackViewModel.getSelectedProfilePositionList());

                  if (brandName == null
                      || brandName.isEmpty()
                      || positionList.size() == 0) {
                    return;
                  }

                  if (!profileMap.containsKey(brandName)) {
                    return;
                  }

                  AutoProfile autoProfile;

                  // Prefers the adapter's profile and otherwise uses the one saved in the view
                  // model, so a pick returning before the loader finishes is still applied.
                  if (mAdapter != null) {
                    autoProfile = mAdapter.getAutoProfile();
                  } else {
                    autoProfile = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
                  }

                  List<EnhancedProfile> enhancedProfiles = profileMap.get(brandName);

                  if (enhancedProfiles != null
                      && enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
                    autoProfile.setBrand(brandName);

                    // The first position counts names across all profiles of the brand. Example:
                    // profile A has 2 names and B has 3, with position 3. After A the sum is 2,
                    // which is not greater than 3. After B it is 5, so index becomes 1 and
                    // indexNAme becomes (3 - 5) + 3 = 1, the second name of B.
                    int index = 0;
                    int sum = 0; // Cont counting position of selected object
                    int indexNAme = 0;
                    for (EnhancedProfile enhancedProfile : enhancedProfiles) {
                      // Profiles with a null name array add nothing to the count.
                      if (enhancedProfile.getEnhancedProfileNames() == null) continue;

                      // if names empty set 1
                      sum +=
                          enhancedProfile.getEnhancedProfileNames().length == 0
                              ? 1
                              : enhancedProfile.getEnhancedProfileNames().length;

                      if (sum > positionList.get(0)) {
                        index = enhancedProfiles.indexOf(enhancedProfile);
                        indexNAme =
                            (positionList.get(0) - sum)
                                + enhancedProfile.getEnhancedProfileNames().length;
                        break;
                      }
                    }

                    // If no profile pushed the sum past the position, index and indexNAme stay 0,
                    // so the first profile and its first name are used.
                    if (positionList.size() > 0) {
                      autoProfile.setEnhancedProfile(enhancedProfiles.get(index));
                      if (autoProfile.getmEnhancedProfile().getEnhancedProfileNames() != null
                          && indexNAme >= 0
                          && autoProfile.getmEnhancedProfile().getEnhancedProfileNames().length
                              > indexNAme) {
                        String name =
                            autoProfile
                                .getmEnhancedProfile()
                                .getEnhancedProfileNames()[indexNAme]
                                .getName();
                        autoProfile.getmEnhancedProfile().setName(name);
                      }
                    }
                    // Saved even without an adapter, so onLoadFinished can build the adapter from
                    // this choice.
                    enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);
                    if (mAdapter != null) {
                      List<Object> listAuto = getAutoProfileList(autoProfile);
                      mAdapter.setAutoProfile(autoProfile);
                      mAdapter.updateItems(listAuto);

                      // The edited profile becomes the active profile right away, before any save.
                      setActiveVehicleProfile(mAdapter.getAutoProfile());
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
   * A profile with a null id is refused: the thrown exception is logged through
   * Log.logCrashlyticsException and the singleton keeps its previous profile.
   */
  private void setActiveVehicleProfile(@NonNull AutoProfile activeProfile) {
    try {
      if (activeProfile.getId() == null) {
        throw new NullPointerException("Unable to set active vehicle profile with NULL ID!");
      }
      ActiveVehicleProfile.getInstance().setActiveVehicleProfile(activeProfile);
    } catch (Exception e) {
      Log.logCrashlyticsException(e);
      e.printStackTrace();
    }
  }

  /**
   * OK only finishes the activity and writes nothing; Cancel keeps the screen open.
   */
  private void showClosingDialog() {
    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.question_about_save_before_closing))
        .setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            })
        .setNegativeButton(
            android.R.string.cancel,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .show();
  }

  /**
   * The dialog is built lazily and cannot be cancelled by the user. Hiding it also drops the
   * reference, so the next show builds a fresh one.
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
    } else if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Steps run in this order: the receiver is registered first, views exist before the view models
   * are used, and the progress state is shown once and then observed. The current profile is
   * cleared before the loader starts.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auto_profile_settings);

    BroadcastReceiver finishReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(EXTRA_ACTION_FINISH_ACTIVITY)) {
              finish(); // Finish the activity upon receiving the broadcast
            }
          }
        };
    broadcastReceiver = finishReceiver;
    registerReceiver(finishReceiver, new IntentFilter(EXTRA_ACTION_FINISH_ACTIVITY));

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getResources().getString(R.string.txt_auto_profile));
    }

    initView();
    enhanceProfilesCallBackViewModel =
        ViewModelProviders.of(this).get(EnhanceProfilesCallBackViewModel.class);

    enhancedProfilesViewModel =
        ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
    // Shows or hides the dialog to match the current state, because the observer may not fire
    // until that state changes.
    showProgressDialog(enhancedProfilesViewModel.isProgress());
    enhancedProfilesViewModel.setObserverProgress(
        this,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean isProgress) {
            showProgressDialog(isProgress);
          }
        });

    // Cleared so the current profile is only set once a loader delivers one.
    enhanceProfilesCallBackViewModel.setCurrentProfile(null);

    loadAuto();

    BannerAdsKt.getAdsBanner(this).initBanner();

    // Registered during onCreate, as registerForActivityResult must be called before the activity
    // is started.
    interstitialActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(result.getResultCode(), result.getData())
    );
  }

  @NonNull
  @Override
  public Loader<AutoProfile> onCreateLoader(int id, @Nullable Bundle args) {
    // Every loader id gets the same loader type, and the bundle carries the profile id.
    return new AutoProfileLoader<>(this, args);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_action_bar_auto_profile_setting, menu);
    // Kept so onLoadFinished can refresh the remove item once it knows whether the profile is new.
    this.menu = menu;
    return true;
  }

  @Override
  protected void onDestroy() {
    // Matches the registration in onCreate, so the receiver does not outlive the activity.
    if (broadcastReceiver != null) {
      unregisterReceiver(broadcastReceiver);
    }
    super.onDestroy();
  }

  @Override
  public void onLoadFinished(@NonNull Loader<AutoProfile> loader, AutoProfile data) {
    switch (loader.getId()) {
      case 11:
        // A missing record is treated as a new profile built from defaults.
        if (data == null) {
          isNewProfile = true;
          data = initAutoProfile();
        } else {
          isNewProfile = false;
        }
        if (menu != null) {
          onPrepareOptionsMenu(menu);
        }

        // The adapter is built only once. If a pick is pending in the view model, that profile
        // wins over the loaded data, so a selection made before recreation is kept.
        if (mAdapter == null) {
          mAdapter =
              createAdapter(enhanceProfilesCallBackViewModel.isHasSelectedProfile()
                      ? enhanceProfilesCallBackViewModel.getLastSelectedProfile()
                      : data);
        }
        rvAutoProfile.setLayoutManager(new LinearLayoutManager(this));
        rvAutoProfile.setAdapter(mAdapter);

        enhanceProfilesCallBackViewModel.setCurrentProfile(mAdapter.getAutoProfile());
        break;

      // A delivered profile becomes the active one and the current profile; null data is ignored.
      case 13:
        if (data != null) {
          setActiveVehicleProfile(data);
          enhanceProfilesCallBackViewModel.setCurrentProfile(data);
        }
        break;
    }
  }

  @Override
  public void onLoaderReset(@NonNull Loader<AutoProfile> loader) {
    // Detaches the adapter when the profile loader's data is discarded.
    if (loader.getId() == 11) {
      rvAutoProfile.setAdapter(null);
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // The callbacks act only on a positive row count: a removal clears that profile's trip
    // statistics, and an update refreshes the active profile if it was the one edited.
    autoProfileAsyncQueryHandler =
        new AutoProfileAsyncQueryHandler(
            this,
            new BaseAsyncQueueHandler.CallBackListener() {
              @Override
              public void resultAsyncInsert(String rowId) {}

              @Override
              public void resultAsyncQuery(Cursor cursor) {}

              @Override
              public void resultAsyncRemove(int number) {
                if (number > 0) {
                  TripStatisticsManager.getInstance()
                      .removeTripStatistics(
                          AutoProfileSettingsActivity.this, mAdapter.getAutoProfile().getId());
                }
              }

              @Override
              public void resultAsyncUpdate(int number) {
                if (number > 0) checkUpdatingActiveProfile();
              }
            });

    switch (item.getItemId()) {
      case R.id.menu_save_item:
        // Saving is refused, with an explanation dialog, when both the brand and the connection
        // profile string are empty; a brand alone or a connection profile alone is enough.
        if ((mAdapter.getAutoProfile().getBrand() == null
                || mAdapter.getAutoProfile().getBrand().isEmpty())
            && mAdapter.getAutoProfile().getConnectionProfileString().isEmpty()) {
          DialogHelper.showOkDialog(
              getSupportFragmentManager(),
              null,
              getString(R.string.txt_choose_connection_profile_dialog_message),
              null);
          return super.onOptionsItemSelected(item);
        }
        // A profile still carrying ID_NULL is inserted, and any other is updated; the activity
        // finishes right after issuing the asynchronous call.
        if (mAdapter.getAutoProfile().getId() == AutoProfile.ID_NULL) {
          autoProfileAsyncQueryHandler.saveAutoProfile(mAdapter.getAutoProfile());
        } else {
          autoProfileAsyncQueryHandler.updateAutoProfile(mAdapter.getAutoProfile());
        }
        finish();
        break;

      case R.id.menu_remove_item:
        new AlertDialog.Builder(this)
            .setMessage(getResources().getString(R.string.dialog_text_removing_auto_profile))
            .setNegativeButton(
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
            .setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    // For a profile that was never stored, OK just closes the dialog. Otherwise
                    // the profile and all its recording data are removed asynchronously and the
                    // screen closes.
                    if (mAdapter.getAutoProfile().getId() != AutoProfile.ID_NULL) {
                      autoProfileAsyncQueryHandler.removeAutoProfile(mAdapter.getAutoProfile());
                      RecordingRepository repository = new RecordingRepository();
                      repository.removeAllRecordingDataAsync(
                          autoProfileAsyncQueryHandler, mAdapter.getAutoProfile().getId());
                      finish();
                    }
                  }
                })
            .create()
            .show();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Example: for a stored, non-active profile opened with the last-record extra set to true, the
    // item is visible; for the active profile it is always hidden.
    MenuItem item = menu.findItem(R.id.menu_remove_item);
    if (item != null) {
      String argAutoProfileId = getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID");
      if (checkAutoProfileByActive(argAutoProfileId)) {
        item.setVisible(false);
      } else {
        item.setVisible(!isNewProfile && itIsLastRecord);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation follows the same path as back, through the closing dialog.
    onBackPressed();
    return true;
  }
}
