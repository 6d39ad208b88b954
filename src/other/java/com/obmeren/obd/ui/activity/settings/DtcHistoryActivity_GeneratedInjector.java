/*
 * Declares one method, injectDtcHistoryActivity, which receives the activity instance to inject.
 */
package com.obmeren.obd.ui.activity.settings;

public interface DtcHistoryActivity_GeneratedInjector {
  void injectDtcHistoryActivity(DtcHistoryActivity dtcHistoryActivity);
}
