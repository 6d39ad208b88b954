/*
 * Signals the adapter's UNABLE TO CONNECT reply as a ResponseException, and getErrorResult gives
 * the string resource the app shows for it.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The adapter found no vehicle bus: UNABLE TO CONNECT. */
public class UnableToConnectException extends ResponseException {

    public UnableToConnectException() {
        super("UNABLE TO CONNECT");
    }

    @Override
    public int getErrorResult() {
        return R.string.unable_to_connect_exception_result;
    }
}
