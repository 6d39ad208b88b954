/*
 * A ResponseException keyed on the text "ERR" that reports the unknown-error string resource.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

public class UnknownErrorException extends ResponseException {

    public UnknownErrorException() {
        super("ERR");
    }

    @Override
    public int getErrorResult() {
        return R.string.unknown_error_exception_result;
    }
}
