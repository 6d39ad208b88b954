/*
 * Recognises a negative reply by its pattern: 7F, any two hex digits for the rejected service,
 * then 11 or 12. So "7F 22 11" matches and "7F 22 31" does not.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/**
 * The vehicle rejects the service: a negative reply with code 11 (service not supported) or 12
 * (sub-function not supported).
 */
public class UnsupportedCommandException extends ResponseException {

    public UnsupportedCommandException() {
        super("7F [0-9A-F]{2} 1[12]", true);
    }

    @Override
    public int getErrorResult() {
        return R.string.unsupported_command_exception_result;
    }
}
