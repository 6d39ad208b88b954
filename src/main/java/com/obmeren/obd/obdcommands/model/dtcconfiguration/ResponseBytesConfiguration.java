/*
 * A field's byte position is asked for per frame kind: pass true for a request and false for a
 * response.
 */
package com.obmeren.obd.obdcommands.model.dtcconfiguration;

/**
 * Where one field of a request or response sits: its byte position, how many data bytes each
 * entry has and the field's length in hex characters.
 */
public interface ResponseBytesConfiguration {
    int getBytePosition(boolean isRequest);

    int getCountByteData();

    int getLength();
}
