/*
 * Requests commanded EGR as a one-byte percentage. PercentageObdCommand handles decoding and
 * storage, and this class supplies only the PID, the expected reply length and the names.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class CommandedEgrCommand extends PercentageObdCommand {

    public CommandedEgrCommand() {
        super(CommandPids.CommandedEgrCommand_012C.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_012C_commanded_egr);
    }

    @Override
    public String getName() {
        // Fixed name that does not depend on locale, unlike getCommandName.
        return "CommandedEgrCommand";
    }
}
