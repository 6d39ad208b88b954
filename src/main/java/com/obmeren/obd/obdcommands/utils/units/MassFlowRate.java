/*
 * Mass flow units with grams per second as the default; multiplying by a constant's ratio converts
 * into it, so 100 g/s × 0.06 = 6 kg/min.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum MassFlowRate implements Unit {
    gsecond(1f, R.string.unit_grams_per_second),
    kgmin(0.06f, R.string.unit_kg_per_min);

    private float ratio;
    private int symbolRes;

    MassFlowRate(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // A gsecond value is scaled into this constant; any other unit is divided by its ratio, so
        // 6 kg/min returns 100 g/s.
        if (unit.equals(gsecond)) {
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
