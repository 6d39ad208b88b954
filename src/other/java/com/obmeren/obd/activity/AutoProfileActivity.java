/*
 * Lets the user pick a brand and then one of its enhanced connection profiles in a list fragment,
 * and hands the pick back to the calling activity. onCreate ties a progress dialog to the loading
 * flag of the profiles view model, then either adds the fragment or rebinds observers to the one
 * the fragment manager already holds. The fragment calls back through the list-builder methods:
 * brand and item lists come from the profiles view model, and setSelectedItemsPositions turns a
 * flat list position into a profile and sub-profile. It keeps the result in the callback view
 * model, which close later reads to build the result intent.
 */
package com.obmeren.obd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.obmeren.obd.viewmodel.EnhanceProfilesCallBackViewModel;
import com.obmeren.obd.viewmodel.EnhancedProfilesAndroidViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AutoProfileActivity extends AppCompatActivity implements OnListBuilderListener, OnListModeListener {
    private ViewGroup flContainer;
    private EnhanceProfilesCallBackViewModel enhanceProfilesCallBackViewModel;
    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;
    /**
     * Taken from the callback view model in onCreate; setSelectedItemsPositions changes this same
     * object in place and stores it back as the last selected profile.
     */
    private AutoProfile activeAutoProfile;
    /**
     * Built only when progress turns on, and set to null on dismiss, so the next show builds a new
     * dialog.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_profile);
        enhanceProfilesCallBackViewModel = ViewModelProviders.of(this).get(EnhanceProfilesCallBackViewModel.class);

        enhancedProfilesViewModel = ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Applies the loading state that holds at creation, before the observer below is
        // registered.
        showProgressDialog(enhancedProfilesViewModel.isProgress());
        enhancedProfilesViewModel.setObserverProgress(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showProgressDialog(aBoolean);
            }
        });
        enhancedProfilesViewModel.setObserverProfilesByBrandData(this, new Observer<Map<String, List<EnhancedProfile>>>() {
            @Override
            public void onChanged(Map<String, List<EnhancedProfile>> stringListMap) {
                // When profile data arrives and the callback model already holds a selection, that
                // selection is applied again. This happens only if the loaded map contains the
                // stored category; false marks the call as not coming from the positive button.
                if (enhanceProfilesCallBackViewModel.isHasCallBackDate()) {
                    String category = enhanceProfilesCallBackViewModel.getSelectedCategory();

                    if (stringListMap.containsKey(category)) {
                        setSelectedItemsPositions(category, enhanceProfilesCallBackViewModel.getSelectedProfilePositionList(), false);
                    }
                }
            }
        });

        activeAutoProfile = enhanceProfilesCallBackViewModel.getCurrentProfile();
        initView();
        // The same tag is used in showFragment and onBackPressed. If the fragment manager already
        // holds the fragment, only the observers are bound again, so no second copy is added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("EnhanceProfilesParentFragment");
        if (fragment == null) {
            showFragment();
        } else {
            setObserver(fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_auto_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("EnhanceProfilesParentFragment");
        if (fragment == null) {
            close();
            return;
        }
        if (fragment instanceof OnClickBackListener) {// if parent view is pressing back, parent fragment not consume this back click event, then we will dispose the view
            // A false result keeps the activity open; only true closes it with the result. A
            // fragment that does not implement the listener leaves the back press with no effect.
            boolean b = ((OnClickBackListener) fragment).onBackPressed();
            if (!b) {
                return;
            }
            close();
        }
    }

    @Override
    public List<String> getCategoryList() {
        return enhancedProfilesViewModel.getAllBrandsAsync();
    }

    @Override
    public List<Pair<String, String>> getItemsByCategoryList(String category, boolean withSelectedItemReturn) {
        // withSelectedItemReturn is not read; both cases get the same list.
        return enhancedProfilesViewModel.getEnhanceProfileNamesByBrandAsync(category);
    }

    @Override
    public void setSelectedItemsPositions(String category, List<Integer> itemPositionList, boolean isFromPositiveButton) {
        // A missing category or an empty position list leaves the stored selection and the profile
        // unchanged.
        if (category == null || category.isEmpty() || itemPositionList == null || itemPositionList.size() == 0) {
            return;
        }
        try {
            // The raw pair is stored first, so it stays set even when the profile lookup below
            // returns null or throws.
            enhanceProfilesCallBackViewModel.setValue(new Pair<>(category, itemPositionList));
            AutoProfile autoProfileDataHolder = activeAutoProfile;

            List<EnhancedProfile> profileList = enhancedProfilesViewModel.getProfilesAsync(category);

            if (profileList == null) return;
            int position = 0;
            int subItemPosition = 0;
            autoProfileDataHolder.setBrand(category);
            // Each profile takes as many flat slots as it has names, or one slot if it has none; a
            // profile whose names are null takes no slot.
            int offset = 0;// offset for position is at sub profile
            for (EnhancedProfile profile : profileList) {
                if (profile.getEnhancedProfileNames() == null) {
                    continue;
                }
                offset += profile.getEnhancedProfileNames().length == 0 ? 1 : profile.getEnhancedProfileNames().length;
                // Example: name counts 2, 0, 3 and position 3 give offsets 2, 3, 6. At the third
                // profile 6 > 3, so position is 2 and subItemPosition is 3 - 6 + 3 = 0, the first
                // name of the third profile. Position 2 instead stops at the second profile, with
                // subItemPosition 2 - 3 + 0 = -1.
                if (offset > itemPositionList.get(0)) {
                    position = profileList.indexOf(profile);
                    subItemPosition = itemPositionList.get(0) - offset + profile.getEnhancedProfileNames().length;
                    break;
                }
            }

            if (itemPositionList.size() > 0) {
                // If no profile reaches the position, position and subItemPosition stay 0, so the
                // first profile is chosen.
                autoProfileDataHolder.setEnhancedProfile(profileList.get(position));
                // A -1 index (a profile with no names) or an index past the end keeps the
                // profile's own name instead of setting a sub-profile name.
                if (autoProfileDataHolder.getmEnhancedProfile().getEnhancedProfileNames() != null && subItemPosition >= 0 && autoProfileDataHolder.getmEnhancedProfile().getEnhancedProfileNames().length > subItemPosition) {
                    String enhanceName = autoProfileDataHolder.getmEnhancedProfile().getEnhancedProfileNames()[subItemPosition].getName();
                    autoProfileDataHolder.getmEnhancedProfile().setName(enhanceName);
                }

            }
            enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfileDataHolder);
            return;
        } catch (Exception e) {
            // Any exception is printed and swallowed; the pair stored above remains.
            e.printStackTrace();
        }
    }

    @Override
    public List<Integer> getSelectedItemsPositions(String category, boolean isAuto) {
        // Returns a new empty list for every category. The fragment's defaults come from the brand
        // and profile name passed in showFragment.
        return new ArrayList<>();
    }

    private void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.text_choose_brand));
        }
        TextView tvNote = findViewById(R.id.tv_short_instruction);
        flContainer = findViewById(R.id.fl_container);
        // Fills the instruction text with the default profile name; tapping the note hides it.
        tvNote.setText(String.format(Locale.US, getString(R.string.txt_choose_connection_profile_pointer), getString(R.string.default_obd2_profile_name)));
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private void showFragment() {
        if (flContainer == null) {
            flContainer = findViewById(R.id.fl_container);
        }
        if (flContainer == null) {
            return;
        }
        // The last selected profile wins over the active one, so a fragment added again shows the
        // latest pick. Storing it back means the model holds a profile from here on.
        AutoProfile autoProfile = enhanceProfilesCallBackViewModel.isHasSelectedProfile() ? enhanceProfilesCallBackViewModel.getLastSelectedProfile() : activeAutoProfile;
        enhanceProfilesCallBackViewModel.setLastSelectedProfile(autoProfile);
        String catTitle = getString(R.string.text_choose_brand);
        String subCatTitle = getString(R.string.text_choose_connection_profile);
        String defaultItem = autoProfile.getBrand();
        String defaultSubCat = autoProfile.getEnhancedProfileName();
        EnhanceProfilesParentFragment fragment = EnhanceProfilesParentFragment.getInstance(catTitle, subCatTitle, defaultItem, defaultSubCat);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(flContainer.getId(), fragment, "EnhanceProfilesParentFragment");
        // Adding to the back stack under the same tag keeps the fragment findable by the lookups
        // in onCreate and onBackPressed.
        fragmentTransaction.addToBackStack("EnhanceProfilesParentFragment").commit();
        setObserver(fragment);
    }

    private void setObserver(final Fragment childFragment) {
        // ViewModelProviders gives the same instance for this activity, so this refers to the
        // model set up in onCreate.
        enhancedProfilesViewModel = ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Both observers forward load completion, one for the per-brand item lists and one for the
        // brand list, to the fragment when it implements OnLoadDataCallBackListener.
        enhancedProfilesViewModel.setObserverAllProfilesByBrandData(this, new Observer<Map<String, List<Pair<String, String>>>>() {
            @Override
            public void onChanged(Map<String, List<Pair<String, String>>> stringListMap) {
                if (childFragment != null && childFragment instanceof OnLoadDataCallBackListener){
                    ((OnLoadDataCallBackListener)childFragment).onSubcategoryLoadCallBackListener();
                }
            }
        });
        enhancedProfilesViewModel.setObserverBrandData(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                if (childFragment != null && childFragment instanceof OnLoadDataCallBackListener){
                    ((OnLoadDataCallBackListener)childFragment).onCategoryLoadCallBackListener();
                }
            }
        });
    }

    private void showProgressDialog(boolean show){
        if (show){
            if (progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
        else if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void close() {
        Intent returnIntent = new Intent();
        // The extras carry the category and raw positions stored by setSelectedItemsPositions, not
        // the resolved profile.
        returnIntent.putExtra("selectedCategory", enhanceProfilesCallBackViewModel.getSelectedCategory());
        returnIntent.putIntegerArrayListExtra("selectedProfilePositionList", (ArrayList<Integer>) enhanceProfilesCallBackViewModel.getSelectedProfilePositionList());
        // The result code is 1, not RESULT_OK, so the caller has to check for 1.
        setResult(1, returnIntent);
        finish();
    }

    @Override
    public void initParentFragmentView(View parentView) {

    }

    @Override
    public boolean getMode() {
        // Always reports false as the list mode.
        return false;
    }

    @Override
    public boolean checkItemsLimit(int size) {
        // Accepts any number of selected items.
        return true;
    }
}
