/*
 * Converts a raw trip fuel amount into a display unit by multiplying by a fixed ratio, and gives
 * each unit a symbol string resource.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obmeren.obd.obdcommands.R;

public enum TripFuelConsumption implements Unit {

    L(1, R.string.unit_fuel_consumption_l),
    /**
     * Both gallon units share one symbol resource, so only their ratio differs.
     */
    MPG_EN(0.219969F, R.string.unit_fuel_consumption_gal),
    MPG_US(0.264172F, R.string.unit_fuel_consumption_gal);

    private float ratio;

    @StringRes
    private int symbolRes;

    TripFuelConsumption(float ratio, @StringRes int symbolRes) {
        this.ratio = ratio;
        this.symbolRes = symbolRes;
    }

    @Override
    public float getValue(float rawValue) {
        // For example, rawValue 10 with MPG_US gives 2.64172, while L returns rawValue unchanged.
        return rawValue * ratio;
    }

    @Override
    public String getSymbol(Context context) {
        return context.getString(symbolRes);
    }
}
