/*
 * Matches a reply that reads "BUSINIT:ERROR" once cleaned, so "bus init: ...error" also counts,
 * and supplies its own user message resource.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;

/** The adapter could not initialise the vehicle bus: BUS INIT: ...ERROR. */
public class BusInitException extends ResponseException {

    public BusInitException() {
        super("BUS INIT: ...ERROR");
    }

    @Override
    public int getErrorResult() {
        return R.string.bus_init_exception_result;
    }
}
