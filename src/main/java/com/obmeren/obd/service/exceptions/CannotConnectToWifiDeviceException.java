/*
 * Unchecked IllegalStateException subtype offering the four standard constructors, each forwarding
 * its message and cause unchanged to the matching superclass constructor.
 */
package com.obmeren.obd.service.exceptions;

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
