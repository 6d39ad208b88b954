/*
 * Converts air-flow readings from g/s by multiplying them by each constant's ratio, so 10 g/s
 * becomes 36 kg/h through KGH.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

/**
 * Mass air flow units. Base unit is grams per second; ratio is target units per g/s.
 */
public enum MAF implements Unit {
    GS(1f, R.string.unit_grams_per_second),
    KGH(3.6f, R.string.unit_kg_per_h),
    LBMIN(0.132277f, R.string.unit_lb_per_min);

    private final float ratio;
    private final int symbolRes;

    MAF(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    /**
     * Called on the target unit with the unit the value is in. If that unit is GS, the value is
     * multiplied by this constant's ratio; otherwise it is divided by that unit's ratio. So
     * KGH.getDefaultValue(KGH, 36) gives 36 / 3.6 = 10.
     */
    @Override
    public float getDefaultValue(Unit unit, float value) {
        if (unit.equals(GS)) {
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
