/*
 * Treats a reply as empty when nothing is left after whitespace and dots are removed.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The adapter answered nothing. */
public class EmptyResponseException extends ResponseException {

    public EmptyResponseException() {
        super("");
    }

    @Override
    public int getErrorResult() {
        return R.string.empty_response_exception_result;
    }

    @Override
    public boolean isError(String response) {
        // Called only so that the response is recorded for getMessage; its result is discarded.
        super.isError(response);
        return clean(response).isEmpty();
    }
}
