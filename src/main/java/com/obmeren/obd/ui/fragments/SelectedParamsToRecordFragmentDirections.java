/*
 * Supplies the argument-free navigation action from the selected-parameters screen to the charts
 * screen; the returned object carries only the action resource id, so no Bundle values are passed.
 */
package com.obmeren.obd.ui.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class SelectedParamsToRecordFragmentDirections {
  private SelectedParamsToRecordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSelectedParamsToRecordFragmentToChartsToRecordFragment() {
    return new ActionOnlyNavDirections(R.id.action_selectedParamsToRecordFragment_to_chartsToRecordFragment);
  }
}
