/*
 * Declares a single back-press callback that answers with a boolean.
 */
package com.obmeren.obd.activity;

public interface OnClickBackListener {
    boolean onBackPressed();
}
