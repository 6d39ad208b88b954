/*
 * Collects trip settings through chained setters and turns them into one of seven trip command
 * objects chosen by a TripCommandType. build(...) creates commands that resume from the stored
 * running values: start distance, max speed, cumulative fuel consumption and previous trip time.
 * buildNew(...) creates commands that leave those values out or pass zeros, and it reuses only the
 * start time, fuel parameters and price settings. Every build reads the fields at call time, so
 * the setters must be called first. Unset fields keep their defaults: numeric zeros, a null fuel
 * type, an empty currency and a fuel price of 1.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.FuelType;

public class TripCommandBuilder {

    private long startTripTimeMs = 0;
    private float startTripDistanceKm = 0;
    private float tripMaxSpeed = 0;

    /**
     * Stays null unless fuelType(...) is called, and is passed unchanged to every fuel-related
     * command.
     */
    private FuelType fuelType = null;
    private float capacity = 0;
    private float airFuelRatio = 0;
    private float fuelDensityGramsPerLiter = 0;
    private float correctionFactor = 0;
    private float fuelConsumption = 0;

    /**
     * Used only by build(...) for the average-speed and trip-time commands;
     * buildNewTripTimeCommand passes 0 in its place.
     */
    private long previousTripTime = 0;

    private String currency = "";
    /**
     * Defaults to 1, unlike the other numeric fields, and is read only by the two trip fuel cost
     * builders.
     */
    private float fuelPrice = 1;

    private ObdCommand buildAverageTripFuelConsumptionCommand() {
        return new AverageTripFuelConsumptionCommand(startTripTimeMs, fuelType, capacity,
                airFuelRatio, fuelDensityGramsPerLiter, fuelConsumption, startTripDistanceKm,
                tripMaxSpeed, correctionFactor);
    }

    private ObdCommand buildAverageTripSpeedCommand() {
        return new AverageTripSpeedCommand(startTripTimeMs,
                startTripDistanceKm,
                previousTripTime,
                tripMaxSpeed);
    }

    private ObdCommand buildMaxSpeedCommand() {
        return new MaxSpeedCommand(tripMaxSpeed);
    }

    private ObdCommand buildNewAverageTripFuelConsumptionCommand() {
        return new AverageTripFuelConsumptionCommand(startTripTimeMs, fuelType, capacity,
                airFuelRatio, fuelDensityGramsPerLiter, correctionFactor);
    }

    private ObdCommand buildNewAverageTripSpeedCommand() {
        return new AverageTripSpeedCommand(startTripTimeMs);
    }

    private ObdCommand buildNewMaxSpeedCommand() {
        return new MaxSpeedCommand();
    }

    private ObdCommand buildNewTripDistanceCommand() {
        return new TripDistanceCommand(startTripTimeMs);
    }

    private ObdCommand buildNewTripFuelConsumptionCommand() {
        return new TripFuelConsumptionCommand(startTripTimeMs, fuelType, capacity, airFuelRatio,
                fuelDensityGramsPerLiter, correctionFactor);
    }

    private ObdCommand buildNewTripFuelCostCommand() {
        return new TripFuelCostCommand(startTripTimeMs, fuelType, capacity, airFuelRatio,
                fuelDensityGramsPerLiter, 0, 0, 0, correctionFactor, currency, fuelPrice);
    }

    private ObdCommand buildNewTripTimeCommand() {
        return new TripTimeCommand(startTripTimeMs, 0);
    }

    private ObdCommand buildTripDistanceCommand() {
        return new TripDistanceCommand(startTripTimeMs, startTripDistanceKm, tripMaxSpeed);
    }

    private ObdCommand buildTripFuelConsumptionCommand() {
        return new TripFuelConsumptionCommand(startTripTimeMs, fuelType, capacity, airFuelRatio,
                fuelDensityGramsPerLiter, fuelConsumption, startTripDistanceKm, tripMaxSpeed,
                correctionFactor
        );
    }

    private ObdCommand buildTripFuelCostCommand() {
        return new TripFuelCostCommand(startTripTimeMs, fuelType, capacity, airFuelRatio,
                fuelDensityGramsPerLiter, fuelConsumption, startTripDistanceKm, tripMaxSpeed,
                correctionFactor, currency, fuelPrice);
    }

    private ObdCommand buildTripTimeCommand() {
        return new TripTimeCommand(startTripTimeMs, previousTripTime);
    }

    public TripCommandBuilder airFuelRatio(float airFuelRatio) {
        this.airFuelRatio = airFuelRatio;
        return this;
    }

    /**
     * Resumes a command from the accumulated fields; for example, tripDistanceCommand passes
     * startTripDistanceKm and tripMaxSpeed so distance keeps adding from the saved total. A null
     * argument throws NullPointerException from the enum switch, and the default branch returns
     * null.
     */
    public ObdCommand build(TripCommandType tripCommandType) {
        switch (tripCommandType) {
            case tripDistanceCommand:
                return buildTripDistanceCommand();
            case tripFuelConsumptionCommand:
                return buildTripFuelConsumptionCommand();
            case averageTripFuelConsumptionCommand:
                return buildAverageTripFuelConsumptionCommand();
            case averageTripSpeedCommand:
                return buildAverageTripSpeedCommand();
            case maxSpeedCommand:
                return buildMaxSpeedCommand();
            case tripTimeCommand:
                return buildTripTimeCommand();
            case tripFuelCostCommand:
                return buildTripFuelCostCommand();
            default:
                return null;
        }
    }

    /**
     * Starts a command for a fresh trip from the start time and fuel settings only; like build, it
     * returns null from its default branch.
     */
    public ObdCommand buildNew(TripCommandType tripCommandType) {
        switch (tripCommandType) {
            case tripDistanceCommand:
                return buildNewTripDistanceCommand();
            case tripFuelConsumptionCommand:
                return buildNewTripFuelConsumptionCommand();
            case averageTripFuelConsumptionCommand:
                return buildNewAverageTripFuelConsumptionCommand();
            case averageTripSpeedCommand:
                return buildNewAverageTripSpeedCommand();
            case maxSpeedCommand:
                return buildNewMaxSpeedCommand();
            case tripTimeCommand:
                return buildNewTripTimeCommand();
            case tripFuelCostCommand:
                return buildNewTripFuelCostCommand();
            default:
                return null;
        }
    }

    public TripCommandBuilder capacity(float capacity) {
        this.capacity = capacity;
        return this;
    }

    public TripCommandBuilder correctionFactor(float correctionFactor) {
        this.correctionFactor = correctionFactor;
        return this;
    }

    public TripCommandBuilder currency(String currency) {
        this.currency = currency;
        return this;
    }

    public TripCommandBuilder fuelConsumption(float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
        return this;
    }

    public TripCommandBuilder fuelDensityGramsPerLiter(float fuelDensityGramsPerLiter) {
        this.fuelDensityGramsPerLiter = fuelDensityGramsPerLiter;
        return this;
    }

    public TripCommandBuilder fuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
        return this;
    }

    public TripCommandBuilder fuelType(FuelType fuelType) {
        this.fuelType = fuelType;
        return this;
    }

    /**
     * Expects milliseconds, stored in previousTripTime.
     */
    public TripCommandBuilder previousTripTime(long previousTripTimeMs) {
        this.previousTripTime = previousTripTimeMs;
        return this;
    }

    public TripCommandBuilder startTripDistanceKm(float startTripDistanceKm) {
        this.startTripDistanceKm = startTripDistanceKm;
        return this;
    }

    public TripCommandBuilder startTripTimeMs(long startTripTimeMs) {
        this.startTripTimeMs = startTripTimeMs;
        return this;
    }

    public TripCommandBuilder tripMaxSpeed(float tripMaxSpeed) {
        this.tripMaxSpeed = tripMaxSpeed;
        return this;
    }
}
