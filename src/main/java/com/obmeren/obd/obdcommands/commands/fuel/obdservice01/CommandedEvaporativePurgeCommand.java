/*
 * Requests the commanded evaporative purge as a one-byte percentage and reuses
 * PercentageObdCommand for decoding and storage. Only the PID, the expected reply length and the
 * localized and fixed names are set here.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class CommandedEvaporativePurgeCommand extends PercentageObdCommand {

    public CommandedEvaporativePurgeCommand() {
        super(CommandPids.CommandedEvaporativePurgeCommand_012E.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_012E_commanded_evaporative_purge);
    }

    @Override
    public String getName() {
        return "CommandedEvaporativePurgeCommand";
    }
}
