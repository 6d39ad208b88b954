/*
 * Lets the user pick a vehicle brand and a connection profile, and sends the choice back to the
 * caller as the activity result. The activity hosts one tagged list fragment and serves it data
 * through the listener methods, taking brands and profile names from one view model and keeping
 * the selection in a second view model that outlives recreation. When the fragment picks a
 * position, it is mapped back to a profile and a name within it, and the shared current profile is
 * updated. LiveData observers show a loading dialog and tell the fragment when brand or profile
 * data has arrived.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alvetor.language.differenctchoicelist.activitylistener.OnClickBackListener;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeListener;
import com.alvetor.language.differenctchoicelist.asyncviewmodel.OnLoadDataCallBackListener;
import com.alvetor.language.differenctchoicelist.fragments.EnhanceProfilesParentFragment;
import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.ui.viewmodel.EnhanceProfilesCallBackViewModel;
import com.obmeren.obd.ui.viewmodel.EnhancedProfilesAndroidViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AutoProfileActivity extends AppCompatActivity implements
        OnListBuilderListener,
        OnListModeListener {
    /**
     * Tag under which the list fragment is added and found again, both after recreation and when
     * handling back.
     */
    private static final String PARENT_FRAGMENT_TAG = "ProfilesParentFragment";

    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    /**
     * Profile taken from the callback view model in onCreate; a selection writes its brand and
     * profile into this same object.
     */
    private AutoProfile activeAutoProfile;
    private ViewGroup flContainer;
    /**
     * Null whenever the dialog is hidden; a new dialog is built for each show after a dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the selected brand and the position list as extras with result code 1. The cast
     * assumes the view model keeps the positions in an ArrayList.
     */
    private void close() {
        Intent intent = new Intent();
        intent.putExtra("selectedCategory", enhanceProfilesCallBackViewModel.getSelectedCategory());
        intent.putIntegerArrayListExtra("selectedProfilePositionList",
                (ArrayList<Integer>) enhanceProfilesCallBackViewModel.getSelectedProfilePositionList());
        setResult(1, intent);
        finish();
    }

    /**
     * Shows the up arrow and brand title when there is an action bar. It also fills the
     * instruction text with the default profile name, and a tap hides that text.
     */
    private void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.text_choose_brand));
        }

        TextView tvShortInstruction = findViewById(R.id.tv_short_instruction);
        flContainer = findViewById(R.id.fl_container);
        tvShortInstruction.setText(String.format(Locale.US, getString(R.string.txt_choose_connection_profile_pointer),
                getString(R.string.default_obd2_profile_name)));
        tvShortInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Has the fragment reload its lists when data changes. The observers only signal the fragment,
     * which then pulls the lists through getCategoryList and getItemsByCategoryList. A fragment
     * that does not implement OnLoadDataCallBackListener is never signalled.
     */
    private void setObserver(final Fragment fragment) {
        enhancedProfilesViewModel =
                ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);

        enhancedProfilesViewModel.setObserverAllProfilesByBrandData(this,
                new Observer<Map<String, List<Pair<String, String>>>>() {
                    @Override
                    public void onChanged(
                            @Nullable Map<String, List<Pair<String, String>>> profileAppsNameList) {
                        if (null != fragment
                                && fragment instanceof OnLoadDataCallBackListener) {
                            ((OnLoadDataCallBackListener) fragment)
                                    .onSubcategoryLoadCallBackListener();
                        }
                    }
                });

        enhancedProfilesViewModel.setObserverBrandData(this,
                new Observer<List<String>>() {
                    @Override
                    public void onChanged(@Nullable List<String> profileAppsNameList) {
                        if (null != fragment
                                && fragment instanceof OnLoadDataCallBackListener) {
                            ((OnLoadDataCallBackListener) fragment)
                                    .onCategoryLoadCallBackListener();
                        }
                    }
                });
    }

    /**
     * Opens the list at the last selected profile, or at the active profile if nothing was chosen
     * yet. That profile is stored back as the last selection, so later calls start from it.
     */
    private void showFragment() {
        if (null == flContainer) {
            flContainer = findViewById(R.id.fl_container);
        }

        if (null == flContainer) {
            return;
        }
        AutoProfile lastProfile;
        if (enhanceProfilesCallBackViewModel.isHasSelectedProfile()) {
            lastProfile = enhanceProfilesCallBackViewModel.getLastSelectedProfile();
        } else {
            lastProfile = activeAutoProfile;
        }
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(lastProfile);
        String selectedCategory = getString(R.string.text_choose_brand);
        String selectedSubCategory = lastProfile.getBrand();

        EnhanceProfilesParentFragment fragment =
                EnhanceProfilesParentFragment.getInstance(selectedCategory,
                getString(R.string.text_choose_connection_profile), selectedSubCategory,
                        lastProfile.getEnhancedProfileName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment is added on the back stack under the tag, so onCreate finds it after a
        // configuration change and does not add a second one.
        fragmentTransaction.add(flContainer.getId(),
                fragment,PARENT_FRAGMENT_TAG).addToBackStack(PARENT_FRAGMENT_TAG).commit();
        setObserver(fragment);
    }

    /**
     * The dialog cannot be cancelled, so it stays until the progress LiveData reports false.
     * Hiding when no dialog exists does nothing.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            if (null == progressDialog) {
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_profile);
        enhanceProfilesCallBackViewModel =
                ViewModelProviders.of(this).get(EnhanceProfilesCallBackViewModel.class);
        enhancedProfilesViewModel =
                ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Sets the dialog from the current progress state at once, since the observer below only
        // reacts to later changes.
        showProgressDialog(enhancedProfilesViewModel.isProgress());
        enhancedProfilesViewModel.setObserverProgress(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean progress) {
                showProgressDialog(progress);
            }
        });

        // When profile data for a brand arrives and a selection was saved earlier, the saved
        // positions are replayed. This rebuilds the active profile once the profiles it refers to
        // are loaded.
        enhancedProfilesViewModel.setObserverProfilesByBrandData(this,
                new Observer<Map<String, List<EnhancedProfile>>>() {
                    @Override
                    public void onChanged(Map<String, List<EnhancedProfile>> map) {
                        if (!enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                            return;
                        }
                        String selectedCategory =
                        enhanceProfilesCallBackViewModel.getSelectedCategory();
                        if (map.containsKey(selectedCategory)) {
                            setSelectedItemsPositions(selectedCategory,
                                    enhanceProfilesCallBackViewModel.getSelectedProfilePositionList(),
                                    false);
                        }
                    }
                });

        // The active profile must be set before showFragment, which falls back to it when nothing
        // was selected.
        activeAutoProfile = enhanceProfilesCallBackViewModel.getCurrentProfile();
        initView();
        // A fragment restored by the system only needs its observers attached again. A new one is
        // created only when none exists under the tag.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PARENT_FRAGMENT_TAG);
        if (null == fragment) {
            showFragment();
        } else {
            setObserver(fragment);
        }
    }

    //Создание меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_auto_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Нажатие на стрелку назад
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //Нажатие на кнопку: систменная назад
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PARENT_FRAGMENT_TAG);
        if (null == fragment) {
            close();
            return;
        }
        if (fragment instanceof OnClickBackListener) {
            OnClickBackListener currentFragment = (OnClickBackListener) fragment;
            if (currentFragment.onBackPressed()) {
                close();
            }
        }
    }

    @Override
    public List<String> getCategoryList() {
        return enhancedProfilesViewModel.getAllBrandsAsync();
    }

    @Override
    public List<Pair<String, String>> getItemsByCategoryList(String category, boolean isSingleSelection) {
        return enhancedProfilesViewModel.getEnhanceProfileNamesByBrandAsync(category);
    }

    @Override
    public List<Integer> getSelectedItemsPositions(String category, boolean isExternalList) {
        return new ArrayList<>();
    }

    @Override
    public void setSelectedItemsPositions(String category, List<Integer> selectedItemsPositions, boolean isSingleSelection) {
        if (null == category || category.isEmpty()
                || null == selectedItemsPositions || selectedItemsPositions.size() == 0) {
            return;
        }
        try {
            // The raw category and positions are stored even if the profiles for that category are
            // not loaded yet.
            enhanceProfilesCallBackViewModel.setValue(new Pair<>(category,selectedItemsPositions));
            AutoProfile activeProfile = activeAutoProfile;
            List<EnhancedProfile> enhancedProfiles = enhancedProfilesViewModel
                    .getProfilesAsync(category);
            if (null == enhancedProfiles) {
                return;
            }
            activeProfile.setBrand(category);
            int positionProfile = 0;
            int positionEnhanceProfileName = 0;
            int count = 0;
            // Map the flat list position to a profile and a name index within it
            for (EnhancedProfile profile : enhancedProfiles) {
                if (null == profile.getEnhancedProfileNames()) {
                    continue;
                }

                count = count + profile.getEnhancedProfileNames().length;
                if (profile.getEnhancedProfileNames().length == 0) {
                    count++;
                }

                // Strictly greater, because count is one past the last row of this profile. A
                // position past the end never breaks, so both indices stay 0 and the first profile
                // and name are used.
                if (count > selectedItemsPositions.get(0)) {
                    positionProfile = enhancedProfiles.indexOf(profile);
                    positionEnhanceProfileName =
                            selectedItemsPositions.get(0) - count + profile.getEnhancedProfileNames().length;
                    break;
                }
            }
            if (selectedItemsPositions.size() > 0) {
                activeProfile.setEnhancedProfile(enhancedProfiles.get(positionProfile));
                // The name index is -1 when the row is a profile with no names. The bounds check
                // then skips renaming and keeps the profile's existing name.
                if (null != activeProfile.getmEnhancedProfile().getEnhancedProfileNames()
                        && positionEnhanceProfileName >= 0
                        && activeProfile.getmEnhancedProfile()
                        .getEnhancedProfileNames().length > positionEnhanceProfileName) {
                    String profileName = activeProfile.getmEnhancedProfile()
                            .getEnhancedProfileNames()[positionEnhanceProfileName].getName();
                    activeProfile.getmEnhancedProfile().setName(profileName);
                }
            }
            // Storing the updated profile lets showFragment reopen the list at this choice after
            // recreation.
            enhanceProfilesCallBackViewModel.setLastSelectedProfile(activeProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initParentFragmentView(View view) {

    }

    @Override
    public boolean getMode() {
        return false;
    }

    @Override
    public boolean checkItemsLimit(int selectedCountItems) {
        return true;
    }
}
