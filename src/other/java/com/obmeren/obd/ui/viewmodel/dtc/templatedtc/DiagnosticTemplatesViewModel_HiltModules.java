/*
 * Hilt modules that register DiagnosticTemplatesViewModel: KeyModule contributes its class name to
 * a string set, and BindsModule binds the injected instance into the ViewModel map under that
 * name.
 */
package com.obmeren.obd.ui.viewmodel.dtc.templatedtc;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DiagnosticTemplatesViewModel_HiltModules {
  private DiagnosticTemplatesViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.obmeren.obd.ui.viewmodel.dtc.templatedtc.DiagnosticTemplatesViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey below must equal the string KeyModule provides, so both registrations describe
     * the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.obmeren.obd.ui.viewmodel.dtc.templatedtc.DiagnosticTemplatesViewModel")
    public abstract ViewModel binds(DiagnosticTemplatesViewModel vm);
  }
}
