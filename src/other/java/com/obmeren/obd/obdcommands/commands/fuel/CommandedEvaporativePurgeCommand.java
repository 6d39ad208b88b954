/*
 * Declares the commanded evaporative purge request with its PID, localized label and fixed name,
 * expecting a one-byte reply whose percentage decoding is inherited from PercentageObdCommand
 * unchanged.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * 01 2E - Commanded Evaporative Purge.
 */
public class CommandedEvaporativePurgeCommand extends PercentageObdCommand {

    public CommandedEvaporativePurgeCommand() {
        super(CommandPids.CommandedEvaporativePurgeCommand_012E.getPid());
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.commanded_evaporative_purge_01_2E);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getName() {
        // Returned as is whatever the locale, unlike getCommandName, which reads a string
        // resource.
        return "CommandedEvaporativePurgeCommand";
    }
}
