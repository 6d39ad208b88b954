/*
 * Turns the hourly MAF-based fuel flow into consumption per 100 km by combining it with vehicle
 * speed. createCommandList hands both sub-commands to the multi-command base. performCalculations
 * then reads their results to update fuelConsumption, which every getter returns.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FuelConsumptionByMAFForKmCommand extends ObdMultiCommand {
    private SpeedCommand speedCommand;
    /**
     * Starts at 0 and keeps its last value whenever the speed read is not positive.
     */
    private float fuelConsumption;
    private ObdCommand fuelConsumptionByMAFCommand;

    public FuelConsumptionByMAFForKmCommand(float airFuelRatio, float fuelDensityGramsPerLiter) {
        super(CommandPids.FuelConsumptionByMAFForKmCommand_010B.getPid());
        fuelConsumption = 0f;
        fuelConsumptionByMAFCommand = new FuelConsumptionByMAFCommand(airFuelRatio, fuelDensityGramsPerLiter);
        speedCommand = new SpeedCommand();
    }

    @Override
    public List<ObdCommand> createCommandList() {
        return Arrays.asList(fuelConsumptionByMAFCommand, speedCommand);
    }

    /**
     * For example if we're moving at 50 km/h, fuel consumption = 100 km / 50 km/h * fuel consumption by MAF
     */
    @Override
    public void performCalculations() {
        int speed = speedCommand.getMetricSpeed();
        // Guards the division: at 0 km/h nothing is computed and the previous value stays.
        // Example: 4.0 per hour at 80 km/h gives 100 / 80 × 4.0 = 5.0 per 100 km.
        if (speed > 0) {
            fuelConsumption =
                    (100 / (float)speedCommand.getMetricSpeed()) *
                            fuelConsumptionByMAFCommand.getPerformCalculationsNumericResult();
        }
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getFuelConsumptionUnit().getDistanceUnit(ctx);
    }

    @Override
    public String getName() {
        return "Fuel Consumption MAF For 100km";
    }

    @Override
    public String getId() {
        return "FuelConsumptionMAFForKm";
    }

    @Override
    public float getNumericResult() {
        // Converted on read, so the stored value stays in the unit the formula produces.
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
        return ctx.getString(R.string.fuel_consumption_maf_for_km);
    }
}
