/*
 * Lists the seven trip command kinds that the builder, the result lookup and the reverse class
 * mapping below all switch on.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

public enum TripCommandType {
    tripDistanceCommand,
    tripFuelConsumptionCommand,
    averageTripFuelConsumptionCommand,
    averageTripSpeedCommand,
    maxSpeedCommand,
    tripTimeCommand,
    tripFuelCostCommand;

    /**
     * Maps a command instance back to its kind by class; null, or any command that is not one of
     * the seven trip classes, yields null.
     */
    public static TripCommandType getTripCommandType(ObdCommand command) {
        if (command instanceof TripFuelConsumptionCommand) return tripFuelConsumptionCommand;
        if (command instanceof TripDistanceCommand) return tripDistanceCommand;
        if (command instanceof AverageTripFuelConsumptionCommand)
            return averageTripFuelConsumptionCommand;
        if (command instanceof AverageTripSpeedCommand) return averageTripSpeedCommand;
        if (command instanceof MaxSpeedCommand) return maxSpeedCommand;
        if (command instanceof TripTimeCommand) return tripTimeCommand;
        if (command instanceof TripFuelCostCommand) return tripFuelCostCommand;

        return null;

    }
}
