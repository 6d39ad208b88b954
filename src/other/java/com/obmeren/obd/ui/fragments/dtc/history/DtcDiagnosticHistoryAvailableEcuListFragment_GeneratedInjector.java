/*
 * Declares one method through which a DtcDiagnosticHistoryAvailableEcuListFragment instance
 * receives its injected dependencies.
 */
package com.obmeren.obd.ui.fragments.dtc.history;

public interface DtcDiagnosticHistoryAvailableEcuListFragment_GeneratedInjector {
  void injectDtcDiagnosticHistoryAvailableEcuListFragment(
      DtcDiagnosticHistoryAvailableEcuListFragment dtcDiagnosticHistoryAvailableEcuListFragment);
}
