/*
 * Registers the available-ECU history view model with Hilt through two Dagger modules. KeyModule
 * contributes its class name to a set of strings, and BindsModule puts the view model into a
 * ViewModel map under that same name. The key string and the map key must match exactly for the
 * binding to be found.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DtcDiagnosticHistoryAvailableEcuListViewModel_HiltModules {
  private DtcDiagnosticHistoryAvailableEcuListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryAvailableEcuListViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryAvailableEcuListViewModel")
    public abstract ViewModel binds(
        DtcDiagnosticHistoryAvailableEcuListViewModel vm);
  }
}
