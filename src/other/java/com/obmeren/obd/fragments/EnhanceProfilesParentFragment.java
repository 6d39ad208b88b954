/*
 * Runs a two-step picker inside one fragment: a brand list first, then a connection-profile list
 * for the chosen brand. Each list is shown by a CommandsChildFragment in a child container, and
 * its back-stack entry name equals its fragment tag. The host activity supplies the data through
 * OnEnhanceProfilesCallBackListener, an activity-scoped view model reports data changes, and each
 * child gets its list creator back through getListCreator. Brand clicks push the profile list;
 * back presses pop it, store the chosen profile in the arguments, and finally hand the selected
 * brand and profile positions to the host.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obmeren.obd.R;
import com.obmeren.obd.activity.OnClickBackListener;
import com.obmeren.obd.adapter.CommandsRecyclerViewAdapter;
import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.listcreator.OnItemCallBackListener;
import com.obmeren.obd.model.commands.listcreator.OnUpdateItemsListener;
import com.obmeren.obd.model.commands.model.ItemCommandModel;
import com.obmeren.obd.model.profilecommands.OnEnhanceProfilesCallBackListener;
import com.obmeren.obd.model.profilecommands.listcreator.BrandListCreator;
import com.obmeren.obd.model.profilecommands.listcreator.ProfileListCreator;
import com.obmeren.obd.viewmodel.EnhancedProfilesAndroidViewModel;

import java.util.List;
import java.util.Map;

public class EnhanceProfilesParentFragment extends Fragment implements OnClickBackListener, OnUpdateItemsListener,
        OnItemCallBackListener, CommandsChildFragment.OnListCreatorListener {

    public static final String TAG = "EnhanceProfilesParentFragment";
    /**
     * Suffix appended to the shared child tag base; the result is both the brand child's fragment
     * tag and its back-stack entry name.
     */
    public static final String TAG_CHILD_BRAND = "_CHILD_BRAND";
    public static final String TAG_CHILD_PROFILES = "_CHILD_PROFILES";
    /**
     * Argument keys for the preselected brand and profile; changeProfile rewrites them with the
     * latest choice.
     */
    public static final String EXTRA_BRAND = "EXTRA_BRAND";
    public static final String EXTRA_PROFILE = "EXTRA_PROFILE";

    private EnhancedProfilesAndroidViewModel enhancedProfilesViewModel;

    /**
     * Both creators use the same item layout; the brand creator reports clicks to this fragment
     * through itemClickListener.
     */
    private final BrandListCreator brandListCreator = new BrandListCreator(R.layout.item_category);
    private final ProfileListCreator profileListCreator = new ProfileListCreator(R.layout.item_category);
    private OnEnhanceProfilesCallBackListener onEnhanceProfilesCallBackListener;

    /**
     * Last title applied by updateActionBarTitle; a retained instance keeps it and reapplies it
     * when the activity is re-created.
     */
    private String currentTitle;
    /**
     * Activity title captured on every onActivityCreated, shown again when no child list is on
     * screen.
     */
    private String parentTitle;

    /**
     * Either value may be null or empty; initCurrentProfileFromArgs preselects only when both are
     * non-empty.
     */
    public static EnhanceProfilesParentFragment getInstance(String currentBrand, String currentProfile) {
        EnhanceProfilesParentFragment enhanceProfilesParentFragment = new EnhanceProfilesParentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRAND, currentBrand);
        args.putString(EXTRA_PROFILE, currentProfile);
        enhanceProfilesParentFragment.setArguments(args);
        return enhanceProfilesParentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enhance_profiles_parent, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        if (parentActivity != null) {
            if (parentActivity.getSupportActionBar() != null) {
                // Captured before the title is replaced, so updateActionBarTitle can fall back to
                // it.
                parentTitle = parentActivity.getSupportActionBar().getTitle().toString();
                parentActivity.getSupportActionBar().setTitle(currentTitle);
                parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The host activity must implement this interface, because the listener is used
            // directly from this method onward.
            if (getActivity() instanceof OnEnhanceProfilesCallBackListener) {
                onEnhanceProfilesCallBackListener = (OnEnhanceProfilesCallBackListener) parentActivity;
            }
        }

        // A retained instance already has its observers and child fragments
        if (getRetainInstance()) {
            return;
        }

        // Observers and retention are set up only on the first creation; on re-creation the early
        // return above skips them.
        addObserver();

        setRetainInstance(true);
        currentTitle = parentTitle;

        // When the brand list is not ready yet, the brand-data observer adds the brand fragment
        // once it arrives.
        if (onEnhanceProfilesCallBackListener.getCategoryList() != null) {
            addBrandFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Example: stack [brand, profiles] gives count 2; the top is profiles, so the title comes
        // from entry 0 (brand), the profile is saved and profiles is popped. With count 1 or 0 the
        // selections go to the host and true is returned.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            if (getChildFragmentManager().getBackStackEntryAt(count - 1).getName().equals(getCommandsChildFragmentTag())) {
                FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(count - 2);
                updateActionBarTitle(entry.getName());
                changeProfile();
                getChildFragmentManager().popBackStack();
            }

            // Returns false whenever more than one child entry exists, including when the top
            // entry is not the profile list and nothing is popped.
            return false;
        } else {
            updateActionBarTitle(null);
            String brand = brandListCreator.getBrand();
            List<Integer> positions = profileListCreator.getSelectedItemsPositions();
            onEnhanceProfilesCallBackListener.setSelectedItemsPositions(brand, positions);
            return true;
        }
    }

    @Override
    public BaseListCreator getListCreator(String childFragmentTag) {
        // Children look up their creator by their own tag; an unknown tag yields null.
        BaseListCreator listCreator = null;

        if (childFragmentTag.equals(getBrandChildFragmentTag())) {
            listCreator = brandListCreator;
        }

        if (childFragmentTag.equals(getCommandsChildFragmentTag())) {
            listCreator = profileListCreator;
        }

        return listCreator;
    }

    @Override
    public void itemClickListener(int position) {
        // Called by the brand creator; selecting the brand first lets addProfilesFragment build
        // that brand's profiles.
        brandListCreator.setBrand(position);
        addProfilesFragment();
    }

    @Override
    public void onUpdateItems() {
        // Profile data is rebuilt only while the profile child exists, and the child then
        // refreshes its own view.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(getCommandsChildFragmentTag());
        if (fragment != null) {
            initProfilesData();
            if (fragment instanceof OnUpdateItemsListener) {
                ((OnUpdateItemsListener) fragment).onUpdateItems();
            }
        }
    }

    @Override
    public boolean changeRulSelectionItem(boolean isRulSelectionItem, int position) {
        // Returns false for every input.
        return false;
    }

    private void addObserver() {
        // The view model is scoped to the activity, while the observers follow this fragment's
        // lifecycle.
        enhancedProfilesViewModel = ViewModelProviders.of(getActivity()).get(EnhancedProfilesAndroidViewModel.class);
        enhancedProfilesViewModel.setObserverAllProfilesByBrandData(this, new Observer<Map<String, List<Pair<String, String>>>>() {
            @Override
            public void onChanged(Map<String, List<Pair<String, String>>> stringListMap) {
                onUpdateItems();
            }
        });

        enhancedProfilesViewModel.setObserverBrandData(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // Does nothing when the brand child already exists, so repeated brand updates add
                // no duplicates.
                addBrandFragment();
            }
        });
    }

    /**
     * Preselection needs both values non-empty; any exception from the creators is printed and
     * ignored, leaving earlier steps applied.
     */
    private void initCurrentProfileFromArgs() {
        if (getArguments() != null) {
            String currentBrand = getArguments().getString(EXTRA_BRAND);
            String currentProfile = getArguments().getString(EXTRA_PROFILE);

            try {
                if (currentBrand != null && !currentBrand.isEmpty() &&
                        currentProfile != null && !currentProfile.isEmpty()) {
                    brandListCreator.setBrand(currentBrand);
                    brandListCreator.updateDescription(currentProfile);
                    profileListCreator.setProfile(currentProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A chosen profile updates the brand's description and is written into the arguments so later
     * restores use it; with no choice, the selection falls back to the stored arguments.
     */
    private void changeProfile() {
        final String currentProfile = profileListCreator.getCommandTitle();
        if (currentProfile != null && !currentProfile.isEmpty()) {
            brandListCreator.updateDescription(currentProfile);
            if (getArguments() != null) {
                getArguments().putString(EXTRA_BRAND, brandListCreator.getBrand());
                getArguments().putString(EXTRA_PROFILE, currentProfile);
            }
        } else {
            initCurrentProfileFromArgs();
        }
    }

    /**
     * The selection from the arguments is applied only after the brand items have been built and
     * handed to the creator.
     */
    private void addBrandFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(getBrandChildFragmentTag());
        if (fragment != null) {
            return;
        }
        List<String> brandList = onEnhanceProfilesCallBackListener.getCategoryList();
        List<ItemCommandModel> item = brandListCreator.initItemModelList(brandList);
        addBrandFragment(item);
        initCurrentProfileFromArgs();
    }

    private void addBrandFragment(List<ItemCommandModel> commandItems) {
        // commit is asynchronous, so the items set on the next line are in place before the child
        // asks for its creator.
        addChildFragment(getBrandChildFragmentTag(), CommandsRecyclerViewAdapter.ChoiceType.DEFAULT, brandListCreator);
        brandListCreator.setItems(commandItems, null, this);
    }

    private void addProfilesFragment() {
        // Profile items for the current brand are built before the child is added, so the child
        // finds them on creation.
        initProfilesData();
        addChildFragment(getCommandsChildFragmentTag(), CommandsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE, profileListCreator);
    }

    private void addChildFragment(String fragmentTag, CommandsRecyclerViewAdapter.ChoiceType choiceType, BaseListCreator listCreator) {
        // The tag is also the back-stack name that onBackPressed reads to find the previous title.
        updateActionBarTitle(fragmentTag);
        listCreator.setChoiceType(choiceType);
        CommandsChildFragment commandsChildFragment = CommandsChildFragment.getInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, commandsChildFragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
    }

    private void initProfilesData() {
        String brand = brandListCreator.getBrand();
        List<Pair<String, String>> profileList = onEnhanceProfilesCallBackListener.getItemsByCategoryList(brand);
        List<ItemCommandModel> items = profileListCreator.initItemModelList(profileList);
        // The profile creator is registered as its own item listener, so profile clicks stay
        // inside it.
        profileListCreator.setItems(items, null, profileListCreator);
    }

    private void updateActionBarTitle(String childFragmentTag) {
        // Any tag that is null, empty or unknown keeps the activity's own title, and the up arrow
        // is then turned off.
        String title = parentTitle;

        if (childFragmentTag != null && !childFragmentTag.isEmpty()) {
            if (childFragmentTag.equals(getBrandChildFragmentTag())) {
                title = getResources().getString(R.string.text_choose_brand);
            }

            if (childFragmentTag.equals(getCommandsChildFragmentTag())) {
                title = getResources().getString(R.string.text_choose_connection_profile);
            }
        }

        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        if (parentActivity != null && parentActivity.getSupportActionBar() != null) {
            parentActivity.getSupportActionBar().setTitle(title);
            if (title.equals(parentTitle)) {
                parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
        currentTitle = title;
    }

    @NonNull
    private String getBrandChildFragmentTag() {
        // Produces "CommandsChildFragment_TAG_CHILD_BRAND"; the profile tag below differs only in
        // its suffix.
        return "CommandsChildFragment_TAG".concat(TAG_CHILD_BRAND);
    }

    @NonNull
    private String getCommandsChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat(TAG_CHILD_PROFILES);
    }
}
