/*
 * Dagger factory that builds the view model for saving DTC diagnostics from a repository provider.
 * Each get call fetches a repository from the provider and passes it to newInstance, so every call
 * creates a new view model. create wraps a provider in a fresh factory, while newInstance builds
 * directly from a repository.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveDtcDiagnosticsViewModel_Factory implements Factory<SaveDtcDiagnosticsViewModel> {
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public SaveDtcDiagnosticsViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public SaveDtcDiagnosticsViewModel get() {
    // Repository sharing between view models follows from the scope of this provider.
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static SaveDtcDiagnosticsViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new SaveDtcDiagnosticsViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static SaveDtcDiagnosticsViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new SaveDtcDiagnosticsViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
