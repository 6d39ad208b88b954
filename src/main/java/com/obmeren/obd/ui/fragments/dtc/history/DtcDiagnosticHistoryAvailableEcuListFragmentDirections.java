/*
 * Supplies the navigation action from the diagnostic-history ECU list screen to its details
 * screen, as a NavDirections object that carries only the action id and no arguments.
 */
package com.obmeren.obd.ui.fragments.dtc.history;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class DtcDiagnosticHistoryAvailableEcuListFragmentDirections {
  private DtcDiagnosticHistoryAvailableEcuListFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDtcDiagnosticHistoryAvailableEcuListFragmentToDtcDiagnosticHistoryDetailsFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_dtcDiagnosticHistoryAvailableEcuListFragment_to_dtcDiagnosticHistoryDetailsFragment);
  }
}
