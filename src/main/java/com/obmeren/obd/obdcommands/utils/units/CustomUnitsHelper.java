/*
 * Converts values and looks up symbols for wrapped CustomUnits constants by combining the unit a
 * raw value is in with the unit chosen in UnitSettings. getValue first turns the raw value into
 * the default unit of its quantity, then scales it into the chosen unit. getSymbol and getRatio
 * read the chosen unit directly. Because UnitSettings is consulted on every call, results follow
 * any change to its delegate.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

public class CustomUnitsHelper implements Unit {

    private final CustomUnits unit;

    public CustomUnitsHelper(CustomUnits unit) {
        this.unit = unit;
    }

    // Note: functional capability strongly dependent
    //  off our unit settings...
    private float convertMetricValueToDefaultUnit(float value){
        // Only these five non-default source units are converted, by passing the value to
        // getDefaultValue together with its own unit. For example, with no delegate KPA 100
        // becomes 100 / 0.001 = 100000 Pa. Every other unit is already in the default and is
        // returned as it is.
        switch(unit) {
            case FAHRENHEIT:
                return getUnit().getDefaultValue(Temperature.F, value);
            case MILES:
                return getUnit().getDefaultValue(Distance.MILES, value);
            case MPH:
                return getUnit().getDefaultValue(Speed.MPH, value);
            case KPA:
                return getUnit().getDefaultValue(PressureUnits.kPa, value);
            case KGMIN:
                return getUnit().getDefaultValue(MassFlowRate.kgmin, value);
            default:
                return value;
        }
    }

    /**
     * Returns the unit the user has chosen for the quantity; both units of one quantity map to the
     * same setting.
     */
    private Unit getUnit() {
        switch (unit) {
            case KMH:
                return UnitSettings.getSpeedUnit();
            case KM:
                return UnitSettings.getDistanceUnit();
            case MPH:
                return UnitSettings.getSpeedUnit();
            case MILES:
                return UnitSettings.getDistanceUnit();
            case KPA:
                return UnitSettings.getPressureUnit();
            case GRAMSSEC:
                return UnitSettings.getMassFlowRateUnit();
            case KGMIN:
                return UnitSettings.getMassFlowRateUnit();
            case CELSIUS:
                return UnitSettings.getTemperatureUnit();
            case FAHRENHEIT:
                return UnitSettings.getTemperatureUnit();
            case LITERS100KM:
                return UnitSettings.getFuelConsumptionUnit();
            case LPH:
                return UnitSettings.getFlowRateUnit();
            case NM:
                return UnitSettings.getTorqueUnit();
            case LITTERS:
                return UnitSettings.getTripFuelConsumptionUnit();
            default:
                return CustomUnits.NONE;
        }
    }


    @Override
    public float getDefaultValue(Unit u, float value) {
        // The unit argument is ignored; the result depends only on the wrapped constant.
        return convertMetricValueToDefaultUnit(value);
    }

    @Override
    public float getRatio() {
        return getUnit().getRatio();
    }

    @Override
    public String getSymbol(Context context) {
        return getUnit().getSymbol(context);
    }

    @Override
    public float getValue(float value) {
        // Example with no delegate: MPH 60 becomes Speed.KMH.getDefaultValue(MPH, 60) = 60 /
        // 0.621371 ≈ 96.56, which KMH.getValue leaves at 96.56.
        float defaultUnitValue = convertMetricValueToDefaultUnit(value);
        return getUnit().getValue(defaultUnitValue);
    }
}
