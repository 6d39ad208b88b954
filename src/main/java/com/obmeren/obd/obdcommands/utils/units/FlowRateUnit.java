/*
 * Volume-per-hour units with litres per hour as the default; each ratio turns l/h into that unit,
 * and both gallon units share one symbol resource.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum FlowRateUnit implements Unit {
    lh(1f, 24, R.string.unit_fuel_consumption_l_per_h),
    gph_US(0.26417205f, 12, R.string.unit_fuel_consumption_gph),
    gph_EN(0.21996924f, 12, R.string.unit_fuel_consumption_gph);

    private float ratio;
    private int perHourUnitRes;
    private int hourFormat;

    FlowRateUnit(float ratio, int hourFormat, int perHourUnit) {
        this.ratio = ratio;
        this.hourFormat = hourFormat;
        this.perHourUnitRes = perHourUnit;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // An lh value is scaled into this constant; any other unit is divided by its ratio back to
        // l/h, so 10 l/h is 2.64 US gph and 2.64 / 0.26417205 ≈ 10.
        if(unit.equals(lh)) {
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
        return context.getString(perHourUnitRes);
    }

    @Override
    public float getValue(float value) {
        return value * this.ratio;
    }
}
