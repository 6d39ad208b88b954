/*
 * Computes a trip's average speed by dividing the distance accumulated by its own
 * TripDistanceCommand child by the elapsed trip time. Elapsed time is the child's latest iteration
 * timestamp minus the trip start, plus any time carried over from an earlier session. The child
 * must therefore have run before performCalculations. The result is stored raw and converted to
 * the configured speed unit when read.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * OBD command for retrieving average speed.
 */
public class AverageTripSpeedCommand extends ObdMultiCommand {
    private final long startTime;
    private TripDistanceCommand command;
    /**
     * Milliseconds of trip time from before the resume point; zero for a fresh trip.
     */
    private long previousTripTime = 0;
    private float avgSpeed = 0f;

    public AverageTripSpeedCommand(final long startTime) {
        super("01 0D");
        this.startTime = startTime;
        command = new TripDistanceCommand(startTime);

        TripInfo.getInstance().putCommand(getId(), this);
    }

    /**
     * Resumes a trip: the saved distance and maximum speed seed the child, and previousTripTime
     * extends the elapsed time.
     */
    public AverageTripSpeedCommand(final long startTime, float tripDistance, long previousTripTime, float tripMaxSpeed) {
        super("01 0D");
        this.startTime = startTime;
        this.previousTripTime = previousTripTime;
        command = new TripDistanceCommand(startTime, tripDistance, tripMaxSpeed);

        TripInfo.getInstance().putCommand(getId(), this);
    }

    @Override
    protected void performCalculations() {
        // Both parts are in hours: 30 minutes since start plus 1,800,000 ms carried over gives 1
        // hour, so 60 distance units yields an average of 60 per hour.
        float hours = ((command.getCurrentTripIterationTime() - startTime) / 1000f / 3600f) + (previousTripTime / 1000f / 3600f);
        avgSpeed = command.getPerformCalculationsNumericResult() / hours;
    }

    @Override
    protected List<ObdCommand> createCommandList() {
        return Collections.singletonList(command);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return avgSpeed;
    }

    @Override
    public String getFormattedResult(Context context) {
        // Shown with two decimals after unit conversion, followed by the unit symbol.
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getSpeedUnit().getSymbol(context);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.average_trip_speed_command_name);
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getSpeedUnit().getValue(avgSpeed);
    }

    @Override
    public String getId() {
        return "AverageTripSpeed";
    }

    @Override
    public String getName() {
        return "Average Trip Speed";
    }
}
