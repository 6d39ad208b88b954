/*
 * List item model built from a single text label, with the superclass's second value left empty.
 */
package com.obmeren.obd.ui.model.bluetooth;

import androidx.annotation.NonNull;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemBluetoothCategoryModelWrapper extends ItemModel {
    public ItemBluetoothCategoryModelWrapper(@NonNull String text) {
        super(text, "");
    }
}
