/*
 * Unchecked IllegalStateException subtype with the four usual constructors, each passing its
 * message and cause unchanged to the superclass constructor of the same shape.
 */
package com.obmeren.obd.service.exceptions;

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
