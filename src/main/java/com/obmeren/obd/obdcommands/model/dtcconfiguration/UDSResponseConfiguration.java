/*
 * Maps one ResponseConfiguration field to its byte index in the UDS layout, with separate answers
 * for the request and the response direction. It also gives the per-DTC byte count and takes the
 * field length from the enum. Fields missing in a direction yield -1. The shared fields resolve to
 * the same indices as in the KWP2000 layout.
 */
package com.obmeren.obd.obdcommands.model.dtcconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

public class UDSResponseConfiguration implements ResponseBytesConfiguration {

    private final ResponseConfiguration configuration;

    public UDSResponseConfiguration(ResponseConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getBytePosition(boolean isRequest) {
        switch (configuration) {
            // Compared with KWP2000, reportType and dtcStatusAvailabilityMask come before
            // responseData, which pushes responseData to 4 in a request and 5 in a response.
            case reportType:
                return isRequest ? 2 : 3;
            case dtcStatusAvailabilityMask:
                return isRequest ? 3 : 4;
            case responseData:
                return isRequest ? 4 : 5;
            default:
                return getCommonBytePosition(isRequest);
        }
    }

    @Override
    public int getCountByteData() {
        switch (configuration) {
            case countOfBytesForEachDtc:
                // Each DTC record takes 4 bytes here, against 3 in the KWP2000 layout; any other
                // field returns -1.
                return 4;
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

    private int getCommonBytePosition(boolean isRequest) {
        switch (configuration) {
            case requestServiceId:
                return isRequest ? 2 : -1;
            case negativeResponse:
                // In the request direction negativeResponse and responseServiceId share index 1,
                // so the byte at that spot is read under either meaning.
                return isRequest ? 1 : -1;
            case negativeResponseCode:
                return isRequest ? 3 : -1;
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
