/*
 * Creates SaveDiagnosticsViewModel objects for Dagger. A provider for the diagnostics history
 * repository is kept, and get() pulls a repository from it on each call before handing it to
 * newInstance, which invokes the view model constructor.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveDiagnosticsViewModel_Factory implements Factory<SaveDiagnosticsViewModel> {
  /**
   * The repository is resolved lazily through this provider at each get(), not once when the
   * factory is created.
   */
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public SaveDiagnosticsViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public SaveDiagnosticsViewModel get() {
    // No caching takes place, so each call yields a separate view model.
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static SaveDiagnosticsViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new SaveDiagnosticsViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static SaveDiagnosticsViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new SaveDiagnosticsViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
