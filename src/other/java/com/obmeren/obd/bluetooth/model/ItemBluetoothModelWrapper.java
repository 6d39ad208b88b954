/*
 * Adapts a BluetoothDevice into a list item that shows its name and address. The wrapper keeps the
 * device so callers can use it later. Two wrappers are equal when their devices have the same
 * address.
 */
package com.obmeren.obd.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemBluetoothModelWrapper extends ItemModel {

    private final BluetoothDevice device;

    public ItemBluetoothModelWrapper(BluetoothDevice device) {
        super(device.getName(), device.getAddress());
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ItemBluetoothModelWrapper)) return false;
        // Wrappers for the same hardware address compare equal even if the reported names differ.
        return device.getAddress().equals(((ItemBluetoothModelWrapper) o).getDevice().getAddress());
    }

    @Override
    public boolean isCustomStyle() {
        return true;
    }
}
