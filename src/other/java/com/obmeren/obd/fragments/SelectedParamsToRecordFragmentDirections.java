/*
 * Factory for the navigation action from the selected parameters screen to the charts screen. The
 * action carries no arguments, only its resource id.
 */
package com.obmeren.obd.fragments;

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
