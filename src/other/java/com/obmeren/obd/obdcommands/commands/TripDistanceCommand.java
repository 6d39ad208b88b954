/*
 * Accumulates trip distance by integrating the speed reading of a SpeedCommand child over the
 * wall-clock time between successive calculations. Each performCalculations call measures the gap
 * since the previous call, adds speed times that gap to the running total and updates the maximum
 * speed. The length of the last step and its distance are exposed so that other trip commands can
 * reuse the same time step. AverageTripSpeedCommand reads the iteration timestamp, and
 * TripFuelConsumptionCommand reads the step length in hours.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * OBD command for retrieving distance travelled.
 */
public class TripDistanceCommand extends ObdMultiCommand {
    private final SpeedCommand command;
    private float tripDistance = 0;
    /**
     * Highest metric speed seen; starts at zero unless restored.
     */
    private float maxSpeed;
    /**
     * Timestamp in ms of the latest calculation; it starts at the trip start, so the first step
     * covers all time since then.
     */
    private long currentTripIterationTime;
    private float iterationDistance;
    private float iterationTimeHr;

    public TripDistanceCommand(final long startTime) {
        super("01 0B");
        this.currentTripIterationTime = startTime;
        command = new SpeedCommand();

        TripInfo.getInstance().putCommand(getId(), this);
    }

    /**
     * Restores totals from an earlier session; registration in TripInfo happens in the delegated
     * constructor.
     */
    public TripDistanceCommand(final long startTime, float tripDistance, float tripMaxSpeed) {
        this(startTime);
        this.tripDistance = tripDistance;
        this.maxSpeed = tripMaxSpeed;
    }

    @Override
    protected List<ObdCommand> createCommandList() {
        return Collections.singletonList(command);
    }

    @Override
    protected void performCalculations() {
        //dist = speed * time
        float spd = command.getMetricSpeed();

        long newCurrentTripIterationTime = System.currentTimeMillis();
        // With a speed of 90 and a gap of 2000 ms, the step is 2/3600 h and adds 0.05 to the
        // distance.
        long timeDiff = newCurrentTripIterationTime - currentTripIterationTime;
        // Advances the stored timestamp to now, so the next gap is measured from here.
        currentTripIterationTime += timeDiff;
        iterationTimeHr = (timeDiff / 1000f) / 3600f;
        iterationDistance = spd * iterationTimeHr;
        tripDistance += iterationDistance;

        // Peak is tracked in the same metric unit as the reading, before any display conversion.
        if (spd > maxSpeed) {
            maxSpeed = spd;
        }
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return tripDistance;
    }

    @Override
    public String getFormattedResult(Context context) {
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getDistanceUnit().getSymbol(context);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getResources().getString(R.string.trip_distance_command_name);
    }

    @Override
    public float getNumericResult() {
        // Converted to the configured unit, then rounded half-up to one decimal, so 7.26 becomes
        // 7.3.
        float result = UnitSettings.getDistanceUnit().getValue(tripDistance);
        BigDecimal bg = new BigDecimal(result);
        bg = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bg.floatValue();
    }

    public long getCurrentTripIterationTime() {
        return currentTripIterationTime;
    }

    public float getIterationDistance() {
        return iterationDistance;
    }

    /**
     * Duration of the last step in hours; TripFuelConsumptionCommand multiplies its fuel rate by
     * this value.
     */
    public float getIterationTimeHr() {
        return iterationTimeHr;
    }

    public float getTripMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public String getId() {
        return "TripDistance";
    }

    @Override
    public String getName() {
        return "Trip Distance";
    }
}
