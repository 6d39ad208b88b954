/*
 * A single no-argument callback; implementers decide what it refreshes.
 */
package com.obmeren.obd.model.commands.listcreator;

public interface OnUpdateItemsListener {
    void onUpdateItems();
}
