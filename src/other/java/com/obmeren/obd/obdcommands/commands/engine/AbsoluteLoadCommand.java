/*
 * Turns the two data bytes of an absolute-load reply into a percentage, using the percentage
 * handling of its parent class; getRatio returns that same value as a double.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AbsoluteLoadCommand extends PercentageObdCommand {

    /**
     * <p>Constructor for AbsoluteLoadCommand.</p>
     */
    public AbsoluteLoadCommand() {
        super(CommandPids.AbsoluteLoadCommand_0143.getPid());
    }

    @Override
    protected void performCalculations() {
        // Ignore first two bytes [hh hh] of the response.
        checkBufferSize(4);
        // Scales the 16-bit value A*256+B by 100/255, so 00 FF gives 100 and FF FF gives 25700;
        // the result is not capped at 100.
        percentage = (buffer.get(2) * 256 + buffer.get(3)) * 100 / 255;
    }

    public double getRatio() {
        return percentage;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ABS_LOAD.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ABS_LOAD.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
