/*
 * Dagger factory for DtcMainViewModel that holds providers for the template repository and the
 * Context. Each get() takes a value from both and passes them to the constructor through
 * newInstance. create wraps providers it is given, and newInstance builds a view model straight
 * from ready values.
 */
package com.obmeren.obd.ui.viewmodel.dtc.main;

import android.content.Context;

import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtcMainViewModel_Factory implements Factory<DtcMainViewModel> {
  private final Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider;

  private final Provider<Context> contextProvider;

  public DtcMainViewModel_Factory(Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider,
      Provider<Context> contextProvider) {
    this.dtcTemplateRepositoryProvider = dtcTemplateRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DtcMainViewModel get() {
    // Both providers are read on every call, so each get() returns a new view model.
    return newInstance(dtcTemplateRepositoryProvider.get(), contextProvider.get());
  }

  public static DtcMainViewModel_Factory create(
      Provider<DtcTemplateRepository> dtcTemplateRepositoryProvider,
      Provider<Context> contextProvider) {
    return new DtcMainViewModel_Factory(dtcTemplateRepositoryProvider, contextProvider);
  }

  public static DtcMainViewModel newInstance(DtcTemplateRepository dtcTemplateRepository,
      Context context) {
    return new DtcMainViewModel(dtcTemplateRepository, context);
  }
}
