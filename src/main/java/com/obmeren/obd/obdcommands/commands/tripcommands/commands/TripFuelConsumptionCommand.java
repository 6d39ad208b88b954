/*
 * Accumulates the fuel used over a trip by multiplying a fuel rate by elapsed hours. The rate
 * comes from a TimeFuelConsumptionCommand child, read via getPerformCalculationsNumericResult. The
 * time comes from the TripDistanceCommand child's iteration timestamp, not from the system clock,
 * so both commands share one timeline. The constructors register this command and both children in
 * TripInfo, and createCommandList and performCalculations fetch the children back through
 * TripInfo.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TripFuelConsumptionCommand extends ObdMultiCommand {

    public static String id = "TripFuelConsumption";
    private final long startTime;
    private final ObdCommand fuelConsumptionCommand;
    private ObdCommand tripDistanceCommand;
    /**
     * Milliseconds since startTime that have already been counted; begins at 0, so the first step
     * counts all time up to the distance command's latest timestamp.
     */
    private float currentTripIterationTime;
    private float tripFuelConsumption = 0;

    /**
     * Resumes a trip from saved totals. The tripDistanceCommand field holds no value yet at the
     * check below, so a new distance command is always created here, seeded with the accumulated
     * distance and max speed.
     */
    public TripFuelConsumptionCommand(long startTime, FuelType fuelType, float capacity, float airFuelRatio, float fuelDensityGramsPerLiter, float cumulativeFuelConsumption, float accumulatedDistanceKm, float accumulatedMaxSpeed, float correctionFactor) {
        super(CommandPids.TripFuelConsumptionCommand_STAT.getPid());
        this.startTime = startTime;
        this.tripFuelConsumption = cumulativeFuelConsumption;
        this.fuelConsumptionCommand = new TimeFuelConsumptionCommand(fuelType, capacity, airFuelRatio, fuelDensityGramsPerLiter, correctionFactor);
        if (tripDistanceCommand == null) {
            tripDistanceCommand = TripInfo.getInstance().getCommand(new TripDistanceCommand(startTime, accumulatedDistanceKm, accumulatedMaxSpeed));
        }

        saveCommand();
    }

    public TripFuelConsumptionCommand(long startTime, FuelType fuelType, float capacity, float airFuelRatio, float fuelDensityGramsPerLiter, float correctionFactor) {
        super(CommandPids.TripFuelConsumptionCommand_STAT.getPid());
        this.startTime = startTime;
        this.fuelConsumptionCommand = new TimeFuelConsumptionCommand(fuelType, capacity, airFuelRatio, fuelDensityGramsPerLiter, correctionFactor);
        // Reuse the trip distance command already registered for this trip, if any
        tripDistanceCommand = TripInfo.getInstance().getCommand(TripDistanceCommand.id);
        // Only when no distance command is registered is a fresh one created from the trip start
        // time.
        if (tripDistanceCommand == null) {
            tripDistanceCommand = TripInfo.getInstance().getCommand(new TripDistanceCommand(startTime));
        }
        saveCommand();
    }

    private ObdCommand getChildFuelConsumptionCommand() {
        return TripInfo.getInstance().getCommand(fuelConsumptionCommand);
    }

    private ObdCommand getChildTripDistanceCommand() {
        return TripInfo.getInstance().getCommand(tripDistanceCommand);
    }

    /**
     * Registers this command and both children under their own ids; both constructors set
     * tripDistanceCommand before calling this.
     */
    private void saveCommand() {
        TripInfo.getInstance().putCommand(getId(), this);
        TripInfo.getInstance().putCommand(tripDistanceCommand.getId(), tripDistanceCommand);
        TripInfo.getInstance().putCommand(fuelConsumptionCommand.getId(), fuelConsumptionCommand);
    }

    @Override
    public List<ObdCommand> createCommandList() {
        // The distance child comes first, then the fuel child; both are fetched through TripInfo
        // on every call rather than used straight from the fields.
        return (Arrays.asList(getChildTripDistanceCommand(), getChildFuelConsumptionCommand()));
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.trip_fuel_consumption_command_name);
    }

    @Override
    public String getCommandResult(Context context) {
        // If an exception was recorded, shows its error string resource instead of a value.
        if (thrownException == null)
            return getFormattedResult(context);
        else
            return context.getString(thrownException.getErrorResult());
    }

    @Override
    public String getFormattedResult(Context context) {
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getMaxValue(String pid) {
        return UnitSettings.getTripFuelConsumptionUnit().getValue(super.getMaxValue(pid));
    }

    @Override
    public float getMinValue(String pid) {
        return UnitSettings.getTripFuelConsumptionUnit().getValue(super.getMinValue(pid));
    }

    @Override
    public String getName() {
        return "Trip Fuel Consumption";
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getTripFuelConsumptionUnit().getValue(tripFuelConsumption);
    }

    /**
     * Flattens the child PIDs: a child that is itself a multi-command contributes all of its PIDs,
     * and any other child contributes its single PID.
     */
    @Override
    public List<String> getPIDs() {
        List<String> pids = new ArrayList<>();
        if (createCommandList() == null) return pids;
        for (ObdCommand command : createCommandList()) {
            if (command instanceof ObdMultiCommand) pids.addAll(((ObdMultiCommand) command).getPIDs());
            else pids.add(command.getCommandPID());
        }

        return pids;
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return tripFuelConsumption;
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getTripFuelConsumptionUnit().getSymbol(context);
    }

    @Override
    protected void performCalculations() {
        // Casts assume TripInfo returns these exact types; anything else throws
        // ClassCastException.
        TripDistanceCommand advancedTripDistanceCommand = (TripDistanceCommand) getChildTripDistanceCommand();
        TimeFuelConsumptionCommand advancedFuelConsumptionCommand = (TimeFuelConsumptionCommand) getChildFuelConsumptionCommand();

        // Example: startTime 1,000,000 and the distance timestamp 1,007,200 give a timeRunning of
        // 7,200 ms. With 3,600 ms already counted, tripTime is 3,600 ms. If the distance command
        // has not advanced, tripTime is 0 and nothing is added.
        float timeRunning = advancedTripDistanceCommand.getCurrentTripIterationTime() - startTime;
        float tripTime = timeRunning - currentTripIterationTime;
        currentTripIterationTime += tripTime;

        float timeInHours = tripTime / 1000f / 3600f;
        // Continuing the example, a rate of 8 times 0.001 h adds 0.008 to the total.
        float timeProgressFuelConsumption = advancedFuelConsumptionCommand.getPerformCalculationsNumericResult() * timeInHours;

        tripFuelConsumption += timeProgressFuelConsumption;
    }
}
