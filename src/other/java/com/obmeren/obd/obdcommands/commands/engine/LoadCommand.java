/*
 * Engine-load command whose percentage is computed and formatted by PercentageObdCommand from the
 * one data byte given in getAmountOfResponseBytes; this class supplies only the PID and names.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class LoadCommand extends PercentageObdCommand {

    /**
     * <p>Constructor for LoadCommand.</p>
     */
    public LoadCommand() {
        super(CommandPids.LoadCommand_0104.getPid());
    }

    @Override
    public void writeCmdLogs() {
        // Adds nothing, so logging behaves exactly as in the parent.
        super.writeCmdLogs();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_LOAD.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_LOAD.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
