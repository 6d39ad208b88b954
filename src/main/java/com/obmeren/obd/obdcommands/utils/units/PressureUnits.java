/*
 * Pressure units with pascals as the default, each ratio converting pascals into that constant, so
 * 101325 Pa is 101.325 kPa or about 14.7 psi.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum PressureUnits implements Unit {
    Pa(1f, R.string.unit_pa),// Pascal
    kPa(0.001f, R.string.unit_kpa),
    psi(0.00014503f, R.string.unit_psi);// pound per square inch

    private float ratio;
    private int symbolRes;

    PressureUnits(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // Any non-Pa unit is divided by its ratio, so kPa 100 comes back as 100000 Pa.
        if (unit.equals(Pa)) {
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
