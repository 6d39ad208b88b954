/*
 * Unchecked exception, a subtype of IllegalStateException, whose four constructors hand any
 * message and cause straight to the superclass.
 */
package com.obmeren.obd.service.exceptions;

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
