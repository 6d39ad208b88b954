/*
 * Lists four fuel kinds. Each carries a numeric id, an air-fuel ratio, a density in grams per
 * liter and the matching FuelType, whose description resource is used as the title. fromId turns a
 * stored id back into a constant.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

import com.obmeren.obd.obdcommands.enums.FuelType;

public enum AutoFuelType {
    gasoline(0, 14.7f, 750, FuelType.GASOLINE),
    diesel(1, 14.6f, 850, FuelType.DIESEL),
    methane(2, 17.19f, 422, FuelType.METHANE),
    propane(3, 15.64f, 582, FuelType.PROPANE);

    float airFuelRatio;
    float fuelDensityGramsPerLiter;
    FuelType fuelType;
    public int id;
    int titleRes;

    AutoFuelType(int id, float airFuelRatio, float fuelDensityGramsPerLiter, FuelType currentFuelType) {
        this.id = id;
        // The title resource is read once from the FuelType, when the constant is built.
        titleRes = currentFuelType.getDescriptionRes();
        this.airFuelRatio = airFuelRatio;
        this.fuelDensityGramsPerLiter = fuelDensityGramsPerLiter;
        this.fuelType = currentFuelType;
    }

    /**
     * Searches values() in a straight line for a matching id. An unknown id such as 7 or -1
     * returns gasoline, so callers never receive null.
     */
    public static AutoFuelType fromId(int id) {
        try {
            for (AutoFuelType fuelType : values()) {
                if (fuelType.id == id) {
                    return fuelType;
                }
            }
        } catch (IllegalArgumentException e) {
            e.getStackTrace();
        }
        return gasoline;
    }

    public float getAirFuelRatio() {
        return airFuelRatio;
    }

    public float getFuelDensityGramsPerLiter() {
        return fuelDensityGramsPerLiter;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public int getTitleRes() {
        return titleRes;
    }

}
