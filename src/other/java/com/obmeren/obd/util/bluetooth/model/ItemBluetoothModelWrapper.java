/*
 * Wraps a BluetoothDevice as an ItemModel by handing the device's name and address to the base
 * constructor. It keeps the device and an OnEnabledListener for callers to read back through
 * getters. It always reports a custom style, and it counts two wrappers as equal by the device
 * address alone.
 */
package com.obmeren.obd.util.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.obmeren.obd.ui.listener.OnEnabledListener;

public class ItemBluetoothModelWrapper extends ItemModel {

    private final BluetoothDevice device;
    private OnEnabledListener onEnabledListener;

    public ItemBluetoothModelWrapper(BluetoothDevice device, OnEnabledListener onEnabledListener) {
        super(device.getName(), device.getAddress());
        this.device = device;
        this.onEnabledListener = onEnabledListener;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public OnEnabledListener getOnEnabledListener() {
        return onEnabledListener;
    }

    @Override
    public boolean isCustomStyle() {
        return true;
    }

    // Two wrappers are equal when they wrap devices with the same address
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ItemBluetoothModelWrapper)) {
            return false;
        }
        ItemBluetoothModelWrapper item = (ItemBluetoothModelWrapper) obj;
        // Only addresses are compared, so wrappers holding different listeners or device objects
        // still count as equal.
        return device.getAddress().equals(item.getDevice().getAddress());
    }
}
