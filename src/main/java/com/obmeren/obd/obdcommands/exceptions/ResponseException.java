/*
 * Base of the error replies. A subclass supplies the identifying text; isError tests a reply
 * against it and records the reply, and getMessage reports that reply together with the command
 * attached by setCommand. Subclasses override getErrorResult to name their own user message.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/**
 * An error reply of the adapter or the vehicle. message is the text (or, with matchRegex, the
 * pattern) that identifies the reply; spaces and dots are ignored and case does not matter.
 */
public class ResponseException extends RuntimeException {

    private final String message;
    private final boolean matchRegex;
    protected String command;
    private String response;

    protected ResponseException(String message) {
        this(message, false);
    }

    protected ResponseException(String message, boolean matchRegex) {
        this.message = message;
        this.matchRegex = matchRegex;
    }

    protected static String clean(String s) {
        // Removes whitespace and dots and upper-cases the rest, so "no data." becomes "NODATA"; a
        // null reply counts as empty.
        return s == null ? "" : s.replaceAll("[\\s.]", "").toUpperCase();
    }

    public boolean isError(String response) {
        this.response = response;
        // Without matchRegex a substring test is enough; with it, the whole cleaned reply must
        // match the cleaned pattern.
        return matchRegex ? clean(response).matches(clean(message))
                : clean(response).contains(clean(message));
    }

    /**
     * Returns this, so the command can be attached in the same expression that throws the
     * exception.
     */
    public ResponseException setCommand(String command) {
        this.command = command;
        return this;
    }

    /**
     * The string resource that tells the user about this error.
     */
    public int getErrorResult() {
        return R.string.response_exception_result;
    }

    @Override
    public String getMessage() {
        return "Error running " + command + ", response: " + response;
    }
}
