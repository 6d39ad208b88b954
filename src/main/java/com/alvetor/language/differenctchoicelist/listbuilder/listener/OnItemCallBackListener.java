/*
 * Callback pair keyed by item position; one also gets a selection flag.
 */
package com.alvetor.language.differenctchoicelist.listbuilder.listener;

public interface OnItemCallBackListener {
    boolean changeRulSelectionItem(boolean selected, int position);

    void itemClickListener(int position);
}
