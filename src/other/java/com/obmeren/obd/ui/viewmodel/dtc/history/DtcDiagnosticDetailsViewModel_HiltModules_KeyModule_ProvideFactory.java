/*
 * Dagger factory for the string returned by KeyModule.provide. create hands out one shared
 * instance, built lazily through the InstanceHolder class. get and provide both return that value
 * after Preconditions checks that it is not null.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DtcDiagnosticDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DtcDiagnosticDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DtcDiagnosticDetailsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DtcDiagnosticDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DtcDiagnosticDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
