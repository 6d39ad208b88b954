/*
 * Turns a hex field into a scaled float, checks it against optional limits, and formats it to a
 * fixed number of decimals. The number of decimals comes either from the scale itself or from the
 * caller.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator;

import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UnitScalingIdCalculatorFloat implements UnitScalingIdCalculator<Float> {

    private final boolean isSigned;
    private final float scale;
    private final int countSymbols;

    public UnitScalingIdCalculatorFloat(float scale, boolean isSigned) {
        this.scale = scale;
        this.isSigned = isSigned;
        this.countSymbols = getCountSymbols(scale);
    }

    public UnitScalingIdCalculatorFloat(float scale, boolean isSigned, int countSymbols) {
        this.scale = scale;
        this.isSigned = isSigned;
        this.countSymbols = countSymbols;
    }

    /**
     * Going through String.valueOf keeps the float's short decimal form: 0.1f becomes "0.1",
     * giving 1 decimal instead of the long double expansion. Whole scales such as 1.0 give 0, and
     * 0.25 gives 2.
     */
    private int getCountSymbols(float scale) {
        String scaleAsString = String.valueOf(scale);
        int countSymbols = 0;
        if ((int) scale != scale) {
            BigDecimal ubd = BigDecimal.valueOf(Double.parseDouble(scaleAsString));
            countSymbols = ubd.scale();
        }
        return countSymbols;
    }

    @Override
    public Float calculate(String value) {
        if (value == null) {
            return null;
        }
        float calculatedValue;
        if (isSigned) {
            // The short cast binds before the multiplication, so "FFFF" with scale 0.1 gives -1
            // times 0.1, or -0.1, signed, against 65535 times 0.1, or 6553.5, unsigned.
            calculatedValue = (short) Integer.parseInt(value, 16) * scale;
        } else {
            calculatedValue = Integer.parseInt(value, 16) * scale;
        }
        return calculatedValue;
    }

    @Override
    public boolean checkTest(Object testValue, Object min, Object max) {
        float value = (float) testValue;
        // A missing limit means the test is only bounded on the other side
        if (min != null && max != null) {
            return value >= (float) min && value <= (float) max;
        } else if (min == null) {
            return value <= (float) max;
        } else {
            return value >= (float) min;
        }
    }

    @Override
    public String parsToScaling(Object value) {
        // Passes the value through the distance unit's getValue, then truncates toward zero to
        // countSymbols decimals, so 12.349 with 2 gives 12.34. With 0 decimals, DecimalFormat("#")
        // prints "12" where String.valueOf would print "12.0".
        BigDecimal ubd = BigDecimal.valueOf(UnitSettings.getDistanceUnit().getValue(((float) value)));
        ubd = ubd.setScale(countSymbols, RoundingMode.DOWN);
        float newValue = ubd.floatValue();
        if (countSymbols == 0 ) {
            return new DecimalFormat("#").format(newValue);
        }
        return String.valueOf(newValue);
    }
}
