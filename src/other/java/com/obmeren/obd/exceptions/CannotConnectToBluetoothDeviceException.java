/*
 * An unchecked IllegalStateException subtype that adds no behaviour and exists only so this
 * failure can be caught by type; each constructor forwards its arguments to the parent unchanged.
 */
package com.obmeren.obd.exceptions;

public class CannotConnectToBluetoothDeviceException extends IllegalStateException {

    public CannotConnectToBluetoothDeviceException() {
    }

    public CannotConnectToBluetoothDeviceException(String s) {
        super(s);
    }

    public CannotConnectToBluetoothDeviceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotConnectToBluetoothDeviceException(Throwable cause) {
        super(cause);
    }
}
