/*
 * Registers SaveDiagnosticsViewModel with Hilt. BindsModule maps the class into the ViewModel map
 * under a string key, and KeyModule contributes that key to a string set.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SaveDiagnosticsViewModel_HiltModules {
  private SaveDiagnosticsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.SaveDiagnosticsViewModel")
    public abstract ViewModel binds(SaveDiagnosticsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.SaveDiagnosticsViewModel";
    }
  }
}
