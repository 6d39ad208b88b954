/*
 * Declares the commanded EGR request: the PID, its localized name, a fixed internal name and a
 * one-byte reply, leaving the percentage decoding to PercentageObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * 01 2C - Commanded EGR.
 */
public class CommandedEgrCommand extends PercentageObdCommand {

    public CommandedEgrCommand() {
        super(CommandPids.CommandedEgrCommand_012C.getPid());
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.commanded_egr_01_2C);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getName() {
        // Fixed name, independent of the locale used by getCommandName.
        return "CommandedEgrCommand";
    }
}
