/*
 * Dagger factory that builds the AppDatabase by passing the Context from the injected provider to
 * RoomModule. Each get() fetches the context and calls the module method again, with no caching in
 * this class. A null database from the module raises a NullPointerException through
 * checkNotNullFromProvides.
 */
package com.obmeren.obd.di;

import android.content.Context;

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
public final class RoomModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
  private final RoomModule module;

  private final Provider<Context> contextProvider;

  public RoomModule_ProvideRoomDatabaseFactory(RoomModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // The context is resolved first and then handed to the module.
    return provideRoomDatabase(module, contextProvider.get());
  }

  public static RoomModule_ProvideRoomDatabaseFactory create(RoomModule module,
      Provider<Context> contextProvider) {
    return new RoomModule_ProvideRoomDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase provideRoomDatabase(RoomModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(context));
  }
}
