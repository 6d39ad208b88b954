/*
 * Hilt modules that register DtcMainViewModel: KeyModule adds its class name to a string set, and
 * BindsModule puts the injected instance into the ViewModel map under that same string.
 */
package com.obmeren.obd.ui.viewmodel.dtc.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DtcMainViewModel_HiltModules {
  private DtcMainViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.main.DtcMainViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey below must match the string KeyModule returns exactly, or the key set and the
     * map would name different entries.
     */
    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.main.DtcMainViewModel")
    public abstract ViewModel binds(DtcMainViewModel vm);
  }
}
