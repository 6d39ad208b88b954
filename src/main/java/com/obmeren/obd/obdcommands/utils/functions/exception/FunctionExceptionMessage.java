/*
 * Holds the fixed message texts used when function exceptions are built.
 */
package com.obmeren.obd.obdcommands.utils.functions.exception;

public enum FunctionExceptionMessage {
    DO_NOT_HAVE_VALUE("Function don't have values."),
    NOT_VALID_ARGUMENTS("Not valid arguments: "),
    NOT_VALID_EQUATION("Equation not valid: "),
    NOT_VALID_BUNDLE_ARGUMENTS("Not valid bundle arguments: ");

    private String message;

    FunctionExceptionMessage(String msg) {
        // A leading space is prepended, so NOT_VALID_ARGUMENTS yields " Not valid arguments: ".
        message = " " + msg;
    }

    public String getMessage() {
        return message;
    }
}
