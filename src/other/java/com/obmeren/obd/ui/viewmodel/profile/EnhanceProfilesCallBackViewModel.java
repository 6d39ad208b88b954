/*
 * Holds the profile screen's selection state: the last and current AutoProfile, and a LiveData
 * pair of a category string and a list of item positions. currentProfile is static, so every
 * instance reads and writes the same value, while lastSelectedProfile is per instance. The
 * category and position getters return null until setValue has stored a non-null pair;
 * isHasCallBackDate reports whether that pair exists.
 */
package com.obmeren.obd.ui.viewmodel.profile;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obmeren.obd.model.autoprofile.AutoProfile;

import java.util.List;

public class EnhanceProfilesCallBackViewModel extends ViewModel {
    private AutoProfile lastSelectedProfile = null; // последний выбранный тип
    private static AutoProfile currentProfile; // выбранный тип

    private MutableLiveData<Pair<String, List<Integer>>> selectedItemData =
            new MutableLiveData<>();

    public AutoProfile getCurrentProfile() {
        return currentProfile;
    }

    public AutoProfile getLastSelectedProfile() {
        return lastSelectedProfile;
    }

    public String getSelectedCategory() {
        if (selectedItemData==null || selectedItemData.getValue()==null){
            return null;
        }
        return selectedItemData.getValue().first;
    }

    public List<Integer> getSelectedProfilePositionList() {
        if (selectedItemData==null || selectedItemData.getValue()==null)
            return null;
        return selectedItemData.getValue().second;
    }

    public boolean isHasCallBackDate(){
        return selectedItemData!=null && selectedItemData.getValue()!=null;
    }


    public boolean isHasSelectedProfile() {
        return lastSelectedProfile != null;
    }

    public void setCurrentProfile(AutoProfile currentSelectedProfile) {
        currentProfile = currentSelectedProfile;
    }

    public void setLastSelectedProfile(AutoProfile lastSelectedProfile) {
        this.lastSelectedProfile = lastSelectedProfile;
    }

    public void setValue(Pair<String, List<Integer>> value) {
        // MutableLiveData.setValue must run on the main thread; passing null makes both getters
        // return null again.
        selectedItemData.setValue(value);
    }
}
