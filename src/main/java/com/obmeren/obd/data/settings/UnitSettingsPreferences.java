/*
 * Adapts the stored unit settings to the command library's UnitSettingsDelegate. Each getter goes
 * to SettingsHelper on every call and nothing is cached here, so a changed setting takes effect on
 * the next read. The two fuel getters derive their unit from getFuelConsumptionUnit instead of
 * having a setting of their own.
 */
package com.obmeren.obd.data.settings;

import android.content.Context;

import com.obmeren.obd.obdcommands.utils.units.Distance;
import com.obmeren.obd.obdcommands.utils.units.FlowRateUnit;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.MAF;
import com.obmeren.obd.obdcommands.utils.units.MassFlowRate;
import com.obmeren.obd.obdcommands.utils.units.PressureUnits;
import com.obmeren.obd.obdcommands.utils.units.Speed;
import com.obmeren.obd.obdcommands.utils.units.Temperature;
import com.obmeren.obd.obdcommands.utils.units.TorqueUnit;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;

/**
 * Hands the units chosen in the settings to the command library; each is read when it is asked
 * for. Fuel volumes and fuel flow follow the chosen fuel consumption unit: gallons of the same kind
 * for the MPG units, litres otherwise.
 */
public class UnitSettingsPreferences implements UnitSettings.UnitSettingsDelegate {

    private final Context context;

    public UnitSettingsPreferences(Context context) {
        // Keeps the application context, so holding this delegate does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public Distance getDistanceUnit() {
        return SettingsHelper.getDistanceUnit(context);
    }

    @Override
    public FlowRateUnit getFlowRateUnit() {
        // Example: MPG_US gives gph_US; every metric consumption unit falls into the default and
        // gives litres per hour.
        switch (getFuelConsumptionUnit()) {
            case MPG_EN:
                return FlowRateUnit.gph_EN;
            case MPG_US:
                return FlowRateUnit.gph_US;
            default:
                return FlowRateUnit.lh;
        }
    }

    @Override
    public FuelConsumption getFuelConsumptionUnit() {
        return SettingsHelper.getFuelConsumptionUnit(context);
    }

    @Override
    public MAF getMAFUnit() {
        return SettingsHelper.getMAFUnit(context);
    }

    @Override
    public MassFlowRate getMassFlowRateUnit() {
        // Fixed: mass flow is always reported in grams per second, whatever the settings hold.
        return MassFlowRate.gsecond;
    }

    @Override
    public PressureUnits getPressureUnit() {
        return SettingsHelper.getPressureUnits(context);
    }

    @Override
    public Speed getSpeedUnit() {
        return SettingsHelper.getSpeedUnit(context);
    }

    @Override
    public Temperature getTemperatureUnit() {
        return SettingsHelper.getTemperatureUnit(context);
    }

    @Override
    public TorqueUnit getTorqueUnit() {
        return SettingsHelper.getTorqueUnits(context);
    }

    @Override
    public VolumeUnits getTripFuelConsumptionUnit() {
        // Must stay in step with getFlowRateUnit, so that a trip's volume and its flow rate use
        // the same gallon or litre.
        switch (getFuelConsumptionUnit()) {
            case MPG_EN:
                return VolumeUnits.GAL_EN;
            case MPG_US:
                return VolumeUnits.GAL_US;
            default:
                return VolumeUnits.L;
        }
    }
}
