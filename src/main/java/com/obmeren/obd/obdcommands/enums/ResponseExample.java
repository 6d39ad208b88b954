/*
 * Pairs eight known adapter reply strings with a ResponseException subtype. getValue exposes the
 * reply text and getResponseException exposes the paired exception. Each exception object is
 * created once, when the enum is initialized.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.exceptions.BusInitException;
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.exceptions.StoppedException;
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException;
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException;

public enum ResponseExample {
    OK(
            "OK",
            new ReadProtocolException()
    ),
    NO_DATA(
            "NO DATA",
            new NoDataException()
    ),
    UNABLE_TO_CONNECT(
            "UNABLE TO CONNECT",
            new UnableToConnectException()
    ),
    ERROR_7F(
            "7F",
            new NegativeResponseException()
    ),
    ERROR(
            "ERROR", new UnknownErrorException()
    ),
    BUS_INIT_ERROR(
            "BUS INIT... ERROR",
            new BusInitException()
    ),
    MISUNDERSTOOD(
            "?",
            new MisunderstoodCommandException()
    ),
    STOPPED(
            "STOPPED",
            new StoppedException()
    );

    /**
     * The reply text exactly as declared, including short forms such as "?" and "7F". How it is
     * compared with a real reply is left to the caller.
     */
    private final String response;
    private final ResponseException responseException;

    ResponseExample(String response, ResponseException responseException) {
        this.response = response;
        this.responseException = responseException;
    }

    public String getValue() {
        return response;
    }

    /**
     * Returns the same instance on every call and to every caller, because it is built once per
     * constant. Any state set on it is therefore shared.
     */
    public ResponseException getResponseException() {
        return responseException;
    }
}
