/*
 * Builds DtcDiagnosticHistoryViewModel instances for Dagger. The factory holds a provider for the
 * history repository, and each get() call takes a repository from that provider and passes it to
 * newInstance, which runs the constructor.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticDetailsHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtcDiagnosticHistoryViewModel_Factory implements Factory<DtcDiagnosticHistoryViewModel> {
  /**
   * A provider rather than a resolved repository is stored, so the repository is fetched on every
   * get() and not when the factory is built.
   */
  private final Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider;

  public DtcDiagnosticHistoryViewModel_Factory(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    this.dtcDiagnosticDetailsHistoryRepositoryProvider = dtcDiagnosticDetailsHistoryRepositoryProvider;
  }

  @Override
  public DtcDiagnosticHistoryViewModel get() {
    // Every call builds a new view model; nothing is cached here.
    return newInstance(dtcDiagnosticDetailsHistoryRepositoryProvider.get());
  }

  public static DtcDiagnosticHistoryViewModel_Factory create(
      Provider<DtcDiagnosticDetailsHistoryRepository> dtcDiagnosticDetailsHistoryRepositoryProvider) {
    return new DtcDiagnosticHistoryViewModel_Factory(dtcDiagnosticDetailsHistoryRepositoryProvider);
  }

  public static DtcDiagnosticHistoryViewModel newInstance(
      DtcDiagnosticDetailsHistoryRepository dtcDiagnosticDetailsHistoryRepository) {
    return new DtcDiagnosticHistoryViewModel(dtcDiagnosticDetailsHistoryRepository);
  }
}
