/*
 * A ResponseException whose getErrorResult gives the read-protocol string resource. Calling
 * isError always throws IllegalStateException, so this type cannot test response text.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

public class ReadProtocolException extends ResponseException{

    public ReadProtocolException() {
        super("DummyResponse");
    }

    @Override
    public int getErrorResult() {
        return R.string.read_protocol_exception_result;
    }

    @Override
    public boolean isError(String data) {
        throw new IllegalStateException("Don't call this method");
    }
}
