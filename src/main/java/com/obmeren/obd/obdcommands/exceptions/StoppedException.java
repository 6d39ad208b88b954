/*
 * Matches any cleaned reply containing "STOPPED" and supplies its own user message resource.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The adapter stopped waiting for the answer: STOPPED. */
public class StoppedException extends ResponseException {

    public StoppedException() {
        super("STOPPED");
    }

    @Override
    public int getErrorResult() {
        return R.string.stopped_exception_result;
    }
}
