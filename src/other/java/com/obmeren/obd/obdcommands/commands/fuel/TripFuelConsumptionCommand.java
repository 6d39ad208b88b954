/*
 * Accumulates the fuel used during a trip. It multiplies the rate from a
 * TimeFuelConsumptionCommand child by the duration of the latest step measured by a
 * TripDistanceCommand child. Both are listed as children, the distance one first, and
 * performCalculations reads the rate and the step length after they have run. The running total is
 * kept raw and converted to the configured trip fuel-consumption unit only for display. Each
 * constructor registers this instance in TripInfo under a fixed id.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.TripDistanceCommand;
import com.obmeren.obd.obdcommands.commands.TripInfo;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * OBD command for retrieving fuel consumption.
 */
public class TripFuelConsumptionCommand extends ObdMultiCommand {
    private final ObdCommand tripDistanceCommand;
    private final ObdCommand fuelConsumptionCommand;
    /**
     * Running fuel total in the internal unit; seeded from saved state when resuming.
     */
    private float tripFuelConsumption = 0f;

    public TripFuelConsumptionCommand(final long startTime, final FuelType ft, float engineDisp, float airFuelRatio,
                                      float weightToDensity, float density) {
        super("01 10");

        //dist = speed * time
        tripDistanceCommand = new TripDistanceCommand(startTime);
        fuelConsumptionCommand = new TimeFuelConsumptionCommand(ft, engineDisp, airFuelRatio, weightToDensity, density);
        TripInfo.getInstance().putCommand(getId(), this);
    }

    public TripFuelConsumptionCommand(final long startTime, final FuelType ft, float engineDisp, float airFuelRatio,
                                      float weightToDensity, float tripFuelConsumption, float tripDistance, float tripMaxSpeed, float density) {
        super("01 10");

        // Continues from the fuel already counted in an earlier session.
        this.tripFuelConsumption = tripFuelConsumption;

        //dist = speed * time
        tripDistanceCommand = new TripDistanceCommand(startTime, tripDistance, tripMaxSpeed);
        fuelConsumptionCommand = new TimeFuelConsumptionCommand(ft, engineDisp, airFuelRatio, weightToDensity, density);
        TripInfo.getInstance().putCommand(getId(), this);
    }

    @Override
    protected List<ObdCommand> createCommandList() {
        return Arrays.asList(tripDistanceCommand, fuelConsumptionCommand);
    }

    /**
     * Collects the PIDs of both children. A child that is itself a multi-command contributes the
     * list from its own getPIDs, and any other child adds its single command PID.
     */
    @Override
    public List<String> getPIDs() {
        List<String> l = new ArrayList<>();

        // createCommandList is called again for the loop; each call wraps the same two fields, so
        // both lists hold the same children.
        if (createCommandList() == null) {
            return l;
        }

        for (ObdCommand command : createCommandList()) {
            if (command instanceof ObdMultiCommand) {
                l.addAll(((ObdMultiCommand) command).getPIDs());
            } else {
                l.add(command.getCommandPID());
            }
        }

        return l;
    }

    @Override
    protected void performCalculations() {
        // Rate per hour times step hours: 6 per hour over a 1.8 s step (0.0005 h) adds 0.003 to
        // the total.
        float ff = fuelConsumptionCommand.getPerformCalculationsNumericResult();
        // The cast holds because both constructors build this field as a TripDistanceCommand.
        float timeHr = ((TripDistanceCommand) tripDistanceCommand).getIterationTimeHr();
        tripFuelConsumption += ff * timeHr;
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return tripFuelConsumption;
    }

    @Override
    public String getFormattedResult(Context context) {
        // Shown with two decimals after unit conversion, followed by the unit symbol.
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getTripFuelConsumptionUnit().getSymbol(context);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.trip_fuel_consumption_command_name);
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getTripFuelConsumptionUnit().getValue(tripFuelConsumption);
    }

    @Override
    public String getId() {
        return "TripFuelConsumption";
    }

    @Override
    public String getName() {
        return "Trip Fuel Consumption";
    }
}
