/*
 * A ResponseException built with the text "BUS BUSY", adding no behaviour of its own.
 */
package com.obmeren.obd.obdcommands.exceptions;

public class BusBusyException extends ResponseException
{
    public BusBusyException()
    {
        super("BUS BUSY");
    }

}
