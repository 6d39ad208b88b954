/*
 * Declares one method, injectReadAndClearDtcActivity, which receives the activity instance to
 * inject.
 */
package com.obmeren.obd.ui.activity.dtc;

public interface ReadAndClearDtcActivity_GeneratedInjector {
  void injectReadAndClearDtcActivity(ReadAndClearDtcActivity readAndClearDtcActivity);
}
