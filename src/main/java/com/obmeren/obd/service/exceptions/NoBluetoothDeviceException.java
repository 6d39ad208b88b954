/*
 * Unchecked IllegalStateException subtype whose four constructors simply forward the given message
 * and cause to the matching superclass constructor.
 */
package com.obmeren.obd.service.exceptions;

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
