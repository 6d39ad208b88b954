/*
 * Unchecked and outside the ResponseException family, so it has no reply matching and no error
 * resource.
 */
package com.obmeren.obd.obdcommands.exceptions;

/**
 * The answer holds characters that are not hex digits.
 */
public class NonNumericResponseException extends RuntimeException {

    public NonNumericResponseException(String response) {
        super("Error reading response: " + response);
    }
}
