/*
 * An IllegalStateException subtype that adds nothing beyond its type, letting callers catch this
 * case separately; every constructor delegates to the matching parent constructor.
 */
package com.obmeren.obd.exceptions;

public class NoBluetoothDeviceException extends IllegalStateException {

    public NoBluetoothDeviceException() {
    }

    public NoBluetoothDeviceException(String s) {
        super(s);
    }

    public NoBluetoothDeviceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoBluetoothDeviceException(Throwable cause) {
        super(cause);
    }
}
