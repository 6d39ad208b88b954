/*
 * Reports the alcohol share of fuel as a percentage scaled from a single data byte, stored in the
 * percentage field from PercentageObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AlcoholFuelPercentageCommand extends PercentageObdCommand {
    /**
     * <p>Constructor for AlcoholFuelPercentageCommand.</p>
     */
    public AlcoholFuelPercentageCommand() {
        super(CommandPids.AlcoholFuelPercentageCommand_0152.getPid());
    }
    @Override
    public void writeCmdLogs() {
        super.writeCmdLogs();
    }
    @Override
    protected void performCalculations() {
        // Index 2 is read, so at least three entries are required.
        checkBufferSize(3);
        // Scales 0 to 255 onto 0 to 100: 255 gives 100, 128 gives about 50.2, and the demo byte
        // 0x2D (45) about 17.6.
        percentage = (buffer.get(2) * 100.0f) / 255.0f;
    }
    /** {@inheritDoc} */
    @Override
    public float getNumericResult() {
        return percentage;
    }

    @Override
    public String getName(){
        return AvailableCommandNames.ALCOHOL_FUEL_PERCENTAGE.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.ALCOHOL_FUEL_PERCENTAGE.getName());
    }
    @Override
    public String[] getDemoCoreCommands() {
        // Sample responses replace the first character of cmd with 4 and append one data byte.
        String processedCmd = "4" + cmd.substring(1);
        return new String[]{
                processedCmd + " 2D",
                processedCmd + " 1D",
                processedCmd + " 8D"};
    }
    @Override
    public int getAmountOfResponseBytes(){
        return 2;
    }
}
