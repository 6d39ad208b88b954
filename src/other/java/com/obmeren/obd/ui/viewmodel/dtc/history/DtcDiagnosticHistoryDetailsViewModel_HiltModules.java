/*
 * Registers the history details view model with Hilt through two Dagger modules. KeyModule adds
 * its class name to a string set, and BindsModule maps that same name to the view model in a
 * ViewModel map. Both strings have to stay identical, or the map entry cannot be matched to its
 * key.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DtcDiagnosticHistoryDetailsViewModel_HiltModules {
  private DtcDiagnosticHistoryDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryDetailsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryDetailsViewModel")
    public abstract ViewModel binds(
        DtcDiagnosticHistoryDetailsViewModel vm);
  }
}
