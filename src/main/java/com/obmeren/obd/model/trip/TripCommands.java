/*
 * Builds a fixed list of seven trip commands: distance, fuel consumption, average fuel
 * consumption, average speed, maximum speed, trip time and fuel cost, in that order. Both
 * constructors configure one TripCommandBuilder from the active vehicle profile's fuel and price
 * settings. Each then creates every command from that builder and passes it through
 * TripCommandResult.getCommand before adding it. The order of the add calls sets each command's
 * index in the list.
 */
package com.obmeren.obd.model.trip;

import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandBuilder;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandResult;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandType;

import java.util.ArrayList;

public class TripCommands extends ArrayList<ObdCommand> {

    /**
     * Starts from tripTime with no earlier values and creates commands with buildNew.
     */
    public TripCommands(long tripTime) {
        // Capacity matches the seven commands added below.
        super(7);
        // An active profile is required; a null one makes the first getter call throw
        // NullPointerException.
        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        // The builder is shared, so every command gets the same settings; currency and fuel price
        // are read from the profile again rather than from autoProfile.
        TripCommandBuilder tripCommandBuilder = new TripCommandBuilder()
                .startTripTimeMs(tripTime)
                .fuelType(autoProfile.getFuelType())
                .capacity(autoProfile.getCapacity())
                .airFuelRatio(autoProfile.getAirFuelRatio())
                .fuelDensityGramsPerLiter(autoProfile.getFuelDensityGramsPerLiter())
                .correctionFactor(autoProfile.getCorrectionFactor())
                .currency(ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCurrency())
                .fuelPrice(ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelPrice());
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.tripDistanceCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.tripFuelConsumptionCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.averageTripFuelConsumptionCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.averageTripSpeedCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.maxSpeedCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.tripTimeCommand)));
        add(getCommand(tripCommandBuilder.buildNew(TripCommandType.tripFuelCostCommand)));
    }

    /**
     * Besides the profile settings, seeds the builder with the start time, the previous trip time
     * and starting distance, fuel consumption and max speed, and creates commands with build
     * instead of buildNew.
     */
    public TripCommands(long startTripTimeMs, long previousTripTimeMs, float startTripDistanceKm, float startTripFuelConsumption, float tripMaxSpeed) {
        super(7);
        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        TripCommandBuilder tripCommandBuilder = new TripCommandBuilder()
                .startTripTimeMs(startTripTimeMs)
                .startTripDistanceKm(startTripDistanceKm)
                .tripMaxSpeed(tripMaxSpeed)
                .fuelType(autoProfile.getFuelType())
                .capacity(autoProfile.getCapacity())
                .airFuelRatio(autoProfile.getAirFuelRatio())
                .fuelConsumption(startTripFuelConsumption)
                .fuelDensityGramsPerLiter(autoProfile.getFuelDensityGramsPerLiter())
                .correctionFactor(autoProfile.getCorrectionFactor())
                .previousTripTime(previousTripTimeMs)
                .currency(ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCurrency())
                .fuelPrice(ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelPrice());
        // Same seven types in the same order as the first constructor, so list positions match
        // whichever constructor made the list.
        add(getCommand(tripCommandBuilder.build(TripCommandType.tripDistanceCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.tripFuelConsumptionCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.averageTripFuelConsumptionCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.averageTripSpeedCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.maxSpeedCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.tripTimeCommand)));
        add(getCommand(tripCommandBuilder.build(TripCommandType.tripFuelCostCommand)));
    }

    /**
     * Each command is replaced by whatever TripCommandResult.getCommand returns for it.
     */
    private ObdCommand getCommand(ObdCommand command) {
        return TripCommandResult.getCommand(command);
    }
}
