/*
 * Dagger factory that supplies a DtcDiagnosticDetailsDao by asking RoomModule to build it from the
 * AppDatabase given by the injected provider. This class caches nothing. Each get() fetches the
 * database again and calls the module method again. The static provide method wraps the result in
 * checkNotNullFromProvides, which throws NullPointerException if the module returns null.
 */
package com.obmeren.obd.di;

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsDao;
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
public final class RoomModule_ProvideDtcDiagnosticDetailsDaoFactory implements Factory<DtcDiagnosticDetailsDao> {
  private final RoomModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RoomModule_ProvideDtcDiagnosticDetailsDaoFactory(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DtcDiagnosticDetailsDao get() {
    // The database is resolved from the provider first, and only then is the module asked for the
    // DAO.
    return provideDtcDiagnosticDetailsDao(module, appDatabaseProvider.get());
  }

  // Static creation method, equivalent to calling the constructor with the same module and
  // provider.
  public static RoomModule_ProvideDtcDiagnosticDetailsDaoFactory create(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RoomModule_ProvideDtcDiagnosticDetailsDaoFactory(module, appDatabaseProvider);
  }

  public static DtcDiagnosticDetailsDao provideDtcDiagnosticDetailsDao(RoomModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideDtcDiagnosticDetailsDao(appDatabase));
  }
}
