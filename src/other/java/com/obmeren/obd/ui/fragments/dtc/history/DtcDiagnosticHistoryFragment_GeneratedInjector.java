/*
 * Declares a single call that injects dependencies into a DtcDiagnosticHistoryFragment.
 */
package com.obmeren.obd.ui.fragments.dtc.history;

public interface DtcDiagnosticHistoryFragment_GeneratedInjector {
  void injectDtcDiagnosticHistoryFragment(DtcDiagnosticHistoryFragment dtcDiagnosticHistoryFragment);
}
