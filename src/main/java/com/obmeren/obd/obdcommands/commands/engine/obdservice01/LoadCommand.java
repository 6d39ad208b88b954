/*
 * Reports engine load as a one-byte percentage. Decoding, storage and formatting all come from
 * PercentageObdCommand; this class only supplies the PID, the ENGINE_LOAD names and the byte
 * count.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class LoadCommand extends PercentageObdCommand {

    public LoadCommand() {
        super(CommandPids.LoadCommand_0104.getPid());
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
