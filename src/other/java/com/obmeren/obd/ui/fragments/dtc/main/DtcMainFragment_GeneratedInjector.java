/*
 * Declares a single method for injecting dependencies into a DtcMainFragment.
 */
package com.obmeren.obd.ui.fragments.dtc.main;

public interface DtcMainFragment_GeneratedInjector {
  void injectDtcMainFragment(DtcMainFragment dtcMainFragment);
}
