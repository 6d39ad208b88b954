/*
 * Contract for a component that handles a back press and reports a boolean result.
 */
package com.obmeren.obd.ui.listener;

public interface OnBackClickListener {
    boolean onBackPressed();
}
