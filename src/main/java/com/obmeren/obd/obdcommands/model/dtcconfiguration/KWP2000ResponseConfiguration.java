/*
 * Maps one ResponseConfiguration field to its byte index in the KWP2000 layout, with separate
 * answers for the request and the response direction. It also gives the per-DTC byte count and
 * takes the field length from the enum. A field the layout does not carry in a direction yields
 * -1, so callers must check for it before indexing.
 */
package com.obmeren.obd.obdcommands.model.dtcconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

public class KWP2000ResponseConfiguration implements ResponseBytesConfiguration {

    private final ResponseConfiguration configuration;

    public KWP2000ResponseConfiguration(ResponseConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getBytePosition(boolean isRequest) {
        switch (configuration){
            case dtcCount:
                // Response indices sit one past request indices because a response keeps index 0
                // for responseLinePosition. For example, dtcCount is at 2 in a request and at 3 in
                // a response.
                return isRequest ? 2 : 3;
            case responseData:
                return isRequest ? 3 : 4;
            default:
                return getCommonBytePosition(isRequest);
        }
    }

    @Override
    public int getCountByteData() {
        switch (configuration) {
            case countOfBytesForEachDtc:
                // Only countOfBytesForEachDtc has a count, 3 bytes per DTC record; every other
                // field returns -1.
                return  3;
            default:
                return -1;
        }
    }

    @Override
    public int getLength() {
        return configuration.getLength();
    }

    public static int getEcuLength(ObdProtocol protocol) {
        return 3;
    }

    private int getCommonBytePosition(boolean isRequest){
        switch (configuration){
            case requestServiceId:
                return isRequest ? 2 : -1;
            case negativeResponse:
                return isRequest ? 1: -1;
            case negativeResponseCode:
                return isRequest ? 3: -1;
            case responseServiceId:
                return isRequest ? 1 : 2;
            case responseLinePosition:
                return isRequest ? -1 : 0;
            case responseLength:
                return isRequest ? 0 : 1;
            default:
                return -1;
        }
    }
}
