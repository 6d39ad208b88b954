/*
 * Holds selection state for the enhanced-profile screens: the current profile, the profile last
 * selected, and a pair of a category and the selected positions kept in LiveData. Each getter
 * returns null, or false for the checks, when its value has not been set.
 */
package com.obmeren.obd.ui.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obmeren.obd.model.autoprofile.AutoProfile;

import java.util.List;

public class EnhanceProfilesCallBackViewModel extends ViewModel {

    public AutoProfile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Static, so a profile set through one instance is returned by every instance.
     */
    private static AutoProfile currentProfile;
    private AutoProfile lastSelectedProfile = null;
    private MutableLiveData<Pair<String, List<Integer>>> selectedItemData = new MutableLiveData<>();

    public void setCurrentProfile(AutoProfile currentSelectedProfile) {
        currentProfile = currentSelectedProfile;
    }

    public boolean isHasCallBackDate () {
        // True once setValue has been called with a non-null pair.
        return selectedItemData != null && selectedItemData.getValue() != null;
    }

    public void setValue(Pair<String, List<Integer>> selectedItemData) {
        // MutableLiveData.setValue must be called on the main thread.
        this.selectedItemData.setValue(selectedItemData);
    }

    public String getSelectedCategory() {
        // The pair's first element is the category and its second the list of selected positions.
        return selectedItemData != null && selectedItemData.getValue() != null ? selectedItemData.getValue().first : null;
    }

    public List<Integer> getSelectedProfilePositionList() {
        return selectedItemData != null && selectedItemData.getValue() != null ? selectedItemData.getValue().second : null;
    }

    public boolean isHasSelectedProfile() {
        return lastSelectedProfile != null;
    }

    public AutoProfile getLastSelectedProfile() {
        return lastSelectedProfile;
    }

    public void setLastSelectedProfile(AutoProfile lastSelectedProfile) {
        this.lastSelectedProfile = lastSelectedProfile;
    }
}
