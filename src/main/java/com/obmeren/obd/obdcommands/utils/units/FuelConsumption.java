/*
 * Fuel economy units computed from litres per 100 km as ratio × value^pow; constants with pow -1
 * are inverse measures such as distance per volume. Each constant also names a distance-unit
 * string and the FlowRateUnit whose symbol gives its per-hour form.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum FuelConsumption implements Unit {
    L_PER_KM(1F, 1, R.string.unit_fuel_consumption_l_per_100km, FlowRateUnit.lh, R.string.unit_fuel_consumption_l_per_100km),
    MPG_EN(282.481f, -1, R.string.unit_fuel_consumption_mpg_uk, FlowRateUnit.gph_EN, R.string.unit_fuel_consumption_mpg),
    MPG_US(235.215f, -1, R.string.unit_fuel_consumption_mpg_us, FlowRateUnit.gph_US, R.string.unit_fuel_consumption_mpg),
    KM_PER_L(100.0f, -1, R.string.unit_fuel_consumption_km_per_l, FlowRateUnit.lh, R.string.unit_fuel_consumption_km_per_l);

    private float ratio;
    private final double pow;
    private int symbolRes;
    private final FlowRateUnit flowRateUnits;
    private int distanceUnitRes;

    FuelConsumption(float ratio, double pow, int symbolRes, FlowRateUnit flowRateUnits, int distanceUnitRes) {
        this.ratio = ratio;
        this.pow = pow;
        this.symbolRes = symbolRes;
        this.flowRateUnits = flowRateUnits;
        this.distanceUnitRes = distanceUnitRes;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        if (unit.equals(L_PER_KM)) {
            return getValue(value);
        } else {
            if (unit instanceof FuelConsumption) {
                // Only FuelConsumption units can be converted back. Zero returns 0 because 0
                // raised to -1 is Infinity, and otherwise the result is (value / ratio)^pow, so
                // MPG_US 47.04 gives (47.04 / 235.215)^-1 ≈ 5. Any other Unit type yields 0.
                if (value == 0)
                    return 0;
                return (float) (Math.pow(value / unit.getRatio(), ((FuelConsumption) unit).getPow()));
            }
            return 0;
        }
    }

    public String getDistanceUnit(Context context) {
        return context.getString(this.distanceUnitRes);
    }

    /*
     * Symbol of the matching flow rate unit
     */
    public String getHourUnit(Context context) {
        return this.flowRateUnits.getSymbol(context);
    }

    public double getPow() {
        return pow;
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
        // Example: 5 L/100 km becomes 235.215 × 5^-1 ≈ 47.04 for MPG_US and 100 × 5^-1 = 20 for
        // KM_PER_L, while L_PER_KM keeps 5.
        if (value == 0)
            return 0;
        return (float) (this.ratio * Math.pow(value, pow));
    }
}
