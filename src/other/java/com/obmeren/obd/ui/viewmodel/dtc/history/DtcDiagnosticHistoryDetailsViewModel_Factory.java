/*
 * Dagger factory for a view model that takes no dependencies; create returns one shared factory,
 * and get builds a new view model on each call.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import dagger.internal.Factory;

public final class DtcDiagnosticHistoryDetailsViewModel_Factory implements Factory<DtcDiagnosticHistoryDetailsViewModel> {
  @Override
  public DtcDiagnosticHistoryDetailsViewModel get() {
    return newInstance();
  }

  public static DtcDiagnosticHistoryDetailsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DtcDiagnosticHistoryDetailsViewModel newInstance() {
    return new DtcDiagnosticHistoryDetailsViewModel();
  }

  /**
   * Class-loading rules create the single factory once, the first time create reads it.
   */
  private static final class InstanceHolder {
    private static final DtcDiagnosticHistoryDetailsViewModel_Factory INSTANCE = new DtcDiagnosticHistoryDetailsViewModel_Factory();
  }
}
