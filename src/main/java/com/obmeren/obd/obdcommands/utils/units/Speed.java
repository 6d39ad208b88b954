/*
 * Speed units with km/h as the default; a constant's ratio turns km/h into it, so 100 km/h is
 * about 62.14 mph.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum Speed implements Unit {
    KMH(1f, R.string.unit_speed_kmh),
    MPH(0.621371f, R.string.unit_speed_mph);

    private float ratio;
    private int symbolRes;

    Speed(float ratio, int symbol) {
        this.ratio = ratio;
        this.symbolRes = symbol;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        // A KMH value is scaled into this constant; any other unit is divided by its ratio, so 60
        // mph gives about 96.56 km/h.
        if (unit.equals(KMH)) {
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
