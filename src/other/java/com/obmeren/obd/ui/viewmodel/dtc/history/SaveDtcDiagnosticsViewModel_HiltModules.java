/*
 * Registers the view model for saving DTC diagnostics with Hilt through two Dagger modules.
 * KeyModule puts its class name into a string set, and BindsModule binds the view model into a
 * ViewModel map under that name. The two strings must match for the binding to be found.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SaveDtcDiagnosticsViewModel_HiltModules {
  private SaveDtcDiagnosticsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.SaveDtcDiagnosticsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.SaveDtcDiagnosticsViewModel")
    public abstract ViewModel binds(
        SaveDtcDiagnosticsViewModel vm);
  }
}
