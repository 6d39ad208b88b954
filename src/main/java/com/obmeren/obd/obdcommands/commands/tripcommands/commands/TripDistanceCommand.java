/*
 * Integrates vehicle speed over wall-clock time to keep a running trip distance in kilometres,
 * along with the highest speed seen. A single SpeedCommand child supplies the speed. Each
 * performCalculations step measures the milliseconds since the previous step, adds speed times
 * hours, and moves the iteration timestamp forward. Each constructor registers the instance in
 * TripInfo under "TripDistance", so other trip commands can find it and read its timestamp and
 * totals.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TripDistanceCommand extends ObdMultiCommand {

    public static String id = "TripDistance";
    private final SpeedCommand command;
    private float tripDistanceKm = 0;
    /**
     * Starts at the trip start time and afterwards holds the wall-clock time of the most recent
     * calculation; TripFuelConsumptionCommand reads it as its clock.
     */
    private long currentTripIterationTime;
    private float iterationTimeHr;
    private float iterationDistance;
    private float maxSpeed;

    public TripDistanceCommand(long startTripTimeMs) {
        super(CommandPids.TripDistanceCommand_STAT.getPid());
        currentTripIterationTime = startTripTimeMs;
        command = new SpeedCommand();
        TripInfo.getInstance().putCommand(getId(), this);
    }

    /**
     * Resumes a trip: the delegated constructor registers the instance once, and it is registered
     * again after the saved distance and max speed are restored.
     */
    public TripDistanceCommand(long startTripTimeMs, float startTripDistanceKm, float startTripMaxSpeed) {
        this(startTripTimeMs);
        this.tripDistanceKm = startTripDistanceKm;
        this.maxSpeed = startTripMaxSpeed;
        TripInfo.getInstance().putCommand(getId(), this);
    }

    @Override
    public List<ObdCommand> createCommandList() {
        return Collections.singletonList(command);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.trip_distance_command_name);
    }

    public long getCurrentTripIterationTime() {
        return currentTripIterationTime;
    }

    @Override
    public String getFormattedResult(Context context) {
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getId() {
        return id;
    }

    public float getIterationDistance() {
        return iterationDistance;
    }

    public float getIterationTimeHr() {
        return iterationTimeHr;
    }

    @Override
    public float getMaxValue(String pid) {
        return UnitSettings.getDistanceUnit().getValue(super.getMaxValue(pid));
    }

    @Override
    public float getMinValue(String pid) {
        return UnitSettings.getDistanceUnit().getValue(super.getMinValue(pid));
    }

    @Override
    public String getName() {
        return "Trip Distance";
    }

    @Override
    public float getNumericResult() {
        // Converts to the configured distance unit and rounds half up to one decimal; 12.35
        // becomes 12.4, which getFormattedResult prints as "12.40" followed by the unit symbol.
        return new BigDecimal(UnitSettings.getDistanceUnit().getValue(tripDistanceKm)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        // Raw, unrounded kilometres, for use by other calculations.
        return tripDistanceKm;
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getDistanceUnit().getSymbol(context);
    }

    public float getTripMaxSpeed() {
        return maxSpeed;
    }

    @Override
    protected void performCalculations() {
        float speedKmh = command.getMetricSpeed();

        // The first step measures from startTripTimeMs. Later steps measure from the previous
        // step, because the timestamp is advanced to now (tempTime) below.
        long tempTime = System.currentTimeMillis();
        long tripTime = tempTime - currentTripIterationTime;
        currentTripIterationTime += tripTime;

        // Example: the last step at 10,000 ms and now at 13,600 ms gives 3,600 ms, or 0.001 h; at
        // 60 km/h this adds 0.06 km.
        float timeInHours = tripTime / 1000F / 3600F;
        iterationTimeHr = timeInHours;
        float timeProgressDistance = speedKmh * timeInHours;
        iterationDistance = timeProgressDistance;

        tripDistanceKm += timeProgressDistance;
        if (speedKmh > maxSpeed) maxSpeed = speedKmh;
    }
}
