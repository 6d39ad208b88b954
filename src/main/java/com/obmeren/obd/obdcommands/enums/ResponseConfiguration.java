/*
 * Names the fields of a diagnostic response and marks each as a single byte or a variable-length
 * array. getLength turns that mark into a number.
 */
package com.obmeren.obd.obdcommands.enums;

public enum ResponseConfiguration{
    responseLength(Length.oneByte),
    responseLinePosition(Length.oneByte),
    responseServiceId(Length.oneByte),
    reportType(Length.oneByte),
    dtcStatusAvailabilityMask(Length.oneByte),
    responseData(Length.array),
    dtcCount(Length.oneByte),
    negativeResponse(Length.oneByte),
    requestServiceId(Length.oneByte),
    negativeResponseCode(Length.oneByte),
    countOfBytesForEachDtc(Length.oneByte),
    countOfBytesForEachTest(Length.array),
    dataTID(Length.oneByte),
    dataUnitScalingID(Length.oneByte),
    dataTestValue(Length.array),
    dataMin(Length.array),
    dataMax(Length.array),
    limitTypeComponentID(Length.oneByte);

    public enum Length {
        oneByte,
        array
    }

    private final Length length;

    ResponseConfiguration(Length length) {
        this.length = length;
    }

    /**
     * Returns 2 for every oneByte field and 0 for array fields such as responseData or dataMin, so
     * this method gives no fixed length for arrays.
     */
    public int getLength() {
        return (length == Length.oneByte ? 2 : 0);
    }
}
