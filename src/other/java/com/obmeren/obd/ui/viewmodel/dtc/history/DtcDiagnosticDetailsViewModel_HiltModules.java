/*
 * Hilt modules that register DtcDiagnosticDetailsViewModel. BindsModule puts the view model into a
 * ViewModel map keyed by its fully qualified class name, and KeyModule adds that same name to a
 * set of strings, so both registrations use one identical key.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DtcDiagnosticDetailsViewModel_HiltModules {
  private DtcDiagnosticDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticDetailsViewModel")
    public abstract ViewModel binds(DtcDiagnosticDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.history.DtcDiagnosticDetailsViewModel";
    }
  }
}
