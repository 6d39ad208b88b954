/*
 * Temperature units with Celsius as the default; getValue applies the ratio and then the offset,
 * so 100 °C becomes 100 × 1.8 + 32 = 212 °F.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum Temperature implements Unit {
    CELSIUS(1f, 0, R.string.unit_celsius_degree),
    F(1.8f, 32f, R.string.unit_fahrenheit_degree);

    private float ratio;
    private float offset;
    private int symbolRes;

    Temperature(float ratio, float offset, int symbol) {
        this.ratio = ratio;
        this.offset = offset;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        if (unit.equals(CELSIUS)) {
            return getValue(value);
        } else {
            // Any non-Celsius unit is converted with F's offset and ratio, whatever unit was
            // passed, so 212 gives (212 − 32) / 1.8 = 100.
            return (value - F.getOffset()) / F.getRatio();
        }
    }

    public float getOffset() {
        return offset;
    }

    @Override
    public float getRatio() {
        return this.ratio;
    }

    @Override
    public String getSymbol(Context context) {
        return context.getString(this.symbolRes);
    }

    @Override
    public float getValue(float value) {
        return value * this.ratio + this.offset;
    }

}
