/*
 * Dagger factory for DiagnosticTemplatesViewModel, whose only dependency is the DTC template
 * repository. get() reads the provider and hands the repository to newInstance, which calls the
 * constructor. create builds the factory from a provider.
 */
package com.obmeren.obd.ui.viewmodel.dtc.templatedtc;

import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiagnosticTemplatesViewModel_Factory implements Factory<DiagnosticTemplatesViewModel> {
  private final Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider;

  public DiagnosticTemplatesViewModel_Factory(
      Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider) {
    this.dtcTemplateRepositoryProvider = dtcTemplateRepositoryProvider;
  }

  @Override
  public DiagnosticTemplatesViewModel get() {
    // The provider is queried on each call, so every get() builds a separate view model.
    return newInstance(dtcTemplateRepositoryProvider.get());
  }

  public static DiagnosticTemplatesViewModel_Factory create(
      Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider) {
    return new DiagnosticTemplatesViewModel_Factory(dtcTemplateRepositoryProvider);
  }

  public static DiagnosticTemplatesViewModel newInstance(
      DtcTemplateRepository dtcTemplateRepository) {
    return new DiagnosticTemplatesViewModel(dtcTemplateRepository);
  }
}
