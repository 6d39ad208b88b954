/*
 * Callback for back presses that answers with a boolean result.
 */
package com.alvetor.language.differenctchoicelist.activitylistener;

public interface OnClickBackListener {
    boolean onBackPressed();
}
