/*
 * Wraps the action from the available ECU scan list to the read-and-clear DTCs screen as
 * NavDirections that carry the action id and no arguments.
 */
package com.obmeren.obd.ui.fragments.dtc.scandtc;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class ScanAvailableEcuListFragmentDirections {
  private ScanAvailableEcuListFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionScanAvailableEcuListFragmentToReadAndClearDtcsInEcuFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_scanAvailableEcuListFragment_to_readAndClearDtcsInEcuFragment);
  }
}
