/*
 * Wraps a category name as an ItemModel, passing an empty string as the base constructor's second
 * argument.
 */
package com.obmeren.obd.util.bluetooth.model;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemBluetoothCategoryModelWrapper extends ItemModel {

    public ItemBluetoothCategoryModelWrapper(String name) {
        super(name, "");
    }
}
