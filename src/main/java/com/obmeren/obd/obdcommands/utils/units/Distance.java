/*
 * Converts distances between kilometres, the default, and miles by multiplying by each constant's
 * ratio.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum Distance implements Unit {
    KM(1f,R.string.unit_km),
    MILES(0.6213712f,R.string.unit_miles);

    private float ratio;
    private int symbolRes;

    Distance(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // A KM value is scaled into this constant; any other unit is divided by its ratio to reach
        // kilometres, so MILES 62.14 gives 62.14 / 0.6213712 ≈ 100.
        if(unit.equals(KM)) {
            return getValue(value);
        } else {
            return value / unit.getRatio();
        }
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
        return value * this.ratio;
    }
}
