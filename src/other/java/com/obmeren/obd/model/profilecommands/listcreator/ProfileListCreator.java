/*
 * Turns profile string pairs into list items and tracks which profile the user picked. A click
 * copies the adapter's selected positions into the inherited checked-positions field. It then
 * takes the clicked item's title as the profile.
 */
package com.obmeren.obd.model.profilecommands.listcreator;

import android.util.Pair;

import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileListCreator extends BaseListCreator {

    private String profile;

    public ProfileListCreator(int baseMenuCommandsView) {
        super(baseMenuCommandsView);
    }

    @Override
    public void updateDescription(String itemTitle) {

    }

    @Override
    public void itemClickListener(int clicked) {
        this.checkedItemsPositions = this.adapter.getSelectedItemsPositions();
        this.profile = this.adapter.getItemCommandModelList().get(clicked).getTitle();
    }

    public List<ItemCommandModel> initItemModelList(List<Pair<String, String>> profileCommandsList) {
        // A null input yields an empty list instead of failing.
        if (profileCommandsList == null) {
            return new ArrayList<>(0);
        }
        List<ItemCommandModel> itemCommandModelList = new ArrayList<>(profileCommandsList.size());
        for (Pair<String, String> pairs : profileCommandsList) {
            // The pair's first value becomes the title and its second value the description.
            itemCommandModelList.add(new ItemCommandModel(pairs.first, pairs.second));
        }
        return itemCommandModelList;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return this.profile;
    }

    /**
     * Clears the profile by routing through setProfile.
     */
    public void restProfile() {
        setProfile("");
    }
}
