/*
 * An unchecked IllegalStateException subtype with no extra state or logic; its four constructors
 * pass the message and cause to the parent as given.
 */
package com.obmeren.obd.exceptions;

public class CannotConnectToWifiDeviceException extends IllegalStateException {

    public CannotConnectToWifiDeviceException() {
    }

    public CannotConnectToWifiDeviceException(String s) {
        super(s);
    }

    public CannotConnectToWifiDeviceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotConnectToWifiDeviceException(Throwable cause) {
        super(cause);
    }
}
