/*
 * Dagger factory that supplies a DtcTemplateDao from RoomModule, using the AppDatabase given by
 * the injected provider. Each get() resolves the database and calls the module again, with no
 * caching in this class. A null result from the module is rejected by checkNotNullFromProvides
 * with a NullPointerException.
 */
package com.obmeren.obd.di;

import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateDao;
import com.obmeren.obd.data.database.room.local.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RoomModule_ProvideDtcTemplateDaoFactory implements Factory<DtcTemplateDao> {
  private final RoomModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RoomModule_ProvideDtcTemplateDaoFactory(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DtcTemplateDao get() {
    // The provider is queried on every call, so the database instance returned depends on how that
    // provider is scoped.
    return provideDtcTemplateDao(module, appDatabaseProvider.get());
  }

  public static RoomModule_ProvideDtcTemplateDaoFactory create(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RoomModule_ProvideDtcTemplateDaoFactory(module, appDatabaseProvider);
  }

  // Can be called directly with a module and a database, bypassing the provider.
  public static DtcTemplateDao provideDtcTemplateDao(RoomModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideDtcTemplateDao(appDatabase));
  }
}
