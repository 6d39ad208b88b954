/*
 * Offers three navigation actions out of the DTC main screen, none of which takes arguments: to
 * diagnostic history, to the available ECU scan list, and to the template-based DTC scan.
 */
package com.obmeren.obd.ui.fragments.dtc.main;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class DtcMainFragmentDirections {
  /**
   * The constructor is private so that the class serves only as a holder of static factory
   * methods.
   */
  private DtcMainFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDtcMainFragmentToDtcDiagnosticHistoryFragment() {
    return new ActionOnlyNavDirections(R.id.action_dtcMainFragment_to_dtcDiagnosticHistoryFragment);
  }

  @NonNull
  public static NavDirections actionDtcMainFragmentToScanAvailableEcuListFragment() {
    return new ActionOnlyNavDirections(R.id.action_dtcMainFragment_to_scanAvailableEcuListFragment);
  }

  @NonNull
  public static NavDirections actionDtcMainFragmentToScanDtcDiagnosticTemplateFragment() {
    return new ActionOnlyNavDirections(R.id.action_dtcMainFragment_to_scanDtcDiagnosticTemplateFragment);
  }
}
