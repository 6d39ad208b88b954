/*
 * Turns the hourly MAP-based fuel estimate into consumption per 100 km by combining it with
 * vehicle speed. Both sub-commands go to the multi-command base through createCommandList.
 * performCalculations then derives fuelConsumption from their results, and every getter reads that
 * field.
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

public class FuelConsumptionByMAPForKmCommand extends ObdMultiCommand {
    private SpeedCommand speedCommand;
    /**
     * Starts at 0 and keeps its last value while the speed read is not positive.
     */
    private float fuelConsumption;
    /**
     * Built with the capacity, AFR and density given here; its hourly result is read directly,
     * without unit conversion, so the formula mixes only raw values.
     */
    private ObdCommand fuelConsumptionByMAPCommand;

    public FuelConsumptionByMAPForKmCommand(
            float capacity,
            float airFuelRatio,
            float fuelDensityGramsPerLiter) {

        super(CommandPids.FuelConsumptionByMAPForKmCommand_010B.getPid());
        fuelConsumption = 0f;
        fuelConsumptionByMAPCommand =
                new FuelConsumptionByMAPCommand(
                        capacity,
                        airFuelRatio,
                        fuelDensityGramsPerLiter);
        speedCommand = new SpeedCommand();
    }

    @Override
    public List<ObdCommand> createCommandList() {
        return Arrays.asList(fuelConsumptionByMAPCommand, speedCommand);
    }

    /**
     * For example if we're moving at 50 km/h, fuel consumption = 100 km / 50 km/h * fuel consumption by MAP
     */
    @Override
    public void performCalculations() {
        int speed = speedCommand.getMetricSpeed();
        // Avoids dividing by zero when stationary. Example: an hourly value of 6.0 at 60 km/h
        // gives 100 / 60 × 6.0 = 10.0 per 100 km.
        if (speed > 0) {
            fuelConsumption = (100 / (float) speedCommand.getMetricSpeed()) *
                            fuelConsumptionByMAPCommand.getPerformCalculationsNumericResult();
        }
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getFuelConsumptionUnit().getDistanceUnit(ctx);
    }

    @Override
    public String getName() {
        return "Fuel Consumption MAP For 100km";
    }

    @Override
    public String getId() {
        return "FuelConsumptionMAFPorKm";
    }

    @Override
    public float getNumericResult() {
        // Only the stored raw value is converted here; performCalculations never applies the unit
        // itself.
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
        return ctx.getString(R.string.fuel_consumption_map_for_km);
    }
}
