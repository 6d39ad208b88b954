/*
 * Dagger factory that builds DtcDiagnosticDetailsViewModel from a provider of
 * DtcDiagnosticDetailsHistoryRepository. get asks the provider for a repository on each call and
 * passes it to newInstance, so every get constructs a new view model. create and newInstance are
 * static entry points for wiring code that holds a provider or a ready repository.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtcDiagnosticDetailsViewModel_Factory implements Factory<DtcDiagnosticDetailsViewModel> {
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public DtcDiagnosticDetailsViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public DtcDiagnosticDetailsViewModel get() {
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static DtcDiagnosticDetailsViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new DtcDiagnosticDetailsViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static DtcDiagnosticDetailsViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new DtcDiagnosticDetailsViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
