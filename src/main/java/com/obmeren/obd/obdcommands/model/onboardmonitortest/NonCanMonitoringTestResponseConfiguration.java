/*
 * Gives the byte layout of a monitoring-test record for non-CAN replies, with one instance for
 * each ResponseConfiguration value it is built with. Each record is 5 bytes, against 8 in the CAN
 * layout, and getLength is twice getCountByteData for every sized case, giving hex characters.
 * Fields that have no place in this layout return -1 for position and count, and 0 for length.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.ResponseBytesConfiguration;

public class NonCanMonitoringTestResponseConfiguration implements ResponseBytesConfiguration {
    private final ResponseConfiguration configuration;

    public NonCanMonitoringTestResponseConfiguration(ResponseConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getBytePosition(boolean isResponse) {
        // isResponse is ignored; offsets are fixed. responseServiceId and limitTypeComponentID
        // both sit at 0, dataTID and dataTestValue both at 1, and dataMin and dataMax both at 3,
        // so a 2-byte value at 3 fills bytes 3-4, the last of the five.
        switch (configuration) {
            case responseServiceId:
                return 0;
            case dataTID:
                return 1;
            case limitTypeComponentID:
                return 0;
            case dataTestValue:
                return 1;
            case dataMin:
                return 3;
            case dataMax:
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public int getCountByteData() {
        switch (configuration) {
            case countOfBytesForEachTest:
                return 5;
            case responseServiceId:
            case dataTID:
            case limitTypeComponentID:
                return 1;
            case dataTestValue:
            case dataMin:
            case dataMax:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Header-only values such as responseLength and dataUnitScalingID are listed explicitly but
     * return the same 0 as the fall-through below.
     */
    @Override
    public int getLength() {
        switch (configuration) {
            case countOfBytesForEachTest:
                return 10;
            case responseServiceId:
            case dataTID:
            case limitTypeComponentID:
                return 2;
            case dataTestValue:
            case dataMin:
            case dataMax:
                return 4;
            case responseData:
                return 0;
            case responseLength:
                return 0;
            case responseLinePosition:
                return 0;
            case reportType:
                return 0;
            case dataUnitScalingID:
                return 0;
        }
        return 0;
    }
}
