/*
 * Reads a hex field as a Boolean and treats a test as passed only when the value and both limits
 * are true.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator;

public class UnitScalingIdCalculatorBoolean implements UnitScalingIdCalculator<Boolean> {

    private final boolean isSigned;

    public UnitScalingIdCalculatorBoolean(boolean isSigned) {
        this.isSigned = isSigned;
    }

    @Override
    public Boolean calculate(String value) {
        // Any nonzero value is true; unless isSigned, the value is first cut to its low 16 bits,
        // so "10000" gives 65536, then short 0, and returns false.
        int calculatedValue = Integer.parseInt(value, 16);
        if (!isSigned) {
            short number = (short) calculatedValue;
            calculatedValue = number;
        }
        return calculatedValue != 0;
    }

    @Override
    public boolean checkTest(Object testValue, Object min, Object max) {
        // Each argument must be a non-null Boolean; anything else makes the cast throw.
        boolean value = (boolean) testValue;
        boolean minValue = (boolean) min;
        boolean maxValue = (boolean) max;
        return value && minValue && maxValue;
    }

    @Override
    public String parsToScaling(Object value) {
        return value.toString();
    }
}
