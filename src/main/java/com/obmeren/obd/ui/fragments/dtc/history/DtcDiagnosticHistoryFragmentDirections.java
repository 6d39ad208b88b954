/*
 * Returns the navigation action from the diagnostic history screen to its available ECU list,
 * wrapped as NavDirections with no arguments. The private constructor keeps the class static-only.
 */
package com.obmeren.obd.ui.fragments.dtc.history;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class DtcDiagnosticHistoryFragmentDirections {
  private DtcDiagnosticHistoryFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDtcDiagnosticHistoryFragmentToDtcDiagnosticHistoryAvailableEcuListFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_dtcDiagnosticHistoryFragment_to_dtcDiagnosticHistoryAvailableEcuListFragment);
  }
}
