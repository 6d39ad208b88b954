/*
 * Matches any cleaned reply containing "?", the adapter's sign for a command it did not
 * understand, and gives its own user message.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The adapter did not understand the command: ?. */
public class MisunderstoodCommandException extends ResponseException {

    public MisunderstoodCommandException() {
        super("?");
    }

    @Override
    public int getErrorResult() {
        return R.string.misunderstood_command_exception_result;
    }
}
