/*
 * Torque units with newton metres as the default; each ratio converts N·m into that constant, so
 * 100 N·m is about 73.76 lbf·ft.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum TorqueUnit implements Unit {
    NM(1f, R.string.unit_nm),// Newton Meter
    DFFT(0.7375621f, R.string.unit_dfft);// pound-force foot

    private float ratio;
    private int symbolRes;

    TorqueUnit(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // An NM value is scaled into this constant; DFFT is divided by its ratio, so 73.76 gives
        // 73.76 / 0.7375621 ≈ 100 N·m.
        if (unit.equals(NM)) {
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
