/*
 * Supplies the PID and the name strings for time run with the malfunction indicator light on;
 * reading and formatting are inherited from TimeObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TimeObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * Time run with the Malfunction Indicator Light on (in minutes)
 */
public class TimeRunWithMILCommand extends TimeObdCommand {

    public TimeRunWithMILCommand() {
        super(CommandPids.TimeRunWithMILCommand_014D.getPid());
    }

    @Override
    public String getCommandName(final Context context) {
        // Resolves the display name from a string resource through the Context, whereas getName
        // returns the enum's plain value.
        return context.getString(AvailableCommandNames.TIME_TRAVELED_MIL_ON.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIME_TRAVELED_MIL_ON.getValue();
    }

}
