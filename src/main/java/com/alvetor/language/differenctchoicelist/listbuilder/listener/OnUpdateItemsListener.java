/*
 * Argument-less notification contract with a single method, onUpdateItems, returning nothing.
 */
package com.alvetor.language.differenctchoicelist.listbuilder.listener;

public interface OnUpdateItemsListener {

    void onUpdateItems();
}
