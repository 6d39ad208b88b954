/*
 * Checked exception whose getMessage ignores anything stored and always returns the same fixed
 * text.
 */
package com.obmeren.obd.service.exceptions;

public class BluetoothPairException extends Exception {
    @Override
    public String getMessage() {
        return "No pair.";
    }
}
