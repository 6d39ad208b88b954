/*
 * Lists the supported fuel types. Each carries a numeric id, a title string resource, an air-fuel
 * ratio, a density in grams per liter and the matching FuelType. fromId maps a stored id back to a
 * constant and falls back to gasoline.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

import com.obmeren.obd.R;
import com.obmeren.obd.obdcommands.enums.FuelType;

public enum AutoFuelType {
    gasoline(0, R.string.fuel_type_gasoline, 14.7f, 750.0f, FuelType.GASOLINE),
    diesel(1, R.string.fuel_type_diesel, 14.6f, 850.0f, FuelType.DIESEL);


    /**
     * Lookup in fromId compares this field, not the ordinal. A new constant needs its own id.
     */
    public int id;
    int titleRes;
    float airFuelRatio;
    float fuelDensityGramsPerLiter;
    FuelType fuelType;

    /**
     * @param id                     position
     * @param titleRes               title resource
     * @param airFuelRatio           air Fuel Ratio
     * @param fuelDensityGramsPerLiter fuel Density Grams Per Liter
     * @param fuelType               fuel Type
     */
    AutoFuelType(int id, int titleRes, float airFuelRatio, float fuelDensityGramsPerLiter, FuelType fuelType) {
        this.id = id;
        this.titleRes = titleRes;
        this.airFuelRatio = airFuelRatio;
        this.fuelDensityGramsPerLiter = fuelDensityGramsPerLiter;
        this.fuelType = fuelType;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public float getAirFuelRatio() {
        return airFuelRatio;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public float getFuelDensityGramsPerLiter() {
        return fuelDensityGramsPerLiter;
    }

    /**
     * Scans values() in order for a matching id. An unknown id, such as 5 or -1, returns gasoline
     * rather than null.
     */
    public static AutoFuelType fromId(int id) {
        try {
            for (AutoFuelType type : AutoFuelType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
        } catch (IllegalArgumentException e) {
            e.getStackTrace();
        }
        return gasoline;
    }
}
