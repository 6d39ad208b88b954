/*
 * Lists the fuel type codes 0x00 to 0x17, each with a string resource for its name. fromValue
 * searches for the matching code, so the entry order does not have to follow the codes, and
 * getDescription resolves the resource through a Context.
 */
package com.obmeren.obd.obdcommands.enums;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

/**
 * Fuel types as service 01 PID 51 reports them.
 */
public enum FuelType {
    /**
     * Code 0 is a real entry, so fromValue(0) returns NOT_AVAILABLE rather than null.
     */
    NOT_AVAILABLE(0x00, R.string.fuel_type_not_available),
    GASOLINE(0x01, R.string.fuel_type_gasoline),
    METHANOL(0x02, R.string.fuel_type_methanol),
    ETHANOL(0x03, R.string.fuel_type_ethanol),
    DIESEL(0x04, R.string.fuel_type_diesel),
    LPG(0x05, R.string.fuel_type_lpg),
    METHANE(0x06, R.string.fuel_type_methane),
    PROPANE(0x07, R.string.fuel_type_propane),
    ELECTRIC(0x08, R.string.fuel_type_electric),
    BIFUEL_GASOLINE(0x09, R.string.fuel_type_bifuel_gasoline),
    BIFUEL_METHANOL(0x0A, R.string.fuel_type_bifuel_methanol),
    BIFUEL_ETHANOL(0x0B, R.string.fuel_type_bifuel_ethanol),
    BIFUEL_LPG(0x0C, R.string.fuel_type_bifuel_lpg),
    BIFUEL_CNG(0x0D, R.string.fuel_type_bifuel_cng),
    BIFUEL_PROPANE(0x0E, R.string.fuel_type_bifuel_propane),
    BIFUEL_ELECTRIC(0x0F, R.string.fuel_type_bifuel_electric),
    BIFUEL_ELECTRIC_COMBUSTION(0x10, R.string.fuel_type_bifuel_electric_combustion),
    HYBRID_GASOLINE(0x11, R.string.fuel_type_hybrid_gasoline),
    HYBRID_ETHANOL(0x12, R.string.fuel_type_hybrid_ethanol),
    HYBRID_DIESEL(0x13, R.string.fuel_type_hybrid_diesel),
    HYBRID_ELECTRIC(0x14, R.string.fuel_type_hybrid_electric),
    HYBRID_ELECTRIC_COMBUSTION(0x15, R.string.fuel_type_hybrid_electric_combustion),
    HYBRID_REGENERATIVE(0x16, R.string.fuel_type_hybrid_regenerative),
    BIFUEL_DIESEL(0x17, R.string.fuel_type_bifuel_diesel);

    /**
     * The raw byte value from the reply; it is distinct for each entry.
     */
    private final int value;
    private final int descriptionRes;

    FuelType(int value, int descriptionRes) {
        this.value = value;
        this.descriptionRes = descriptionRes;
    }

    /**
     * The fuel type of a PID 51 value, null for an unknown one.
     */
    public static FuelType fromValue(int value) {
        // A linear search: 0x04 returns DIESEL, while 0x18 or any other code not listed returns
        // null, so callers must handle null before calling getDescription.
        for (FuelType fuelType : values()) {
            if (fuelType.value == value) {
                return fuelType;
            }
        }
        return null;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    /**
     * Needs a Context because the text is localised; getDescriptionRes gives the id to code that
     * resolves it later.
     */
    public String getDescription(Context context) {
        return context.getString(descriptionRes);
    }
}
