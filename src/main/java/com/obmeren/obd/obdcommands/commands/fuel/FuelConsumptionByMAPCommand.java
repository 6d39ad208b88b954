/*
 * Estimates hourly fuel consumption from intake manifold pressure, engine RPM and intake air
 * temperature, for engines where only pressure is available. createCommandList gives those three
 * sub-commands to the multi-command base. performCalculations combines their results with engine
 * capacity, air-fuel ratio and fuel density into fuelConsumption, which the getters return,
 * converted where the unit applies.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AirIntakeTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Fuel consumption per HOUR by MAP
 */
public class FuelConsumptionByMAPCommand extends ObdMultiCommand {

    /**
     * Engine capacity, air-fuel ratio and fuel density are fixed at construction and enter the
     * formula as constant factors.
     */
    private final float capacity;
    private final float airFuelRatio;
    private final float fuelDensityGramsPerLiter;

    private float fuelConsumption;
    private IntakeManifoldPressureCommand mapCommand;
    private ObdCommand rpmCommand;
    private AirIntakeTemperatureCommand temperatureCommand;


    public FuelConsumptionByMAPCommand(float capacity, float airFuelRatio, float fuelDensityGramsPerLiter) {
        super(CommandPids.FuelConsumptionByMAPCommand_010B.getPid());
        this.capacity = capacity;
        this.airFuelRatio = airFuelRatio;
        this.fuelDensityGramsPerLiter = fuelDensityGramsPerLiter;
        // -1 signals that no calculation has run yet; the getters return it until the first
        // performCalculations.
        fuelConsumption = -1f;
        mapCommand = new IntakeManifoldPressureCommand();
        rpmCommand = new RPMCommand();
        temperatureCommand = new AirIntakeTemperatureCommand();
    }

    @Override
    public List<ObdCommand> createCommandList() {
        return Arrays.asList(mapCommand, rpmCommand, temperatureCommand);
    }


    /**
     * air flow = RPM * MAP / IAT (Kelvin) / 2 / 60 * VE * Cid * 3.484484
     * fuel consumption = air flow / AFR * 3600 / fuel density
     * where
     * MAP - Intake manifold pressure
     * RPM - engine RPM / 2 because cylinders are fired once each 2 revolution
     * VE - volumetric efficiency, taken as 0.95
     * Cid - engine capacity
     * IAT - intake air temperature in Kelvin
     * 3.484484 is a conversion ratio
     */
    @Override
    protected void performCalculations() {
        // The MAP value is truncated with intValue before use. Example: RPM 2000, MAP 50, 300 K,
        // capacity 2.0, AFR 14.7, density 740 gives 2000×50/600/60×0.95×2.0×3.484484/14.7×3600/740
        // ≈ 6.09. A Kelvin value of 0 yields an infinite or NaN float rather than an exception.
        float result = rpmCommand.getNumericResult() * mapCommand.getValidResult().intValue() / (temperatureCommand.getKelvin() * 2) /
                60 * 0.95f * capacity * 3.484484f / airFuelRatio * 3600f / fuelDensityGramsPerLiter;

        fuelConsumption = result;
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getFuelConsumptionUnit().getHourUnit(ctx);
    }

    @Override
    public String getName() {
        return "Fuel Consumption MAP";
    }

    @Override
    public String getId() {
        return "FuelConsumptionMAP";
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getFuelConsumptionUnit().getValue(fuelConsumption);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return fuelConsumption;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US,"%.2f%s", getNumericResult(), getResultUnit(ctx));
    }
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.fuel_consumption_map);
    }
}
