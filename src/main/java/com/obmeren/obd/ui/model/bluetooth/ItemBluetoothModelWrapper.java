/*
 * Wraps a Bluetooth device as a list item model whose text is the device name and whose second
 * value is its address. It also carries a listener that callers fetch through its getter. Two
 * wrappers count as equal when their devices share an address.
 */
package com.obmeren.obd.ui.model.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.obmeren.obd.ui.listener.OnEnabledListener;

public class ItemBluetoothModelWrapper extends ItemModel {
    private final BluetoothDevice device;
    private OnEnabledListener onEnabledListener;

    public ItemBluetoothModelWrapper(@NonNull BluetoothDevice device, @NonNull OnEnabledListener onEnabledListener) {
        // BluetoothDevice.getName can return null, and the name is passed on unchanged.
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

    /**
     * Always true, so every Bluetooth item takes the list's custom-style path.
     */
    @Override
    public boolean isCustomStyle() {
        return true;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof ItemBluetoothModelWrapper)) {
            return false;
        }

        ItemBluetoothModelWrapper that = (ItemBluetoothModelWrapper) object;

        // Only the address is compared, so two wrappers for the same device but with different
        // listeners are equal.
        return device.getAddress().equals(that.getDevice().getAddress());
    }
}
