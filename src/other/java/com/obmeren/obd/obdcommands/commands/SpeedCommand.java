/*
 * Holds vehicle speed read from one response byte, kept unconverted in metricSpeed and converted
 * to the unit chosen in UnitSettings only when it is formatted or returned as a number. readResult
 * clears the value and then delegates to the parent read; performCalculations takes the byte at
 * index 2, after the first two entries.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Vehicle speed.
 */
public class SpeedCommand extends ObdCommand {

    private int metricSpeed = 0;

    /**
     * <p>Constructor for SpeedCommand.</p>
     */
    public SpeedCommand() {
        super(CommandPids.RPMCommand_010D.getPid());
    }

    /**
     * Copy constructor.
     *
     * @param other a {@link SpeedCommand} object.
     */
    public SpeedCommand(SpeedCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public void writeCmdLogs() {
        super.writeCmdLogs();
    }
    @Override
    public void readResult(InputStream in) throws IOException  {
        // Cleared first so that a read which fails before performCalculations runs reports 0
        // rather than the previous speed.
        metricSpeed = 0;
        super.readResult(in);
    }
    @Override
    protected void performCalculations() {
        checkBufferSize(3);
        // For a buffer of [0x41, 0x0D, 0x4D] this stores 77.
        metricSpeed = buffer.get(2);
    }
    @Override
    public String getResultUnit(Context context){ return UnitSettings.getSpeedUnit().getSymbol(context);}
    @Override
    public String getName() {
        return AvailableCommandNames.SPEED.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.SPEED.getName());
    }
    @Override
    public String getFormattedResult(Context context) {
        // The int cast truncates the converted value toward zero, so 47.9 is shown as 47.
        int tmp = (int)UnitSettings.getSpeedUnit().getValue(metricSpeed);
        return String.format(Locale.US, "%d%s",tmp,UnitSettings.getSpeedUnit().getSymbol(context));
    }

    /** {@inheritDoc} */
    @Override
    public float getNumericResult() {
        return (float)UnitSettings.getSpeedUnit().getValue(metricSpeed);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Builds sample responses by replacing the first character of cmd with 4 and appending one
        // data byte to each.
        String processedCmd = "4" + cmd.substring(1);
        return new String[]{
                processedCmd + " 4D",
                processedCmd + " DD",
                processedCmd + " 2D",
                processedCmd + " 1D",
                processedCmd + " 8D"};

    }

    public int getMetricSpeed() {
        return metricSpeed;
    }
    @Override
    public int getAmountOfResponseBytes(){
        return 1;
    }
}
