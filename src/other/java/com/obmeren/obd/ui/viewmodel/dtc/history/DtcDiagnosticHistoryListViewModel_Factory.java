/*
 * Dagger factory that builds the DTC history list view model from a repository provider. get pulls
 * a repository from the provider on every call and passes it to newInstance, so each call returns
 * a new view model. create builds a factory around a supplied provider, and newInstance constructs
 * the view model straight from a repository.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtcDiagnosticHistoryListViewModel_Factory implements Factory<DtcDiagnosticHistoryListViewModel> {
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public DtcDiagnosticHistoryListViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public DtcDiagnosticHistoryListViewModel get() {
    // The provider's scope decides whether successive view models get the same repository.
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static DtcDiagnosticHistoryListViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new DtcDiagnosticHistoryListViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static DtcDiagnosticHistoryListViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new DtcDiagnosticHistoryListViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
