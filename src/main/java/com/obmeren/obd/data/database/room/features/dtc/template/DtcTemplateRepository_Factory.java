/*
 * Dagger factory that builds a DtcTemplateRepository from a DtcTemplateDao provider.
 */
package com.obmeren.obd.data.database.room.features.dtc.template;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DtcTemplateRepository_Factory implements Factory<DtcTemplateRepository> {
  private final Provider<DtcTemplateDao> dtcTemplateDaoProvider;

  public DtcTemplateRepository_Factory(Provider<DtcTemplateDao> dtcTemplateDaoProvider) {
    this.dtcTemplateDaoProvider = dtcTemplateDaoProvider;
  }

  @Override
  public DtcTemplateRepository get() {
    // Each get() asks the provider for a DAO and builds a new repository; whether that DAO is
    // shared is up to the provider's scope.
    return newInstance(dtcTemplateDaoProvider.get());
  }

  public static DtcTemplateRepository_Factory create(
      Provider<DtcTemplateDao> dtcTemplateDaoProvider) {
    return new DtcTemplateRepository_Factory(dtcTemplateDaoProvider);
  }

  public static DtcTemplateRepository newInstance(DtcTemplateDao dtcTemplateDao) {
    return new DtcTemplateRepository(dtcTemplateDao);
  }
}
