/*
 * Declares the one call that injects dependencies into a ScanAvailableEcuListFragment.
 */
package com.obmeren.obd.ui.fragments.dtc.scandtc;

public interface ScanAvailableEcuListFragment_GeneratedInjector {
  void injectScanAvailableEcuListFragment(
      ScanAvailableEcuListFragment scanAvailableEcuListFragment);
}
