/*
 * Matches any cleaned reply containing "NODATA", so "no data" with spaces or in any case counts
 * too.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The vehicle has no answer to the request: NO DATA. */
public class NoDataException extends ResponseException {

    public NoDataException() {
        super("NO DATA");
    }

    @Override
    public int getErrorResult() {
        return R.string.no_data_exception_result;
    }
}
