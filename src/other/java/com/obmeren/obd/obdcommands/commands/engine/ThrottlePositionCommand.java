/*
 * Throttle-position command whose percentage calculation and formatting are inherited from
 * PercentageObdCommand; this class supplies the PID, the display names and a reply length of one
 * data byte.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class ThrottlePositionCommand extends PercentageObdCommand {

    /**
     * <p>Constructor for ThrottlePositionCommand.</p>
     */
    public ThrottlePositionCommand() {
        super(CommandPids.ThrottlePositionCommand_0111.getPid());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.THROTTLE_POS.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.THROTTLE_POS.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Unlike AbsoluteLoadCommand, which has the same parent, this reply carries one data byte
        // rather than two.
        return 1;
    }
}
