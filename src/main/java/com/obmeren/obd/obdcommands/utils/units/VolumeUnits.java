/*
 * Volume units with litres as the default; each ratio converts litres into that constant, so 10 L
 * is about 2.20 UK or 2.64 US gallons, and both gallon constants share one symbol.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum VolumeUnits implements Unit {
    L(1f,R.string.unit_fuel_consumption_l),
    GAL_EN(0.219969f,R.string.unit_fuel_consumption_gal),//gallon UK
    GAL_US(0.264172f,R.string.unit_fuel_consumption_gal);//gallon US

    private float ratio;
    private int symbolRes;

    VolumeUnits(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // An L value is scaled into this constant; any other unit is divided by its ratio to give
        // litres.
        if(unit.equals(L)) {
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
        return this.ratio * value;
    }
}
