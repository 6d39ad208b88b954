/*
 * Registers DtcDiagnosticHistoryViewModel with Hilt through two Dagger modules. One binds the
 * class into a ViewModel map under a string key, and the other adds that same key to a set of
 * strings.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DtcDiagnosticHistoryViewModel_HiltModules {
  private DtcDiagnosticHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryViewModel")
    public abstract ViewModel binds(DtcDiagnosticHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticHistoryViewModel";
    }
  }
}
