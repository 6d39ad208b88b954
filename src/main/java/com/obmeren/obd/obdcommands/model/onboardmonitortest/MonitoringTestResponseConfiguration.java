/*
 * Gives the byte layout of a monitoring-test reply, with one instance for each
 * ResponseConfiguration value it is built with. getBytePosition returns the field's byte offset.
 * getCountByteData returns its size in bytes. getLength returns its size in characters, which is
 * twice the byte count for every sized case, matching two hex digits per byte. The reply header
 * holds line position, length, service id and report type at bytes 0 to 3, and test data starts at
 * byte 4.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.ResponseBytesConfiguration;

public class MonitoringTestResponseConfiguration implements ResponseBytesConfiguration {
    private final ResponseConfiguration configuration;

    public MonitoringTestResponseConfiguration(ResponseConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getBytePosition(boolean isResponse) {
        int responseDataPosition = 4;
        int serviceIdPosition = 2;
        int lengthPosition = 1;
        int linePositionPosition = 0;
        int noPosition = -1;
        switch (configuration) {
            case responseData:
                return isResponse ? noPosition : responseDataPosition;
            case responseServiceId:
                return isResponse ? noPosition : serviceIdPosition;
            case responseLength:
                return isResponse ? noPosition : lengthPosition;
            case responseLinePosition:
                return isResponse ? noPosition : linePositionPosition;
            case reportType:
                return isResponse ? noPosition : 3;
            // Data offsets fill one 8-byte test record: TID at 0, unit/scaling id at 1, test value
            // at 2-3, min at 4-5 and max at 6-7, ending exactly at countOfBytesForEachTest.
            case dataTID:
                return 0;
            case dataUnitScalingID:
                return 1;
            case dataTestValue:
                return 2;
            case dataMin:
                return 4;
            case dataMax:
                return 6;
            // countOfBytesForEachTest and any other unlisted value have no position and get -1.
            default:
                return -1;
        }
    }

    @Override
    public int getCountByteData() {
        switch (configuration) {
            case responseData:
                return 0;
            case responseLength:
            case responseLinePosition:
            case responseServiceId:
            case reportType:
            case dataTID:
            case dataUnitScalingID:
                return 1;
            case dataTestValue:
            case dataMin:
            case dataMax:
                return 2;
            case countOfBytesForEachTest:
                return 8;
            default:
                return -1;
        }
    }

    @Override
    public int getLength() {
        switch (configuration) {
            case responseLength:
            case responseLinePosition:
            case responseServiceId:
            case reportType:
            case dataTID:
            case dataUnitScalingID:
                return 2;
            case dataTestValue:
            case dataMin:
            case dataMax:
                return 4;
            case countOfBytesForEachTest:
                return 16;
            // responseData has no fixed size, so it and every unlisted value fall through to 0.
            case responseData:
        }
        return 0;
    }
}
