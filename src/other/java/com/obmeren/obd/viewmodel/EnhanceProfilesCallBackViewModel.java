/*
 * Carries selection state for picking enhanced profiles. It holds a static current profile shared
 * by every instance, a per-instance pair of a category name and a list of positions, and the last
 * profile selected through this instance. The pair getters return null until setValue stores a
 * pair.
 */
package com.obmeren.obd.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obmeren.obd.model.autoprofile.AutoProfile;

import java.util.List;

public class EnhanceProfilesCallBackViewModel extends ViewModel {

    /**
     * Static, so setting it through any instance changes what every instance returns.
     */
    private static AutoProfile currentProfile;
    /**
     * first holds the selected category and second the selected positions; nothing here observes
     * it, so it works as a value holder.
     */
    private MutableLiveData<Pair<String, List<Integer>>> selectedItemData;
    private AutoProfile lastSelectedProfile = null;

    public EnhanceProfilesCallBackViewModel() {
        this.selectedItemData = new MutableLiveData<>();
    }

    public AutoProfile getCurrentProfile() {
        return currentProfile;
    }

    public void setCurrentProfile(AutoProfile currentProfile) {
        EnhanceProfilesCallBackViewModel.currentProfile = currentProfile;
    }

    public boolean isHasCallBackDate() {
        return selectedItemData != null && selectedItemData.getValue() != null;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void setValue(Pair<String, List<Integer>> data) {
        selectedItemData.setValue(data);
    }

    public String getSelectedCategory() {
        if (selectedItemData != null && selectedItemData.getValue() != null) {

            return selectedItemData.getValue().first;
        }
        return null;
    }

    public List<Integer> getSelectedProfilePositionList() {
        if (selectedItemData != null && selectedItemData.getValue() != null) {

            return selectedItemData.getValue().second;
        }
        return null;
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
