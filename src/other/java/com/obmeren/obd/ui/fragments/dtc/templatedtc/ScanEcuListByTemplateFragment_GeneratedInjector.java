/*
 * Declares one injection method that fills the dependencies of a given
 * ScanEcuListByTemplateFragment.
 */
package com.obmeren.obd.ui.fragments.dtc.templatedtc;

public interface ScanEcuListByTemplateFragment_GeneratedInjector {
  void injectScanEcuListByTemplateFragment(
      ScanEcuListByTemplateFragment scanEcuListByTemplateFragment);
}
