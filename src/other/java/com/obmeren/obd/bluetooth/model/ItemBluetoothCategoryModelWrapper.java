/*
 * Turns a category label into a list item whose second field is an empty string.
 */
package com.obmeren.obd.bluetooth.model;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemBluetoothCategoryModelWrapper extends ItemModel {

    public ItemBluetoothCategoryModelWrapper(String item) {
        super(item, "");
    }
}
