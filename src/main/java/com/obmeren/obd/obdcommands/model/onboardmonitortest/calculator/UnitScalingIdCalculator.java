/*
 * Declares how a unit/scaling calculator turns a hex string into a typed value, checks it against
 * limits and formats it.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator;

public interface UnitScalingIdCalculator<T> {
    T calculate(String value);

    boolean checkTest(Object testValue, Object min, Object max);

    String parsToScaling(Object value);
}
