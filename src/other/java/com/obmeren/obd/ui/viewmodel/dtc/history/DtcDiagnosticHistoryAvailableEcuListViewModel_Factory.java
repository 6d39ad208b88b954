/*
 * Dagger factory that builds the available-ECU history view model from a repository provider. get
 * asks the provider for a repository on every call and passes it to newInstance, so each call
 * yields a new view model. create wraps a given provider in a new factory, and newInstance lets
 * code construct the view model directly from a repository it already holds.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtcDiagnosticHistoryAvailableEcuListViewModel_Factory implements Factory<DtcDiagnosticHistoryAvailableEcuListViewModel> {
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public DtcDiagnosticHistoryAvailableEcuListViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public DtcDiagnosticHistoryAvailableEcuListViewModel get() {
    // Whether repositories are shared across view models depends on the scope of this provider.
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static DtcDiagnosticHistoryAvailableEcuListViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new DtcDiagnosticHistoryAvailableEcuListViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static DtcDiagnosticHistoryAvailableEcuListViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new DtcDiagnosticHistoryAvailableEcuListViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
