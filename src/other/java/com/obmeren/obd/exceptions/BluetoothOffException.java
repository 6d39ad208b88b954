/*
 * An IllegalStateException subtype with no behaviour of its own, so callers can catch this case
 * apart; every constructor hands its message and cause straight to the parent.
 */
package com.obmeren.obd.exceptions;

public class BluetoothOffException extends IllegalStateException {

    public BluetoothOffException() {
    }

    public BluetoothOffException(String s) {
        super(s);
    }

    public BluetoothOffException(String message, Throwable cause) {
        super(message, cause);
    }

    public BluetoothOffException(Throwable cause) {
        super(cause);
    }
}
