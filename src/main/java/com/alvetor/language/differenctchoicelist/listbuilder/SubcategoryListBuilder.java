/*
 * Builds a list of profile items from pairs of a title and a second value and tracks the chosen
 * subcategory. initItemModelList copies the pairs into profileList, which getItems reads titles
 * from; its two-list form turns off profiles that also appear in a second list.
 * setSelectedSubcategory finds a title among the pairs, makes its index the only checked position
 * and refreshes the stored profiles. itemClickListener combines the limit check, the count from
 * setItems and changeRulSelectionItem to keep or reject a click, then records the clicked row's
 * title.
 */
package com.alvetor.language.differenctchoicelist.listbuilder;

import android.util.Pair;
import android.widget.Toast;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Subcategory with all device profiles used to create subcategory list
 */

public class SubcategoryListBuilder extends BaseListBuilder {

    private String selectedSubcategory;
    /**
     * Its own list, cleared and refilled by initItemModelList instead of replaced, so it never
     * becomes the caller's list.
     */
    private List<Pair<String, String>> profileList;

    public SubcategoryListBuilder(int layoutRes) {
        super(layoutRes);
        profileList = new ArrayList<>();
    }

    @Override
    public String getItemTitle() {
        return selectedSubcategory;
    }

    @Override
    public List<String> getItems() {
        List<String> items = new ArrayList<>(this.profileList.size());
        for (Pair<String, String> item : this.profileList) {
            items.add(item.first);
        }
        return items;
    }


    /**
     * Builds item models from the profile list and remembers the profiles.
     */
    public List<ItemModel> initItemModelList(final List<Pair<String, String>> profileList) {
        // A null list returns an empty model list and leaves the stored profiles unchanged.
        if (profileList == null) {
            return new ArrayList<>(0);
        }

        this.profileList.clear();
        this.profileList.addAll(profileList);

        List<ItemModel> commandModelList = new ArrayList<>(profileList.size());
        for (Pair<String, String> item : profileList) {
            commandModelList.add(new ItemModel(item.first, item.second));
        }
        return commandModelList;
    }

    /**
     * Builds item models from the profile list and remembers the profiles.
     * @param selectedProfiles - list of profile which need ignore
     */
    public List<ItemModel> initItemModelList(final List<Pair<String, String>> profileList, final List<Pair<String, String>> selectedProfiles) {
        // Either list being null returns an empty model list without touching the stored profiles.
        if (profileList == null || selectedProfiles == null) {
            return new ArrayList<>(0);
        }

        this.profileList.clear();
        this.profileList.addAll(profileList);

        List<ItemModel> commandModelList = new ArrayList<>(profileList.size());
        for (Pair<String, String> item : profileList) {
            // Pair equality compares both values, so a profile is turned off only when title and
            // second value both match; an empty selectedProfiles passes true for every item.
            boolean disable = selectedProfiles.size() > 0 && selectedProfiles.contains(item);
            commandModelList.add(new ItemModel(item.first, item.second, !disable));
        }
        return commandModelList;
    }

    @Override
    public void itemClickListener(int position) {
        if (!checkItemsLimit(position)) {
            return;
        }
        if (!adapter.isChoiceMultiple()) {
            // Keep only the initially checked items before adding the new selection
            int itemsCount = this.checkedItemsPositions.size();
            int limit = this.getCheckedItemsCount();
            if (itemsCount > limit) {
                // Trims the list to the first checkedItemsCount entries: count 2 with [4, 7, 9]
                // gives [4, 7] before the new selection is appended.
                this.checkedItemsPositions = this.checkedItemsPositions.subList(0, this.getCheckedItemsCount());
            }

            // Always single choice here, so a position already in the trimmed list is refused,
            // reported with a short toast and reset in the adapter.
            if (!changeRulSelectionItem(adapter.isChoiceMultiple(), position)) {
                if (adapter.getContext() != null) {
                    Toast.makeText(adapter.getContext(), "Device is already exists!", Toast.LENGTH_SHORT).show();
                }
                adapter.resetSelection(position);
            } else {
                // Appends a copy of the adapter's whole current selection to the trimmed list.
                this.checkedItemsPositions.addAll(new ArrayList<>(adapter.getSelectedItemsPositions()));
            }
        } else {
            // Multiple choice takes the adapter's selection list as the stored list.
            this.checkedItemsPositions = adapter.getSelectedItemsPositions();
        }

        // Runs after a refused single-choice click as well, so the title still follows the last
        // click.
        selectedSubcategory = adapter.getItemCommandModelList().get(position).getTitle();
    }

    public void setSelectedSubcategory(String selectedSubcategory, List<Pair<String, String>> profileList) throws Exception {
        int i;
        // Matches on the title only, and the first matching pair wins; reaching the end means no
        // match, turned into -1 and then an exception.
        for (i = 0; i < profileList.size(); i++) {
            if (profileList.get(i).first.equals(selectedSubcategory)) {
                break;
            }
        }
        if (i >= profileList.size()) {
            i = -1;
        }
        if (i < 0) {
            throw new Exception("Not found subcategory '" + selectedSubcategory + "'!");
        }

        this.selectedSubcategory = selectedSubcategory;
        // Any earlier checked list is replaced by this one index; the rebuilt models are not kept,
        // only the stored profiles are refreshed.
        checkedItemsPositions = new ArrayList<>();
        checkedItemsPositions.add(i);
        initItemModelList(profileList);
    }

    @Override
    public void updateDescription(String description) {

    }
}
