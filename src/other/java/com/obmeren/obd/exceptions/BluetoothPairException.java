/*
 * A checked exception whose getMessage always returns the same fixed text, whatever the instance
 * holds.
 */
package com.obmeren.obd.exceptions;

public class BluetoothPairException extends Exception {

    @Override
    public String getMessage() {
        return "No pair.";
    }
}
