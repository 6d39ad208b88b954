/*
 * Wraps the action from the template-based ECU scan list to the read-and-clear DTCs screen as
 * NavDirections with no arguments. The private constructor leaves only the static factory.
 */
package com.obmeren.obd.ui.fragments.dtc.templatedtc;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class ScanEcuListByTemplateFragmentDirections {
  private ScanEcuListByTemplateFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionScanEcuListByTemplateFragmentToReadAndClearDtcsInEcuFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_scanEcuListByTemplateFragment_to_readAndClearDtcsInEcuFragment);
  }
}
