/*
 * Averages fuel use over distance for the current trip, expressed per 100 distance units. It owns
 * two children: a trip fuel-consumption command and a trip-distance command. Both are listed
 * through createCommandList. performCalculations divides the fuel total by the distance total, so
 * both children must already have produced this iteration's results. The value is stored raw and
 * converted to the configured fuel-consumption unit only when it is read. Each constructor
 * registers the instance in TripInfo under its fixed id, replacing any earlier instance with that
 * id.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.fuel.TripFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Average Fuel consumption per 100km
 */
public class AverageTripFuelConsumptionCommand extends ObdMultiCommand {

    private ObdCommand fuelConsumptionCommand;
    private ObdCommand tripDistanceCommand;
    /**
     * Raw average in the internal unit, before any unit conversion; stays 0 until the first
     * calculation.
     */
    private float avgTripFuelConsumption = 0f;

    /**
     * Starts a fresh trip; the fuel child builds its own distance tracker, separate from the one
     * created here.
     */
    public AverageTripFuelConsumptionCommand(final long startTime, final FuelType ft, float engineDisp, float airFuelRatio,
                                             float weightToDensity, float density) {
        super("01 10");

        // Built before the distance child, so its internal TripDistanceCommand registers under the
        // shared "TripDistance" id first and is then replaced in TripInfo by the one created on
        // the next line.
        fuelConsumptionCommand = new TripFuelConsumptionCommand(startTime, ft, engineDisp, airFuelRatio, weightToDensity, density);
        tripDistanceCommand = new TripDistanceCommand(startTime);

        TripInfo.getInstance().putCommand(getId(), this);
    }

    /**
     * Resumes a trip from saved totals: both children start from the stored distance and maximum
     * speed, and the fuel child also starts from the stored fuel total.
     */
    public AverageTripFuelConsumptionCommand(final long startTime, final FuelType ft, float engineDisp, float airFuelRatio,
                                             float weightToDensity, float tripFuelConsumption, float tripDistance, float tripMaxSpeed, float density) {
        super("01 10");

        fuelConsumptionCommand = new TripFuelConsumptionCommand(startTime, ft, engineDisp, airFuelRatio, weightToDensity,
                tripFuelConsumption, tripDistance, tripMaxSpeed, density);
        tripDistanceCommand = new TripDistanceCommand(startTime, tripDistance, tripMaxSpeed);

        TripInfo.getInstance().putCommand(getId(), this);
    }

    @Override
    protected void performCalculations() {
        // Fuel total over trip distance, times 100: 3 fuel units over 40 km gives 7.5 per 100 km.
        // While distance is still 0 the average is reported as 0.
        float tripDistance = tripDistanceCommand.getPerformCalculationsNumericResult();
        avgTripFuelConsumption = tripDistance > 0f ? (fuelConsumptionCommand.getPerformCalculationsNumericResult()
                / tripDistance) * 100f : 0f;
    }

    @Override
    protected List<ObdCommand> createCommandList() {
        return Arrays.asList(fuelConsumptionCommand, tripDistanceCommand);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return avgTripFuelConsumption;
    }

    @Override
    public String getFormattedResult(Context context) {
        // Converted to the configured unit and shown with one decimal, so 7.46 becomes "7.5"
        // followed by the unit symbol.
        float avgTripFuel = UnitSettings.getTripFuelConsumptionUnit().getValue(avgTripFuelConsumption);
        return String.format(Locale.US, "%.1f%s", avgTripFuel, UnitSettings.getTripFuelConsumptionUnit().getSymbol(context));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getTripFuelConsumptionUnit().getSymbol(context);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.average_trip_fuel_consumption_command_name);
    }

    @Override
    public float getNumericResult() {
        // Same conversion as the formatted result but without rounding.
        return UnitSettings.getTripFuelConsumptionUnit().getValue(avgTripFuelConsumption);
    }

    @Override
    public String getId() {
        return "AverageTripFuelConsumption";
    }

    @Override
    public String getName() {
        return "Average Trip Fuel Consumption";
    }
}
