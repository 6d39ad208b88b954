/*
 * Callback that receives a boolean multi-choice flag through one method.
 */
package com.alvetor.language.differenctchoicelist.activitylistener.modelistener;

public interface OnListModeChangeListener {
    void onListModeChangeListener(boolean multiChoice);
}
