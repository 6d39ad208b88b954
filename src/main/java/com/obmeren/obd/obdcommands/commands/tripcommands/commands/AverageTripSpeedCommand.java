/*
 * Computes average trip speed as the distance from a shared TripDistanceCommand divided by the
 * elapsed hours. Elapsed time is previousTripTime plus the span from startTime to the distance
 * command's latest iteration. The distance command is taken from TripInfo, or created and
 * registered when absent, and is looked up again on each use.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Distance travelled / Total trip time
 *
 * @see TripDistanceCommand
 */
public class AverageTripSpeedCommand extends ObdMultiCommand {

    /**
     * Timestamp in milliseconds, subtracted from the distance command's iteration time, so both
     * must use the same clock.
     */
    private final long startTime;
    /**
     * Trip time from earlier runs in milliseconds; 0 with the first constructor.
     */
    private long previousTripTime = 0;
    public static String id = "AverageTripSpeed";

    private TripDistanceCommand command;

    private float avgSpeed = 0.0f;

    public AverageTripSpeedCommand(long startTime) {
        super(CommandPids.AverageTripSpeedCommand_STAT.getPid());
        this.startTime = startTime;

        // Whatever TripInfo holds under TripDistanceCommand.id must be a TripDistanceCommand, or
        // the cast fails.
        command = (TripDistanceCommand) TripInfo.getInstance().getCommand(TripDistanceCommand.id);
        if (command == null)
          command = new TripDistanceCommand(startTime);

        this.saveCommand();
    }

    /**
     * previousTripTime is added to the trip time in milliseconds; startTripDistanceKm and
     * startTripMaxSpeed reach only a newly created distance command.
     */
    public AverageTripSpeedCommand(long startTime, float startTripDistanceKm, long previousTripTime, float startTripMaxSpeed) {
        super(CommandPids.AverageTripSpeedCommand_STAT.getPid());
        this.startTime = startTime;
        this.previousTripTime = previousTripTime;

        command = (TripDistanceCommand) TripInfo.getInstance().getCommand(TripDistanceCommand.id);
        if (command == null)
          command = new TripDistanceCommand(startTime, startTripDistanceKm, startTripMaxSpeed);

        this.saveCommand();
    }

    private TripDistanceCommand getChildCommand() {
      // Prefers the cached instance over the field, so a distance command registered by another
      // trip command is the one read.
      return (TripDistanceCommand) TripInfo.getInstance().getCommand(command);
    }

    private void saveCommand() {
      TripInfo.getInstance().putCommand(this.getId(), this);
      TripInfo.getInstance().putCommand(command.getId(), command);
    }

    @Override
    public String getId() { return id; }

    @Override
    public List<ObdCommand> createCommandList() {
       // The single child is the shared distance command; the list is immutable.
       return Collections.singletonList(getChildCommand());
    }

    @Override
    protected void performCalculations() {
        // E.g. iteration time 1,800,000 ms after start and previousTripTime 1,800,000 give
        // 1800 + 1800 s, which is one hour; a distance of 60 then gives 60.
        float currentTripTime = (getChildCommand().getCurrentTripIterationTime() - startTime) / 1000f;
        float totalTripTime = (previousTripTime / 1000f) + currentTripTime;
        float totalTripHours = totalTripTime / 3600;
        // With zero total hours the float division gives Infinity, or NaN when the distance is
        // also 0; no exception is thrown.
        avgSpeed = getChildCommand().getPerformCalculationsNumericResult() / totalTripHours;
    }

    @Override
    public String getCommandName(Context parentContext) {
        return parentContext.getResources().getString(R.string.average_trip_speed_command_name);
    }

    @Override
    public String getName() {
        return "Average Trip Speed";
    }

    @Override
    public float getNumericResult() {
        // Converts from the stored base speed to the configured speed unit.
        return UnitSettings.getSpeedUnit().getValue(avgSpeed);
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getSpeedUnit().getSymbol(context);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
      return avgSpeed;
    }

    @Override
    public float getMinValue(String VIN) {
      return UnitSettings.getSpeedUnit().getValue(super.getMinValue(VIN));
    }

    @Override
    public float getMaxValue(String VIN) {
      return UnitSettings.getSpeedUnit().getValue(super.getMaxValue(VIN));
    }

    @Override
    public String getFormattedResult(Context context) {

      // Shows the converted speed with two decimals and a dot separator whatever the device
      // locale.
      return String.format(Locale.US, "%.2f%s", this.getNumericResult(), this.getResultUnit(context));
    }
}
