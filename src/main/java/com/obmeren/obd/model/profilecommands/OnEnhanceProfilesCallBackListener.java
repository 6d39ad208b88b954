/*
 * Callback contract through which a screen reads categories and their string pairs, and reports
 * the selected positions for each category.
 */
package com.obmeren.obd.model.profilecommands;

import android.util.Pair;

import java.util.List;

public interface OnEnhanceProfilesCallBackListener {

    List<String> getCategoryList();

    List<Pair<String, String>> getItemsByCategoryList(String OBDCategoryName);

    void setSelectedItemsPositions(String OBDCategoryName, List<Integer> selectedPositions);
}
